package com.example.motherfood.entity;

import java.util.List;

/**
 * Holds a list of Shop entries with a total_num count.
 */
public class WeekDishListData {

	public List<Shop> shops;
	public int total_num;
}
