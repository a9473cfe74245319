package com.example.motherfood.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.motherfood.BuildConfig;
import com.example.motherfood.android.MyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The parameters every request carries: app version, channel and device id.
 */
public class BaseParams {

	private static BaseParams instance = new BaseParams();
	private String appVersion;

	private BaseParams() {
	}

	public static BaseParams getInstance() {
		return instance;
	}

	public Map<String, String> getBaseParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", getAppVersion());
		params.put("channel", BuildConfig.FLAVOR);
		params.put("imei", getImieStatus());
		return params;
	}

	public String getAppVersion() {
		if (appVersion == null) {
			Context ctx = MyApplication.getInstance();
			try {
				appVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			} catch (Exception e) {
				appVersion = "";
			}
		}
		return appVersion;
	}

	/**
	 * The device id: a random id made on first use and kept in the preferences.
	 */
	public synchronized String getImieStatus() {
		SharedPreferences sp = MyApplication.getInstance().sharedPreferencesFactory.getSharedPreferences();
		String id = sp.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("device_id", id).commit();
		}
		return id;
	}
}
