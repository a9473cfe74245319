// Stand-in for the Baidu geocoding service: reverseGeoCode answers, on the main thread, with the place
// of stubs/data/places.json nearest to the point.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers from the nearest entry of places.json, not from the Baidu online service. An empty
	 * file delivers a null result, and the call always returns true.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		JSONArray places = Places.load();
		LatLng at = option.location;
		double cos = Math.cos(Math.toRadians(at.latitude));
		JSONObject nearest = null;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < places.size(); i++) {
			JSONObject p = places.getJSONObject(i);
			double dLat = p.getDoubleValue("latitude") - at.latitude;
			double dLng = (p.getDoubleValue("longitude") - at.longitude) * cos;
			if (dLat * dLat + dLng * dLng < best) {
				best = dLat * dLat + dLng * dLng;
				nearest = p;
			}
		}
		final ReverseGeoCodeResult result = nearest == null ? null : new ReverseGeoCodeResult(
				new LatLng(nearest.getDoubleValue("latitude"), nearest.getDoubleValue("longitude")),
				nearest.getString("address"), nearest.getString("city"), nearest.getString("province"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
