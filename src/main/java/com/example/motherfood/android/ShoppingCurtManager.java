/*
 * Keeps the in-memory shopping cart as a map from each dish to its count, shared through a static
 * instance. Counts are added and removed one at a time, and the totals and type checks are
 * computed by walking the entries.
 */
package com.example.motherfood.android;

import com.example.motherfood.entity.Dish;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ShoppingCurtManager {
	
	private static ShoppingCurtManager instance = new ShoppingCurtManager();
	/**
	 * Public cart-wide values that callers set and read directly. This class does not use them
	 * itself.
	 */
	public int bid;
	public int currentTab = 0;
	public int MEAL_TYPE = 0;
	
	/**
	 * LinkedHashMap keeps dishes in the order they were first added. Lookups depend on Dish's
	 * equals and hashCode.
	 */
	private Map<Dish,Integer> shoppingCurt = new LinkedHashMap<Dish,Integer>();
	
	public static ShoppingCurtManager getInstance() {
		return instance;
	}
	
	public boolean isEmpty() {
		return shoppingCurt.isEmpty();
	}
	
	public boolean isExist(Dish item) {
		return shoppingCurt.containsKey(item);
	}
	
	public int getTotalNum() {
		int sum = 0;
		Set<Entry<Dish, Integer>> entrySet = shoppingCurt.entrySet();
		for (Entry<Dish, Integer> item : entrySet) {
			sum+= item.getValue();
		}
		return sum;
	}
	
	public double getTotalPrice() {
		double sum = 0;
		Set<Entry<Dish, Integer>> entrySet = shoppingCurt.entrySet();
		for (Entry<Dish, Integer> item : entrySet) {
			// For example, 2 × 12.5 plus 1 × 8.0 gives 33.0.
			sum += item.getValue()*item.getKey().price;
		}
		return sum;
	}
	
	
	public ShoppingCurtManager() {
	}
	
	public void  initShoppingCurt() {
		// This replaces the map rather than clearing it, so a map obtained earlier from
		// getShoppingCurt keeps the old contents.
		shoppingCurt = new LinkedHashMap<Dish,Integer>();
	}
	
	public void add(Dish item) {
		if (shoppingCurt.containsKey(item)) {
			shoppingCurt.put(item,shoppingCurt.get(item) + 1);
		} else {
			shoppingCurt.put(item,1);
		}
	}
	
	public void reduce(Dish item) {
		// Stored counts are always at least 1, so a count of 2 drops to 1, a count of 1 removes
		// the dish, and a missing dish throws.
		if (!shoppingCurt.containsKey(item)) {throw new RuntimeException("the dish is not exist shoppingCurt");}
		if (shoppingCurt.get(item) > 1) {
			shoppingCurt.put(item,shoppingCurt.get(item) - 1);
		} else if (shoppingCurt.get(item) == 1) {
			shoppingCurt.remove(item);
		} else {
			throw new RuntimeException("the dish count is zero");
		}
	}
	
	public int getNumByDish(Dish dish) {
		return isExist(dish) ? shoppingCurt.get(dish) : 0;
	}
	
	public int getDishNum() {
		return shoppingCurt.size();
	}
	
	public Map<Dish, Integer> getShoppingCurt() {
		// This returns the live map, so changes made by callers change the cart itself.
		return shoppingCurt;
	}

	public double getTotalPriceByDish(Dish dish) {
		return isExist(dish) ? getNumByDish(dish) * dish.price: 0;
	}
	
	// true: it is only chaocai，no zhushi and mifan
	public boolean isJustChaoCai() {
		Set<Entry<Dish, Integer>> entrySet = shoppingCurt.entrySet();
		boolean isExistChaoCai = false;
		boolean isExistZhuShi = false;
		boolean isExistMiFan = false;
		for (Entry<Dish, Integer> item : entrySet) {
			switch (item.getKey().dish_type) {
			case 4:
				isExistZhuShi = true;
				break;
			case 5:
				isExistChaoCai = true;
				break;
			case 6:
				isExistMiFan = true;
				break;
			}
		}
		return !isExistZhuShi & isExistChaoCai & !isExistMiFan;
	}
	
	public boolean isJustMifan() {
		Set<Entry<Dish, Integer>> entrySet = shoppingCurt.entrySet();
		boolean isExistChaoCai = false;
		boolean isExistZhuShi = false;
		boolean isExistMiFan = false;
		for (Entry<Dish, Integer> item : entrySet) {
			switch (item.getKey().dish_type) {
			case 4:
				isExistZhuShi = true;
				break;
			case 5:
				isExistChaoCai = true;
				break;
			case 6:
				isExistMiFan = true;
				break;
			}
		}
		// True only when type 6 is present and neither type 4 nor type 5 is.
		return !isExistZhuShi & !isExistChaoCai & isExistMiFan;
	}

}
