/*
 * Adds a UserData payload to the inherited code and content.
 */
package com.example.motherfood.entity;

public class CheckVcodeResult extends BaseEntity{
	public UserData data;
}
