/*
 * Groups three string values, m, v and i, as public fields.
 */
package com.example.motherfood.entity;

public class CheckVcodeInfo {

	public String m;
	public String v;
	public String i;
}
