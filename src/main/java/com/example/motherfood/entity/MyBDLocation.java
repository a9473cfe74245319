/*
 * Serializable location with coordinates, region names and an address string. Equality depends on
 * the address string alone.
 */
package com.example.motherfood.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class MyBDLocation implements Serializable {
	private static final long serialVersionUID = 1L;
	public String province;
	public String city;
	public String cityCode;
	public String time;
	public double longitude;
	public double latitude;
	public String addrStr;

	@Override
	public boolean equals(Object o) {
		// Two locations with different coordinates but the same addrStr are equal.
		// TextUtils.equals also treats two null addresses as equal.
		return o instanceof MyBDLocation ? TextUtils.equals(addrStr, ((MyBDLocation) o).addrStr) : false;
	}

	public MyBDLocation() {
	}

	/**
	 * Leaves province, city, cityCode and time null.
	 */
	public MyBDLocation(double longtitude, double latitude, String addrStr) {
		this.longitude = longtitude;
		this.latitude = latitude;
		this.addrStr = addrStr;
	}

}
