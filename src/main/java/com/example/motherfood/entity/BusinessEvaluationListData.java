/*
 * Holds a list of BusinessEvaluation entries together with an integer total.
 */
package com.example.motherfood.entity;

import java.util.List;

public class BusinessEvaluationListData {
	public List<BusinessEvaluation> business_evaluation_list;
	public int total;
}
