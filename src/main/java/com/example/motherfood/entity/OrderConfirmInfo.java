/*
 * Bundles address, phone, timing, menu and money fields for confirming an order. coupon_id and
 * is_use_coupon accompany coupon, and use_balance accompanies balance.
 */
package com.example.motherfood.entity;

public class OrderConfirmInfo {
	public String addr;
	public String phone;
	public int days;
	public int meal_type;
	public int dtype;
	public String dtime;
	public String msg;
	public String menu;
	public double sum;
	public double dcost;
	public double coupon;
	public int bid;
	public int use_balance;
	public double balance;
	
	public int coupon_id;
	public int is_use_coupon;

}
