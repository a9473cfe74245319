/*
 * Wraps a ShopProfile under the profile field.
 */
package com.example.motherfood.entity;

public class ShopProfileData {
	public ShopProfile profile;
}
