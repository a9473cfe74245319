/*
 * Holds three strings for one banner: pic, page and pos.
 */
package com.example.motherfood.entity;

public class Banner {

	public String pic;
	public String page;
	public String pos;
}
