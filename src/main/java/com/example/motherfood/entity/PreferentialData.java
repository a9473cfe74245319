/*
 * Holds is_use and status integers plus a coin amount.
 */
package com.example.motherfood.entity;

public class PreferentialData {
	public int is_use;
	public int status;
	public double coin;
}
