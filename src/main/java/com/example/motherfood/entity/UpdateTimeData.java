/*
 * Wraps an UpdateTime under the time field.
 */
package com.example.motherfood.entity;

public class UpdateTimeData {
	public UpdateTime time;
}
