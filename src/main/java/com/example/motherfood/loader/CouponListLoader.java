/*
 * Loads a CouponListResult with getJsonResult from the caller's URL and parameter map.
 */
package com.example.motherfood.loader;

import android.content.Context;

import com.example.motherfood.base.BaseAsyncTaskLoader;
import com.example.motherfood.entity.CouponListResult;

import java.util.Map;

/**
 * 描述：优惠券列表加载器
 */
public class CouponListLoader extends BaseAsyncTaskLoader<CouponListResult> {

    public CouponListLoader(Context context, String url, Map<String, String> params) {
        // No request object is needed, so null is passed.
        super(context, url, params, null);
    }

    @Override
    public CouponListResult loadInBackground() {
        return mDataUtil.getJsonResult(url, params, CouponListResult.class);
    }
}
