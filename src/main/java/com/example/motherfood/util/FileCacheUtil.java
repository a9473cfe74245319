package com.example.motherfood.util;

import com.example.motherfood.android.MyApplication;

import java.io.File;

public class FileCacheUtil {

	/**
	 * The image cache folder under the app's cache dir, created when missing.
	 */
	public static String getPicsFileDir() {
		File dir = new File(MyApplication.getInstance().getCacheDir(), "pics");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
