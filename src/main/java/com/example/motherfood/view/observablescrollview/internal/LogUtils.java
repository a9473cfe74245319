/*
 * Verbose logging through android.util.Log that stays silent until the public enabled flag is set.
 */
package com.example.motherfood.view.observablescrollview.internal;

import android.util.Log;

public class LogUtils {

	public static boolean enabled = false;

	public static void v(String tag, String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}
}
