/*
 * Adds a PreferentialData payload to the inherited code and content.
 */
package com.example.motherfood.entity;

public class PreferentialResult extends BaseEntity {
	public PreferentialData data;
}
