/*
 * Adds an AddrBookData payload to the code and content inherited from BaseEntity.
 */
package com.example.motherfood.entity;

public class AddrBookResult extends BaseEntity{
	public AddrBookData data;
}
