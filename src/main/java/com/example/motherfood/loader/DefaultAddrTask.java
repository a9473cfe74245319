/*
 * Fetches a BaseEntity with getJsonResult from the first URL passed to execute, so the caller
 * chooses the endpoint.
 */
package com.example.motherfood.loader;

import com.example.motherfood.base.BaseAsyncTask;
import com.example.motherfood.base.BaseParams;
import com.example.motherfood.entity.BaseEntity;
import com.example.motherfood.itf.OnPostResultListener;

public class DefaultAddrTask extends BaseAsyncTask<BaseEntity> {

    public DefaultAddrTask(OnPostResultListener<BaseEntity> resultListener) {
        super(resultListener);
    }

    @Override
    protected BaseEntity doInBackground(String... urls) {
        // Builds the base parameters from BaseParams here instead of using the inherited params;
        // only urls[0] is read.
        return mDataUtil.getJsonResult(urls[0], BaseParams.getInstance().getBaseParams(), BaseEntity.class);
    }
}
