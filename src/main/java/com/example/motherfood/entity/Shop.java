/*
 * Serializable shop entry with availability checks. Most checks read only its own flags and
 * counts; the time check also reads the shared cart manager's tab and meal type through DateUtils.
 */
package com.example.motherfood.entity;

import com.example.motherfood.android.ShoppingCurtManager;
import com.example.motherfood.util.DateUtils;

import java.io.Serializable;
import java.util.List;

public class Shop implements Serializable {
	public int bid;
	public String name;
	public String avatar;
	public String summary;
	public int is_stop;// 是否暂停营业（完全暂停营业）
	public int dist_diff;
	public String native_place;
	public int balance_num;
	
	public int total;
	public int is_new;
	public int evaluation_num;
	public int eat_count;
	public int currentPage;

	public List<DishItem> dish_list;
	public int stop_time_am;
	public int stop_time_pm;

	/**
	 * Only is_stop equal to 1 counts as stopped; 0, 2 or any other value gives false.
	 */
	public boolean isStop() {
		return is_stop == 1;
	}

	/**
	 * Any positive dist_diff counts as out of range; zero or less does not.
	 */
	public boolean isBeyondDistance() {
		return dist_diff > 0;
	}

	/**
	 * Returns false off tab 0. On tab 0, MEAL_TYPE 0 tests stop_time_am with isAfterMorning, and
	 * any other meal type tests stop_time_pm with isAfterAfternoon.
	 */
	public boolean isBeyondTime() {
		if (ShoppingCurtManager.getInstance().currentTab == 0) {
			return ShoppingCurtManager.getInstance().MEAL_TYPE == 0 ? DateUtils.isAfterMorning(stop_time_am)
					: DateUtils.isAfterAfternoon(stop_time_pm);
		}
		return false;
	}
	/**
	 * A zero or negative balance_num means sold out.
	 */
	public boolean isSoldOut() {
		return balance_num <= 0;
	}

	/**
	 * Inner (non-static) class, so each instance is tied to an enclosing Shop; serialized with it.
	 */
	public class DishItem implements Serializable{
		public String dish_name;
		public String dish_pic;
	}
}
