/*
 * Loads a ShopProfileResult with getJsonResult from the caller's URL and parameter map.
 */
package com.example.motherfood.loader;

import android.content.Context;

import com.example.motherfood.base.BaseAsyncTaskLoader;
import com.example.motherfood.entity.ShopProfileResult;

import java.util.Map;

/**
 * 描述：商家信息加载器
 */
public class ShopProfileLoader extends BaseAsyncTaskLoader<ShopProfileResult> {

    public ShopProfileLoader(Context context, String url, Map<String, String> params) {
        // Null request object, since only a get is performed.
        super(context, url, params, null);
    }

    @Override
    public ShopProfileResult loadInBackground() {
        return mDataUtil.getJsonResult(url, params, ShopProfileResult.class);
    }
}
