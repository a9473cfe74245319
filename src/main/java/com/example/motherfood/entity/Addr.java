/*
 * Serializable address entry with phone, aid and an integer is_default flag.
 */
package com.example.motherfood.entity;

import java.io.Serializable;

public class Addr implements Serializable{
	public String addr;
	public String phone;
	public String aid;
	public int is_default;
}
