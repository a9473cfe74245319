/*
 * Loader typed to WeekDishListResult. Its constructor passes context, url and params to
 * BaseAsyncTaskLoader, with null as the last argument.
 */
package com.example.motherfood.entity;

import android.content.Context;

import com.example.motherfood.base.BaseAsyncTaskLoader;

import java.util.Map;

public class WeekDishListLoader extends BaseAsyncTaskLoader<WeekDishListResult> {

	public WeekDishListLoader(Context context, String url, Map<String, String> params) {
		super(context, url, params, null);
	}

	@Override
	public WeekDishListResult loadInBackground() {
		return null;
	}

}
