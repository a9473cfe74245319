package com.example.motherfood.util;

import com.baidu.location.BDLocation;
import com.example.motherfood.entity.MyBDLocation;

public class LocationUtil {

	public static MyBDLocation toMyBDLocation(BDLocation bdLocation) {
		MyBDLocation location = new MyBDLocation();
		location.province = bdLocation.getProvince();
		location.city = bdLocation.getCity();
		location.cityCode = bdLocation.getCityCode();
		location.time = bdLocation.getTime();
		location.longitude = bdLocation.getLongitude();
		location.latitude = bdLocation.getLatitude();
		location.addrStr = bdLocation.getAddrStr();
		return location;
	}
}
