/*
 * Wraps a list of OrderEvaluationItem entries under evaluation_list.
 */
package com.example.motherfood.entity;

import java.util.List;

public class OrderEvaluationData {
	public List<OrderEvaluationItem> evaluation_list;

}
