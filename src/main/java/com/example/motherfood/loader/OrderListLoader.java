/*
 * Loads an OrderListResult with getJsonResult from the caller-supplied URL and parameters.
 */
package com.example.motherfood.loader;

import android.content.Context;

import com.example.motherfood.base.BaseAsyncTaskLoader;
import com.example.motherfood.entity.OrderListResult;

import java.util.Map;

/**
 * 描述：订单列表加载器
 */
public class OrderListLoader extends BaseAsyncTaskLoader<OrderListResult> {

    public OrderListLoader(Context context, String url, Map<String, String> params) {
        // Passes null as the request object because nothing is posted.
        super(context, url, params, null);
    }

    @Override
    public OrderListResult loadInBackground() {
        return mDataUtil.getJsonResult(url, params, OrderListResult.class);
    }
}
