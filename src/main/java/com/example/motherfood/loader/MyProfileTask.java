/*
 * Fetches a MyProfileResult from urls[0] with the inherited params.
 */
package com.example.motherfood.loader;

import com.example.motherfood.base.BaseAsyncTask;
import com.example.motherfood.entity.MyProfileResult;
import com.example.motherfood.itf.OnPostResultListener;

/**
 * 描述：个人中心加载器
 */
public class MyProfileTask extends BaseAsyncTask<MyProfileResult> {

    public MyProfileTask(OnPostResultListener<MyProfileResult> resultListener) {
        super(resultListener);
    }

    @Override
    protected MyProfileResult doInBackground(String... urls) {
        // Only the first URL is used; a call with no URLs would fail on the array access.
        return mDataUtil.getJsonResult(urls[0], params, MyProfileResult.class);
    }
}
