/*
 * Dish entry whose stock checks derive from supply and pre, and whose tomorrow-only check reads
 * the shared cart manager's current tab.
 */
package com.example.motherfood.entity;

import com.example.motherfood.android.ShoppingCurtManager;
import com.example.motherfood.view.OrderButton;

import java.util.TreeSet;

public class Dish {
	public int dish_id;
	public int dish_type;
	public String dish_name;
	public String dish_pic;
	public int total;
	public int pre;
	public int supply;
	public double price;
	public int is_just_tomorrow;
	/**
	 * Returns supply minus pre. For example, supply 5 and pre 3 give 2, and the result may go
	 * negative.
	 */
	public int getBalanceNum()
	{
		return supply - pre;
	}
	public TreeSet<OrderButton> orderButton = new TreeSet<OrderButton>();
	
	public boolean isSoldOut()
	{
		return supply - pre <= 0;
	}
	
	public boolean isJustTomorrow()
	{
		// Only tab 0 honours is_just_tomorrow; any other tab gives false.
		return ShoppingCurtManager.getInstance().currentTab == 0 ? (is_just_tomorrow == 1) : false;
	}
}
