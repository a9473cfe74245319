/*
 * Result whose data payload is a plain string rather than an object.
 */
package com.example.motherfood.entity;

public class GetVcodeResult extends BaseEntity{
	public String data;
}
