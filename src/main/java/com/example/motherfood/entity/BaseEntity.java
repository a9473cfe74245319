/*
 * Base of every Result type here. isTimeOut is true only when code is "-1", and a null code gives
 * false.
 */
package com.example.motherfood.entity;

public class BaseEntity {
	public String code;
	public String content;
	
	public boolean isTimeOut()
	{
		return "-1".equals(code);
	}
}
