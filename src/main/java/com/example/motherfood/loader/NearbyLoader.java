/*
 * Loads nearby shops as a NearByResult using getJsonResult on the caller's URL and parameter map.
 */
package com.example.motherfood.loader;

import android.content.Context;

import com.example.motherfood.base.BaseAsyncTaskLoader;
import com.example.motherfood.entity.NearByResult;

import java.util.Map;

/**
 * 描述：附近商家加载器
 */
public class NearbyLoader extends BaseAsyncTaskLoader<NearByResult> {

    public NearbyLoader(Context context, String url, Map<String, String> params) {
        // Null request object, because nothing is posted.
        super(context, url, params, null);
    }

    @Override
    public NearByResult loadInBackground() {
        return mDataUtil.getJsonResult(url, params, NearByResult.class);
    }
}
