/*
 * Adds a BusinessEvaluationListData payload to the inherited code and content.
 */
package com.example.motherfood.entity;

public class BusinessEvaluationListResult extends BaseEntity{
	public BusinessEvaluationListData data;
}
