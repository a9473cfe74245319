/*
 * Account record with balance, uid, mobile, coupon and eaten counts, new-coupon flags and a
 * BaseCoupon welcome_coupon.
 */
package com.example.motherfood.entity;

public class User {
	public double balance;
	public int expire_num;
	public int uid;
	public int is_has_new_coupon;
	public int is_has_new_coupon_tab;
	public int usable_num;
	public int eaten_num;
	public String mobile;
	public String last_watch_coupon_date;//礼券中心最后查看时间
	public BaseCoupon welcome_coupon;
}
