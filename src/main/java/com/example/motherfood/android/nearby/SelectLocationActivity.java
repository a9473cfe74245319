/*
 * Lets the user switch the current location in three ways: take a fresh fix from the Baidu
 * location client, search places by keyword, or pick a past entry from the stored location
 * history. Keyword searches go to Baidu POI city search, and hits are listed in a separate
 * suggestion list fed by the infos field. Tapping a suggestion opens ConfirmLocationActivity with
 * the place. A good fix, or a tapped history row, is saved as the app's location and the screen
 * closes. The history list gets a "clear history" footer only while it has entries, and tapping
 * that footer empties the stored history and reloads.
 */
package com.example.motherfood.android.nearby;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.example.motherfood.R;
import com.example.motherfood.adapter.LocationHistoryAdapter;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.base.BaseListActivity;
import com.example.motherfood.base.BaseListAdapter;
import com.example.motherfood.base.PageName;
import com.example.motherfood.entity.MyBDLocation;
import com.example.motherfood.loader.LocationHistoryLoader;
import com.example.motherfood.util.DensityUtil;
import com.example.motherfood.util.LocationUtil;
import com.example.motherfood.util.Tools;
import com.example.motherfood.util.ViewHolder;
import com.example.motherfood.view.refresh.base.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

@PageName("选择地址")
public class SelectLocationActivity extends BaseListActivity<MyBDLocation,List<MyBDLocation>> implements BDLocationListener, OnGetPoiSearchResultListener{

	private LocationClient mLocClient;
	private RelativeLayout rl_location;
	private TextView tv_location;
	private ListView lv_suggest;
	private EditText et_search;
	private TextView footerView;
	/**
	 * Records whether footerView is attached to the list, so it is never added twice or removed
	 * while absent.
	 */
	private boolean isHasFooter = false;
	private PoiSearch search;
	private SuggestAdapter suggestAdapter;
	/**
	 * Replaced as a whole by onGetPoiResult; SuggestAdapter reads this field on every call, so it
	 * always shows the latest search.
	 */
	private List<PoiInfo> infos = new ArrayList<PoiInfo>();
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_select_location);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle("切换位置");
		super.onCreate(savedInstanceState);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		initPoiSearch();
		initView();
		setListener();
		footerView = new TextView(this);
		footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		footerView.setTextColor(0xff949393);
		footerView.setGravity(Gravity.CENTER);
		footerView.setText("清除历史记录");
		footerView.setBackgroundColor(Color.WHITE);
		footerView.setPadding(0, DensityUtil.dip2px(this, 15), 0, DensityUtil.dip2px(this, 15));
		footerView.setBackgroundResource(R.drawable.list_item_selector);
		suggestAdapter = new SuggestAdapter();
		lv_suggest.setAdapter(suggestAdapter);
	}
	
	private void initPoiSearch() {
		search = PoiSearch.newInstance();
		search.setOnGetPoiSearchResultListener(this);
	}

	private void initLocation(){
		LocationClientOption option = new LocationClientOption();
		// High-accuracy mode with GPS on, coordinates in bd09ll, a request every 1000 ms with a
		// 5000 ms timeout.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll"); 
		option.setScanSpan(1000);
		option.setTimeOut(5000);
		// The address string is required, because onReceiveLocation rejects any fix whose address
		// is empty.
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Pull-to-refresh is turned off here, after the base class has finished its own setup in
		// onPostCreate.
		mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	@Override
	protected BaseListAdapter<MyBDLocation> getAdapter() {
		return new LocationHistoryAdapter(this);
	}

	@Override
	protected void getDatas() {
		getSupportLoaderManager().restartLoader(0, null, this);
	}
	
	private void initView() {
		lv_suggest = (ListView) findViewById(R.id.lv_suggest);
		et_search = (EditText) findViewById(R.id.et_search);
		rl_location = (RelativeLayout) findViewById(R.id.rl_location);
		tv_location = (TextView) findViewById(R.id.tv_location);
	}

	private void setListener() {
		rl_location.setOnClickListener(this);
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the box hides the suggestions rather than sending an empty keyword.
				if(s.length() == 0){
					lv_suggest.setVisibility(View.GONE);
				}
				else{
					// Uses the fixed default city unless the app has a stored location with a
					// non-empty city; in that case the search runs in that city.
					String city = "北京";
					if(MyApplication.getInstance().getLocation() == null)
						city  = "北京";
					else
						city = MyApplication.getInstance().getLocation().city;
					if(Tools.isEmpty(city))
						city  = "北京";
					if (search != null) {
						search.searchInCity((new PoiCitySearchOption()).city(city)
								.keyword(s.toString()));
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		lv_suggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PoiInfo info = (PoiInfo) parent.getItemAtPosition(position);
				MyBDLocation location = new MyBDLocation();
				// Builds a location from the POI's name, city and coordinates only; the confirm
				// screen receives it under "data".
				location.addrStr = info.name;
				location.city = info.city;
				location.latitude = info.location.latitude;
				location.longitude = info.location.longitude;
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", location);
				goToOthers(ConfirmLocationActivity.class,bundle);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_location:
			// A tap while the client is already running does nothing, so repeated taps cannot
			// start a second location session.
			if(!mLocClient.isStarted()){
				initLocation();
				tv_location.setText("正在定位中...");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void loadFinished(int action,List<MyBDLocation> result) {
		// The footer is added when history first has entries and removed when it becomes empty.
		// For example, loads of 3 items and then 0 items add the footer once and remove it once.
		if(result.size() > 0 && !isHasFooter){
			mAdapterView.addFooterView(footerView);
			isHasFooter = true;
		}
		if(result.size() == 0 && isHasFooter){
			mAdapterView.removeFooterView(footerView);
			isHasFooter = false;
		}
		setDatas(result);
	}
	
	@Override
	public Loader<List<MyBDLocation>> onCreateLoader(int id, Bundle args) {
		return new LocationHistoryLoader(this);
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		// The client is stopped on the first callback, so only one fix is used even though the
		// options ask for one every 1000 ms.
		mLocClient.stop();
		if(location == null){
			tv_location.setText("定位失败，点击重新定位");
			return ;
		}
		// A latitude or longitude of exactly 0.0, or an empty address, is treated as a failed fix;
		// the user can tap again to retry.
		if(location.getLatitude() == 0.0 || location.getLongitude() == 0.0 || TextUtils.isEmpty(location.getAddrStr())){
			tv_location.setText("定位失败，点击重新定位");
		}else{
			// The fix is stored as the app's current location and is also added to the location
			// history.
			MyApplication.getInstance().saveLocation(LocationUtil.toMyBDLocation(location), false);
			MyApplication.getInstance().sharedPreferencesFactory.saveLocationHistory(LocationUtil.toMyBDLocation(location));
			finish();
		}
	}
	
	@Override
	protected View initNoDataView() {
		// An empty history shows a blank view instead of the base class's no-data view.
		return new View(this);
	}
	
	@Override
	public void onRealItemClick(AdapterView<?> parent, View view,
			int realPosition, long id) {
		// A position one past the item count plus one is treated as the clear-history footer;
		// after clearing, onRefresh reloads the now-empty list.
		if(realPosition == getItems().size() + 1){
			MyApplication.getInstance().sharedPreferencesFactory.clearLocationHistory();
			onRefresh();
		}
		else{
			MyApplication.getInstance().saveLocation(getItems().get(realPosition), false);
			finish();
		}
	}
	
	@Override
	protected void initAdapter() {
		mAdapter = getAdapter();
		mAdapterView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onDestroy() {
		if (mLocClient!=null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		// Releases the POI search instance created in onCreate.
		search.destroy();
        super.onDestroy();
	}
	
	private class SuggestAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PoiInfo item = infos.get(position);
			if(convertView == null){
				convertView = View.inflate(SelectLocationActivity.this, R.layout.item_location_suggest, null);
			}
			TextView tv_location_name = ViewHolder.get(convertView, R.id.tv_location_name);
			TextView tv_location_address = ViewHolder.get(convertView, R.id.tv_location_address);
			tv_location_name.setText(item.name);
			tv_location_address.setText(item.address);
			return convertView;
		}
		
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// A null result, or one with no POIs, hides the suggestion list and leaves the old infos
		// in place.
		if(poiResult != null && poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0){
			infos = poiResult.getAllPoi();
			lv_suggest.setVisibility(View.VISIBLE);
			suggestAdapter.notifyDataSetChanged();
		}else{
			lv_suggest.setVisibility(View.GONE);
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		
	}

}
