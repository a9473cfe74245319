/*
 * Wraps a list of Addr entries under the info field.
 */
package com.example.motherfood.entity;

import java.util.List;

public class AddrBookData {
	public List<Addr> info;
}
