package com.example.motherfood.base;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.example.motherfood.util.DataUtil;

import java.util.Map;

/**
 * Loads once when started and keeps the result, so a restart delivers it again instead of
 * loading (and appending) the same page twice.
 */
public abstract class BaseAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

	protected String url;
	protected Map<String, String> params;
	protected Object obj;
	protected DataUtil mDataUtil = new DataUtil();
	private D mData;

	public BaseAsyncTaskLoader(Context context) {
		super(context);
	}

	public BaseAsyncTaskLoader(Context context, String url, Map<String, String> params, Object obj) {
		super(context);
		this.url = url;
		this.params = params;
		this.obj = obj;
	}

	@Override
	protected void onStartLoading() {
		if (mData != null) {
			deliverResult(mData);
		} else {
			forceLoad();
		}
	}

	@Override
	public void deliverResult(D data) {
		mData = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}
}
