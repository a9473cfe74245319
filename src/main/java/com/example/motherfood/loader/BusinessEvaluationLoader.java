/*
 * Performs the same request as BusinessEvaluationListLoader: caller-supplied URL and parameters,
 * fetched with getJsonResult into a BusinessEvaluationListResult.
 */
package com.example.motherfood.loader;

import android.content.Context;

import com.example.motherfood.base.BaseAsyncTaskLoader;
import com.example.motherfood.entity.BusinessEvaluationListResult;

import java.util.Map;

/**
 * 描述：获得用户对商家评价列表数据加载器
 */
public class BusinessEvaluationLoader extends BaseAsyncTaskLoader<BusinessEvaluationListResult> {

    public BusinessEvaluationLoader(Context context, String url, Map<String, String> params) {
        // Passes null as the request object since no body is posted.
        super(context, url, params, null);
    }

    @Override
    public BusinessEvaluationListResult loadInBackground() {
        return mDataUtil.getJsonResult(url, params, BusinessEvaluationListResult.class);
    }
}
