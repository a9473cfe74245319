package com.example.motherfood.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.example.motherfood.R;

public class ConfigUtils {

	/**
	 * An 11-digit mainland mobile number.
	 */
	public static boolean isMobileNumber(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * Opens the dialer with the number filled in.
	 */
	public static void call(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static String getCustomPhone(Context context) {
		return context.getString(R.string.custom_phone);
	}
}
