/*
 * Posts the evaluation object given at construction to the caller's URL with the given parameters,
 * and returns a BaseEntity.
 */
package com.example.motherfood.loader;

import android.content.Context;

import com.example.motherfood.base.BaseAsyncTaskLoader;
import com.example.motherfood.entity.BaseEntity;

import java.util.Map;

/**
 * 描述：订单评价加载器
 */
public class SubmitEvaluationLoader extends BaseAsyncTaskLoader<BaseEntity> {

    public SubmitEvaluationLoader(Context context, String url, Map<String, String> params, Object object) {
        // Unlike the other loaders, forwards a real object, which becomes the obj posted below.
        super(context, url, params, object);
    }

    @Override
    public BaseEntity loadInBackground() {
        return mDataUtil.postJsonResult(url, params, obj, BaseEntity.class);
    }
}
