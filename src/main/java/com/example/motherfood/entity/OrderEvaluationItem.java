/*
 * Serializable per-dish evaluation entry for an order, carrying an integer is_evaluation flag.
 */
package com.example.motherfood.entity;

import java.io.Serializable;

public class OrderEvaluationItem implements Serializable{
	
	public String oid;
	public int bid;
	public String mom_name;
	public int did;
	public String dish_name;
	public String dish_pic;
	public int is_evaluation;
	
	
}
