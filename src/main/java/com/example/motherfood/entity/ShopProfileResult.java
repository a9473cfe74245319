/*
 * Adds a ShopProfileData payload to the inherited code and content.
 */
package com.example.motherfood.entity;

public class ShopProfileResult extends BaseEntity{
	public ShopProfileData data;
}
