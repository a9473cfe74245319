/*
 * Holds a title string and an integer status.
 */
package com.example.motherfood.entity;

public class EmergencyData {

	public String title;
	public int status;
}
