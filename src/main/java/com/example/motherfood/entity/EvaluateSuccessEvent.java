/*
 * Empty type with no fields or methods.
 */
package com.example.motherfood.entity;

public class EvaluateSuccessEvent {
}
