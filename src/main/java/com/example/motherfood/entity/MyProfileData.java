/*
 * Wraps a User under the user field.
 */
package com.example.motherfood.entity;

public class MyProfileData {
	public User user;
}
