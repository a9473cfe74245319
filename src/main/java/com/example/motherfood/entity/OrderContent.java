/*
 * Serializable order line with name, num, price, c_id, type, pic and b_name.
 */
package com.example.motherfood.entity;

import java.io.Serializable;

public class OrderContent implements Serializable{
	public String name;
	public int num;
	public double price;
	public int c_id;
	public int type;
	public String pic;
	public String b_name;
}
