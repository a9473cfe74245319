/*
 * Carries an address string and a phone string as two public fields.
 */
package com.example.motherfood.entity;

public class AddAddrBookInfo {
	public String addr;
	public String phone;

}
