/*
 * Adds a WeekDishListData payload to the inherited code and content.
 */
package com.example.motherfood.entity;

public class WeekDishListResult extends BaseEntity {
	public WeekDishListData data;
}
