/*
 * Application subclass that sets up app-wide services once per process and exposes itself through
 * a static getInstance. onCreate records the screen size, installs the crash handler, starts the
 * map SDK and analytics, and creates the preferences store and the shared image loader. The WeChat
 * API is registered last. The location, new-reply and login helpers all read and write through
 * sharedPreferencesFactory, so they work only after onCreate has run.
 */
package com.example.motherfood.android;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import com.baidu.mapapi.SDKInitializer;
import com.example.motherfood.base.BaseSharedPreferences;
import com.example.motherfood.base.CatchHandler;
import com.example.motherfood.entity.MyBDLocation;
import com.example.motherfood.event.LocationSuccessEvent;
import com.example.motherfood.itf.ISharedPreferencesFactory;
import com.example.motherfood.util.FileCacheUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

public class MyApplication extends Application {
	
	/**
	 * The single preferences store used by all activities. It is null until onCreate assigns it.
	 */
	public ISharedPreferencesFactory sharedPreferencesFactory;
	public ImageLoader imageLoader;
	public int screenWidth;
	public int screenHeight;
	/**
	 * Set in onCreate, so getInstance returns null if it is called before the application is
	 * created.
	 */
	private static MyApplication instance = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		//获取窗口管理器
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		MobclickAgent.setDebugMode(false);
		// The size is read once at startup and is not updated on rotation.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		instance = this;
		CatchHandler.getInstance().init(this);
		SDKInitializer.initialize(getApplicationContext());
		MobclickAgent.updateOnlineConfig(this);
		sharedPreferencesFactory = new BaseSharedPreferences(getApplicationContext());
		imageLoader = initImageLoder();
		
		//注册微信app
		IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	private ImageLoader initImageLoder() {
		final int maxMemory = (int) Runtime.getRuntime().maxMemory(); // 获取最大的运行内存  
		// The memory cache gets one eighth of the heap limit. For example, a 256 MB maxMemory
		// gives a 32 MB cache.
		final int cacheSize = maxMemory / 8;// 设置图片缓存大小为程序最大可用内存的1/8  
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
		.threadPriority(Thread.NORM_PRIORITY - 1)
        .threadPoolSize(5)
        .denyCacheImageMultipleSizesInMemory()
        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
        .diskCacheSize(100 * 1024 * 1024) // 100 MB
        .memoryCache(new UsingFreqLimitedMemoryCache(cacheSize))
		.diskCache(new UnlimitedDiscCache(new File(FileCacheUtil.getPicsFileDir())))
		.tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs()
		.build();
		// ImageLoader is a library singleton, so this configured instance is the same one other
		// code gets from ImageLoader.getInstance().
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		return imageLoader;
	}
	
	public static MyApplication getInstance() {
		return instance;
	}
	
	/**
	 * 
	 * @param location
	 * @param isLocationInNearbyFragment 是在NearbyFragment那里定位的
	 */
	public void saveLocation(MyBDLocation location , boolean isLocationInNearbyFragment) {
		// The location is stored before the event is posted, so subscribers that read getLocation
		// see the new value.
		sharedPreferencesFactory.saveLocation(location);
		LocationSuccessEvent event= new LocationSuccessEvent();
		event.isLocationInNearbyFragment = isLocationInNearbyFragment;
		EventBus.getDefault().post(event);
	}
	
	public MyBDLocation getLocation() {
		return sharedPreferencesFactory.getLocation();
	}
	
	public void setHasNewReply(boolean hasNewReply) {
		sharedPreferencesFactory.saveHasNewReply(hasNewReply);
	}
	
	public boolean getHasNewReply() {
		return sharedPreferencesFactory.getHasNewReply();
	}
	
	public boolean isLogin() {
		// Login state is derived only from whether a non-empty cookie is stored.
		return !TextUtils.isEmpty(sharedPreferencesFactory.getCookie());
	}

}
