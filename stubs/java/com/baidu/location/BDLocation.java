// Stand-in for the Baidu location SDK's BDLocation: a fix made by LocationClient from a setting.
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	private String addrStr;
	private String city;
	private String province;
	private String cityCode;
	private String time;

	BDLocation(double latitude, double longitude, String addrStr, String city, String province, String cityCode, String time) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.city = city;
		this.province = province;
		this.cityCode = cityCode;
		this.time = time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getTime() {
		return time;
	}
}
