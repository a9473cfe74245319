package com.example.motherfood.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.SpannableString;
import android.widget.TextView;

import java.util.Calendar;

public class Tools {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	/**
	 * A null text shows as empty.
	 */
	public static void setSafeText(TextView tv, String text) {
		tv.setText(text == null ? "" : text);
	}

	public static void setSpan(SpannableString ss, Object what, int start, int end) {
		ss.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public static boolean isFriday() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
	}

	public static boolean isSatDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
	}

	public static boolean isConnectNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getUserPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}
}
