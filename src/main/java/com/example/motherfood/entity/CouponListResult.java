/*
 * Adds a CouponListData payload to the inherited code and content.
 */
package com.example.motherfood.entity;

public class CouponListResult extends BaseEntity{
	public CouponListData data;
}
