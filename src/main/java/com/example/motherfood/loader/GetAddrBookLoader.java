/*
 * Loads the user's address book as an AddrBookResult from the caller's URL and parameter map.
 */
package com.example.motherfood.loader;

import android.content.Context;

import com.example.motherfood.base.BaseAsyncTaskLoader;
import com.example.motherfood.entity.AddrBookResult;

import java.util.Map;

/**
 * 描述：获得当前用户地址数据加载器
 */
public class GetAddrBookLoader extends BaseAsyncTaskLoader<AddrBookResult> {

    public GetAddrBookLoader(Context context, String url, Map<String, String> params) {
        // Null request object, because only getJsonResult is issued.
        super(context, url, params, null);
    }

    @Override
    public AddrBookResult loadInBackground() {
        return mDataUtil.getJsonResult(url, params, AddrBookResult.class);
    }
}
