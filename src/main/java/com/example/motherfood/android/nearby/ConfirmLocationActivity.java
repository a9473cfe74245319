/*
 * Lets the user pick a location by long-pressing a Baidu map, starting from a location passed in
 * the intent. A long-press starts an asynchronous reverse geocode. Its result overwrites the same
 * location object and redraws the address text, camera and marker through updateLocation. Confirm
 * saves that object as the app's location and in the history, then opens HomeActivity. Map
 * lifecycle calls are passed to the MapView, and the geocoder is released in onDestroy.
 */
package com.example.motherfood.android.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.motherfood.R;
import com.example.motherfood.android.HomeActivity;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.base.BaseActivity;
import com.example.motherfood.base.PageName;
import com.example.motherfood.entity.MyBDLocation;

/**
 * 长按在地图上选择地址确认界面
 */
@PageName("选择位置确认页")
public class ConfirmLocationActivity extends BaseActivity implements
		BaiduMap.OnMapLoadedCallback {

	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * The zoom level used every time updateLocation recentres the map.
	 */
	private final float MAP_DEFAULT_ZOOM = 17;
	private TextView tv_address;

	private GeoCoder mSearch; // 百度地图服务--反地理编码
	private MyBDLocation location;

	@Override
	protected void initIntentData(Bundle bundle) {
		// The one object shown, changed by each reverse-geocode result and saved when the user
		// confirms.
		location = (MyBDLocation) bundle.getSerializable("data");
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_confirm_location);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setTitle("选择地址");
		super.onCreate(savedInstanceState);
		mToolBar.setSubtitle("在地图上长按选择地址");

		mapView = (MapView) findViewById(R.id.mapView);
		tv_address = (TextView) findViewById(R.id.tv_address);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		
		// The long-click handler registered here uses mSearch, which is assigned a few lines
		// below. onCreate finishes on the main thread before any touch can be handled, so the
		// field is set before the handler runs.
		initMap();
		// 地理编码实例
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			}

			@Override
			public void onGetReverseGeoCodeResult(
					ReverseGeoCodeResult reverseGeoCodeResult) {
				// Overwrites the passed-in location in place, so confirming saves the
				// reverse-geocoded point rather than the original one. A failed lookup carries
				// no location and changes nothing.
				if (reverseGeoCodeResult != null && reverseGeoCodeResult.getLocation() != null) {
					location.latitude = reverseGeoCodeResult.getLocation().latitude;
					location.longitude = reverseGeoCodeResult.getLocation().longitude;
					location.city = reverseGeoCodeResult.getAddressDetail().city;
					location.addrStr = reverseGeoCodeResult.getAddress();
					location.province = reverseGeoCodeResult.getAddressDetail().province;
					updateLocation();
				}

			}
		});
	}

	/**
	 * Recentres on the location at zoom 17, then clears every overlay before adding one marker, so
	 * at most one marker is ever shown. Called when the map loads and after each successful
	 * reverse geocode.
	 */
	private void updateLocation() {
		tv_address.setText(location.addrStr);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
				new LatLng(location.latitude, location.longitude), MAP_DEFAULT_ZOOM);
		baiduMap.setMapStatus(mapStatusUpdate);
		baiduMap.clear();
		MarkerOptions overlayOptions = new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_me_location))
				.position(new LatLng(location.latitude, location.longitude));
		baiduMap.addOverlay(overlayOptions);
	}

	// 开启百度地图成功回调
	@Override
	public void onMapLoaded() {
		// The first drawing waits for this callback instead of happening in onCreate.
		updateLocation();
	}

	private void initMap() {
		baiduMap = mapView.getMap();
		baiduMap.setOnMapLoadedCallback(this);

		baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng latLng) {

				// Returns right away; the result arrives later in onGetReverseGeoCodeResult, set
				// up in onCreate.
				mSearch.reverseGeoCode((new ReverseGeoCodeOption())
						.location(latLng));

			}
		});
		// 去掉缩放按钮
		int childCount = mapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
		// Releases the geocoder created in onCreate, after the map has been destroyed.
		mSearch.destroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			// Saves the same object to the app and to the location history, then opens the home
			// screen without finishing this activity.
			MyApplication.getInstance().saveLocation(location, false);
			MyApplication.getInstance().sharedPreferencesFactory.saveLocationHistory(location);
			startActivity(new Intent(this,HomeActivity.class));
			break;
		}

	}

}
