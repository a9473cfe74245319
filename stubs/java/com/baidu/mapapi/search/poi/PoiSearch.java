// Stand-in for the Baidu place search service: searchInCity answers, on the main thread, with the
// places of stubs/data/places.json in that city whose name holds the keyword.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Searches places.json rather than the Baidu online service. A place matches when its city
	 * starts with the option's city and its name contains the keyword.
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		JSONArray places = Places.load();
		final List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (int i = 0; i < places.size(); i++) {
			JSONObject p = places.getJSONObject(i);
			if (p.getString("city").startsWith(option.city) && p.getString("name").contains(option.keyword)) {
				PoiInfo info = new PoiInfo();
				info.name = p.getString("name");
				info.address = p.getString("address");
				info.city = p.getString("city");
				info.location = new LatLng(p.getDoubleValue("latitude"), p.getDoubleValue("longitude"));
				found.add(info);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(new PoiResult(found));
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
