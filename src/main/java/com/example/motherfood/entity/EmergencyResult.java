/*
 * Adds an EmergencyData payload to the inherited code and content.
 */
package com.example.motherfood.entity;

public class EmergencyResult extends BaseEntity{
	public EmergencyData data;
}
