/*
 * Serializable dish selection with ids, names, avatar and price, plus a count that starts at zero.
 */
package com.example.motherfood.entity;

import java.io.Serializable;

public class OrderInfo implements Serializable{
	public String bid;
	public String did;
	public String avatar;
	public String dish_name;
	public String mom_name;
	public double price;
	public int count = 0;//所选的份数
}
