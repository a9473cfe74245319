/*
 * Serializable order with delivery details, timestamps, total price, status flags and its
 * OrderContent lines, which are also Serializable.
 */
package com.example.motherfood.entity;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable{
	public String oid;
	public String deliver_addr;
	public String b_mobile;
	public String deliver_type;
	public String deliver_time;
	
	public String create_time;
	public String server_time;
	public double total_price;
	public int rand;
	public int is_evaluate;
	public int pay_status;
	public int order_cancelable_interval;	
	public List<OrderContent> order_content;
}
