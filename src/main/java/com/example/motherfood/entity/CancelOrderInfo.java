/*
 * Carries only an order's oid string.
 */
package com.example.motherfood.entity;

public class CancelOrderInfo {
	public String oid;

}
