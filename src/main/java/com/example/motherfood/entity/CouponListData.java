/*
 * Holds a page of Coupon entries with a total_num count.
 */
package com.example.motherfood.entity;

import java.util.List;

public class CouponListData {
	public int total_num;
	public List<Coupon> couponList;
}
