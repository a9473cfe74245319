/*
 * Adds an UpdateTimeData payload to the inherited code and content.
 */
package com.example.motherfood.entity;

public class UpdateTimeResult extends BaseEntity{
	public UpdateTimeData data;
}
