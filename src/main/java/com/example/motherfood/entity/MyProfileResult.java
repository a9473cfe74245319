/*
 * Adds a MyProfileData payload to the inherited code and content.
 */
package com.example.motherfood.entity;

public class MyProfileResult extends BaseEntity{
	public MyProfileData data;
}
