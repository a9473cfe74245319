/*
 * Hosts three tab fragments and restyles the shared toolbar whenever the tab changes. On tab 0 the
 * title shows the saved location address and opens the location picker when clicked. On the other
 * tabs the title click is detached. A double tap on the toolbar is turned into a
 * HomeTitleDoubleTapEvent on EventBus. A reminder dot on the third tab follows stored flags, and
 * pressing back twice within two seconds exits the process.
 */
package com.example.motherfood.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.android.me.fragment.MeFragment;
import com.example.motherfood.android.nearby.SelectLocationActivity;
import com.example.motherfood.android.nearby.fragment.NearbyFragment;
import com.example.motherfood.android.order.fragment.OrderFragment;
import com.example.motherfood.base.BaseParams;
import com.example.motherfood.base.BaseTabsPagerSimpleActivity;
import com.example.motherfood.base.PageName;
import com.example.motherfood.event.HomeTitleDoubleTapEvent;
import com.example.motherfood.event.UpdateProfileEvent;
import com.example.motherfood.util.DensityUtil;
import com.example.motherfood.util.HttpUtil;
import com.example.motherfood.util.ToastUtil;
import com.example.motherfood.util.Tools;
import com.example.motherfood.util.TvDrawableUtils;
import com.example.motherfood.util.UIUtils;
import com.example.motherfood.util.UriUtil;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

@PageName("首页容器")
public class HomeActivity extends BaseTabsPagerSimpleActivity {
	
	/**
	 * Time of the back press that last showed the exit toast, and 0 until the first press.
	 */
	private long pressedTime;
	private GestureDetector mGestureDetector;  
	private int tabIndex;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the new intent carries no tab extra, this defaults to 0, the first tab.
		tabIndex = intent.getIntExtra("tabIndex", 0);
		setTabChange(tabIndex);
		if (tabIndex == 1) {
			NearbyFragment fragment = (NearbyFragment) fragments.get(0);
			fragment.onRefresh();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This detector only receives input through the toolbar touch listener set below.
		mGestureDetector = new GestureDetector(this, new MyOnGestureListener());
		mTitle.setTextColor(UIUtils.getColor(R.color.white));
		mTitle.setCompoundDrawablePadding(DensityUtil.dip2px(this, 5));
		mTitle.setOnClickListener(this);
		// The title shows the stored address only when a location exists and its address text is
		// non-empty, and otherwise a prompt. setTabChange repeats the same check for tab 0.
		if (MyApplication.getInstance().sharedPreferencesFactory.getLocation() != null && !Tools.isEmpty(MyApplication.getInstance().sharedPreferencesFactory.getLocation().addrStr)){
			mTitle.setText(MyApplication.getInstance().sharedPreferencesFactory.getLocation().addrStr);
		}else {
			mTitle.setText("选择位置");
		}
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		TvDrawableUtils.setCompoundDrawables(mTitle, R.drawable.icon_nearby_location, 0, R.drawable.icon_nearby_white_arrow, 0);
		mToolBar.setBackgroundColor(UIUtils.getColor(R.color.tv_title));
		// Returning true consumes every toolbar touch, so the detector gets the full down/up
		// sequence it needs to recognise a double tap.
		mToolBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent e) {
				mGestureDetector.onTouchEvent(e); 
				return true;
			}
		});
		// Registration lets EventBus deliver UpdateProfileEvent to onEventMainThread, and it is
		// undone in onDestroy.
		EventBus.getDefault().register(this);
		UmengUpdateAgent.update(this); 
		// Each tab child gets its own click listener, so the MyTabListener logic runs before a tab
		// is switched.
		initTabListener();
		if (tabIndex != 0) {
			setTabChange(tabIndex);
		}
	}
	
	@Override
	protected void addTabs() {
		// The order of these calls fixes the tab indices: nearby 0, orders 1, me 2. setTabChange,
		// MyTabListener and every iv_remind lookup on child 2 rely on these indices.
		addTab(initTabView(R.drawable.main_tab_nearby_selector, R.string.nearby_title,false),
				new NearbyFragment(), null, R.id.simple_fragment_1);
		addTab(initTabView(R.drawable.main_tab_order_selector, R.string.tab_order,false),
				new OrderFragment(), null, R.id.simple_fragment_2);
		addTab(initTabView(R.drawable.main_tab_me_selector, R.string.me_title,MyApplication.getInstance().getHasNewReply()),
				new MeFragment(), null, R.id.simple_fragment_3);
	}
	
	private View initTabView(int resID, int stringResID,boolean isHasNewReply) {
		View view = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
		ImageView iv_tab = (ImageView) view.findViewById(R.id.iv_tab);
		TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
		iv_tab.setImageResource(resID);
		tv_tab.setText(stringResID);
		return view;
	}
	
	private void initTabListener() {
		// The loop index becomes the listener's tab index, matching the order in which the tabs
		// were added.
		for (int i=0;i <mTabWidget.getChildCount();i++) {
			mTabWidget.getChildAt(i).setOnClickListener(new MyTabListener(i));
		}
	}
	
	private class MyTabListener implements View.OnClickListener {

		private int index;
		
		public MyTabListener(int index) {
			this.index = index;
		}
		
		@Override
		public void onClick(View v) {
			// Clicking the tab that is already current does nothing.
			if (index != currentIndex) {
				// Opening the me tab while logged in hides its reminder dot and reports the click
				// to the server. The report runs on a background thread because Android forbids
				// network calls on the main thread, and any failure is only printed.
				if (index == 2 && MyApplication.getInstance().isLogin())
				{
					mTabWidget.getChildAt(2).findViewById(R.id.iv_remind).setVisibility(View.GONE);
					new Thread() {

						@Override
						public void run() {
							try {
								HttpUtil.getInstance().httpGet(UriUtil.getUriUpdateLastClickTab(), BaseParams.getInstance().getBaseParams());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
				setTabChange(index);
			}
		}
	}
	
	@Override
	public void setTabChange(int tabIndex) {
		// The base class switches the page first, then the toolbar is restyled for the new index.
		super.setTabChange(tabIndex);
		switch (tabIndex) {
		case 0:
			if (MyApplication.getInstance().sharedPreferencesFactory.getLocation() != null && !Tools.isEmpty(MyApplication.getInstance().sharedPreferencesFactory.getLocation().addrStr)){
				mTitle.setText(MyApplication.getInstance().sharedPreferencesFactory.getLocation().addrStr);
			}else {
				mTitle.setText("选择位置");
			}
			mToolBar.setBackgroundColor(UIUtils.getColor(R.color.tv_title));
			mTitle.setTextColor(UIUtils.getColor(R.color.white));
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
			TvDrawableUtils.setCompoundDrawables(mTitle, R.drawable.icon_nearby_location, 0, R.drawable.icon_nearby_white_arrow, 0);
			mTitle.setOnClickListener(this);
			break;
		case 1:
			// Tabs 1 and 2 use a fixed light background with tv_title text and no drawables. Their
			// title click is removed, so only tab 0 opens the location picker.
			mToolBar.setBackgroundColor(0xffF6F1EB);
			mTitle.setTextColor(UIUtils.getColor(R.color.tv_title));
			TvDrawableUtils.setCompoundDrawables(mTitle, 0, 0, 0, 0);
			// This sets the toolbar's own title, not the mTitle text view.
			mToolBar.setTitle("我的订单");
			mTitle.setOnClickListener(null);
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			break;
		case 2:
			mToolBar.setBackgroundColor(0xffF6F1EB);
			mTitle.setTextColor(UIUtils.getColor(R.color.tv_title));
			TvDrawableUtils.setCompoundDrawables(mTitle, 0, 0, 0, 0);
			mToolBar.setTitle("我");
			mTitle.setOnClickListener(null);
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean isMobclickAgent() {
		return false;
	}
	
	@Override
	public boolean isShowBackButton() {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A first press, or a press more than 2000 ms after the recorded one, records the time
			// and shows the toast. For example, presses at t=0 and t=1500 exit, while presses at
			// t=0 and t=2500 make the second press act as a new first press.
			if (pressedTime == 0 || System.currentTimeMillis() - pressedTime > 2000) {
				pressedTime = System.currentTimeMillis();
				ToastUtil.toast(R.string.string_exit_remind);
			} 
			else {
				if (pressedTime > 0) {
					if (System.currentTimeMillis() - pressedTime < 2000) {
						System.exit(0);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * EventBus calls this on the main thread. It can only show the dot, never hide it.
	 */
	public void onEventMainThread(UpdateProfileEvent event) {
		if (MyApplication.getInstance().sharedPreferencesFactory.getUser().is_has_new_coupon_tab == 1) {
			mTabWidget.getChildAt(2).findViewById(R.id.iv_remind).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On each resume the dot is synced with the stored new-reply flag, which SplashActivity
		// sets when feedback replies arrive.
		if(MyApplication.getInstance().getHasNewReply()){
			mTabWidget.getChildAt(2).findViewById(R.id.iv_remind).setVisibility(View.VISIBLE);
		}else{
			mTabWidget.getChildAt(2).findViewById(R.id.iv_remind).setVisibility(View.GONE);
		}
	}
	
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			// Any double tap on the toolbar is broadcast, and the subscribers decide what to do
			// with it.
			EventBus.getDefault().post(new HomeTitleDoubleTapEvent());
			return false;
		}
	}
	
	
	public Toolbar getToolBar() {
		return mToolBar;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only title clicks open the location picker, and on tabs 1 and 2 the title has no
		// listener.
		if (v == mTitle) {
			goToOthers(SelectLocationActivity.class);
		}
	}
}
