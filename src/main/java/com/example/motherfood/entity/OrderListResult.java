/*
 * Adds an OrderListData payload to the inherited code and content.
 */
package com.example.motherfood.entity;

public class OrderListResult extends BaseEntity{
	public OrderListData data;
}
