/*
 * Holds one editor's comment with editor_id, editor_name, b_uid and edit_time.
 */
package com.example.motherfood.entity;

public class EditorComment {
	public String editor_id;
	public String editor_name;
	public String comment;
	public String b_uid;
	public String edit_time;
}
