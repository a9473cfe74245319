/*
 * Carries only the oid of an order.
 */
package com.example.motherfood.entity;

public class OrderCodPayInfo {
	public String oid;
}
