/*
 * Plain coupon fields. Coupon extends this class and parses expire_date and server_date with the
 * pattern yyyy-MM-dd HH:mm:ss.
 */
package com.example.motherfood.entity;

public class BaseCoupon {
	public int id;
	public int type;
	public double money;
	public int is_use;
	public String des_one;
	public String des_two;
	public String expire_date;
	public String server_date;
	public double full_cut_amount;
	public String create_date;
}
