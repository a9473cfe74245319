/*
 * Fetches evaluation results with getJsonResult from the caller's URL and parameter map, typed as
 * BusinessEvaluationListResult.
 */
package com.example.motherfood.loader;

import android.content.Context;

import com.example.motherfood.base.BaseAsyncTaskLoader;
import com.example.motherfood.entity.BusinessEvaluationListResult;

import java.util.Map;

/**
 * 描述：获得用户对商家评价列表数据加载器
 */
public class BusinessEvaluationListLoader extends BaseAsyncTaskLoader<BusinessEvaluationListResult> {

    public BusinessEvaluationListLoader(Context context, String url, Map<String, String> params) {
        // Passes null as the request object because loadInBackground only calls getJsonResult,
        // never a post.
        super(context, url, params, null);
    }

    @Override
    public BusinessEvaluationListResult loadInBackground() {
        return mDataUtil.getJsonResult(url, params, BusinessEvaluationListResult.class);
    }
}
