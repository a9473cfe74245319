/*
 * Holds morning and afternoon strings.
 */
package com.example.motherfood.entity;

public class UpdateTime {

	public String morning;
	public String afternoon;
}
