package com.example.motherfood.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BitmapHelp {

	/**
	 * Shows the given drawable while loading, on failure and for an empty url.
	 */
	public static DisplayImageOptions getDisplayImageOptions(int resId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageOnFail(resId)
				.showImageForEmptyUri(resId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
