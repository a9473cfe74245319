/*
 * Loads order evaluations from the caller's URL and parameter map with getJsonResult, typed as
 * OrderEvaluationListResult.
 */
package com.example.motherfood.loader;

import android.content.Context;

import com.example.motherfood.base.BaseAsyncTaskLoader;
import com.example.motherfood.entity.OrderEvaluationListResult;

import java.util.Map;

/**
 * 描述：获得用户对订单评价列表数据加载器
 */
public class OrderEvaluationListLoader extends BaseAsyncTaskLoader<OrderEvaluationListResult> {

    public OrderEvaluationListLoader(Context context, String url, Map<String, String> params) {
        // No request object is passed, since loadInBackground never posts a body.
        super(context, url, params, null);
    }

    @Override
    public OrderEvaluationListResult loadInBackground() {
        return mDataUtil.getJsonResult(url, params, OrderEvaluationListResult.class);
    }
}
