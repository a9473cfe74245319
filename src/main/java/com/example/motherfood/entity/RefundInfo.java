/*
 * Carries an order oid with an integer reason, memo text and an amount.
 */
package com.example.motherfood.entity;

public class RefundInfo {
	public String oid;
	public int reason;
	public String memo;
	public double amount;
}
