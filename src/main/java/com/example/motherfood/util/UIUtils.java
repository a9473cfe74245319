package com.example.motherfood.util;

import android.graphics.drawable.Drawable;

import com.example.motherfood.android.MyApplication;

/**
 * Resources of the application, usable before any activity exists.
 */
public class UIUtils {

	public static int getColor(int resId) {
		return MyApplication.getInstance().getResources().getColor(resId);
	}

	public static String getString(int resId) {
		return MyApplication.getInstance().getResources().getString(resId);
	}

	public static String[] getStringArray(int resId) {
		return MyApplication.getInstance().getResources().getStringArray(resId);
	}

	public static Drawable getDrawable(int resId) {
		return MyApplication.getInstance().getResources().getDrawable(resId);
	}
}
