/*
 * Holds an order oid with balance, dcost, sum and an integer type.
 */
package com.example.motherfood.entity;

public class OrderBalancePayInfo {
	public String oid;
	public double balance;
	public double dcost;
	public int type;
	public double sum;
}
