/*
 * Holds a page of Order entries with a total_num count.
 */
package com.example.motherfood.entity;

import java.util.List;

public class OrderListData {
	public int total_num;
	public List<Order> orders;
}
