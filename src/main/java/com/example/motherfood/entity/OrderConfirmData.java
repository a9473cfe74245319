/*
 * Holds the oid string of a confirmed order.
 */
package com.example.motherfood.entity;

public class OrderConfirmData {
	public String oid;
}
