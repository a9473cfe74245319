package com.example.motherfood.util;

public class ConstantUtil {

	/**
	 * Index 0 is Monday, 6 is Sunday.
	 */
	public static final String[] weeks = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
}
