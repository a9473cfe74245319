/*
 * Scroll direction passed to the up-or-cancel callback, or STOP.
 */
package com.example.motherfood.view.observablescrollview;

public enum ScrollState {
	STOP, UP, DOWN
}
