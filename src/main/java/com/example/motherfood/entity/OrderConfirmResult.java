/*
 * Adds an OrderConfirmData payload to the inherited code and content.
 */
package com.example.motherfood.entity;

public class OrderConfirmResult extends BaseEntity{
	public OrderConfirmData data;
}
