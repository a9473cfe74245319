// Stand-in for the Baidu map SDK's BaiduMap (a renderer: keeps the map status, draws nothing).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	MapStatusUpdate status = new MapStatusUpdate(new LatLng(39.915, 116.404), 12);
	OnMapLoadedCallback loadedCallback;
	OnMapLongClickListener longClickListener;

	public void setMapStatus(MapStatusUpdate update) {
		status = update;
	}

	public void clear() {
	}

	/**
	 * Keeps and returns nothing, unlike the Baidu SDK's addOverlay, which returns an Overlay.
	 */
	public void addOverlay(MarkerOptions options) {
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}
}
