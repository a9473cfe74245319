/*
 * Adds a NearByData payload to the inherited code and content.
 */
package com.example.motherfood.entity;

public class NearByResult extends BaseEntity{
	public NearByData data;
}
