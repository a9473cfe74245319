/*
 * One evaluation with its star, comment and reply. isOpen starts as false and lineStatus starts at
 * -1 until something assigns them.
 */
package com.example.motherfood.entity;

public class BusinessEvaluation {

	public boolean isOpen = false;
	public int lineStatus = -1;
	public String create_time;
	public String comment;
	public int star;
	public String reply_comment;
	public String dish_name;
	public String mom_nickname;
	public String phone;
}
