/*
 * Profile counterpart of Shop, with major and vice Dish lists. Its stop, distance, time and
 * sold-out checks follow the same rules as Shop.
 */
package com.example.motherfood.entity;

import com.example.motherfood.android.ShoppingCurtManager;
import com.example.motherfood.util.DateUtils;

import java.util.List;

public class ShopProfile {
	public String name;
	public String avatar;
	public String native_place;
	public String short_addr;
	public List<Dish> major_dish;
	public List<Dish> vice_dish;
	public int total;
	public String summary;
	public int is_new;
	public int is_stop;
	public String top_picture;
	public int evaluate_num;
	public int dist_diff;
	public int stop_time_am;
	public int stop_time_pm;
	public int balance_num;
	
	public boolean isStop() {
		return is_stop == 1;
	}

	public boolean isBeyondDistance() {
		return dist_diff > 0;
	}

	/**
	 * Reads the cart manager singleton on each call, so the answer follows changes to its
	 * currentTab or MEAL_TYPE. Tabs other than 0 give false.
	 */
	public boolean isBeyondTime() {
		if (ShoppingCurtManager.getInstance().currentTab == 0) {
			return ShoppingCurtManager.getInstance().MEAL_TYPE == 0 ? DateUtils.isAfterMorning(stop_time_am)
					: DateUtils.isAfterAfternoon(stop_time_pm);
		}
		return false;
	}
	public boolean isSoldOut() {
		return balance_num <= 0;
	}
}
