// Stand-in for the Baidu search SDK's ReverseGeoCodeResult.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {
	/**
	 * Holds only city and province; the Baidu SDK also gives district and street.
	 */
	public static class AddressComponent {
		public String city;
		public String province;
	}

	private final LatLng location;
	private final String address;
	private final AddressComponent detail = new AddressComponent();

	ReverseGeoCodeResult(LatLng location, String address, String city, String province) {
		this.location = location;
		this.address = address;
		detail.city = city;
		detail.province = province;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return detail;
	}
}
