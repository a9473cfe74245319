package com.example.motherfood.util;

import android.widget.Toast;

import com.example.motherfood.android.MyApplication;

public class ToastUtil {

	public static void toast(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	public static void toast(int resId) {
		toast(MyApplication.getInstance().getString(resId));
	}

	public static void toast(String msg, int duration) {
		Toast.makeText(MyApplication.getInstance(), msg, duration).show();
	}
}
