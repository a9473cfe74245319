/*
 * Adds an OrderEvaluationData payload to the inherited code and content.
 */
package com.example.motherfood.entity;

public class OrderEvaluationListResult extends BaseEntity{
	public OrderEvaluationData data;

}
