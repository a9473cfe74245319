/*
 * Task counterpart of GetAddrBookLoader: fetches an AddrBookResult from urls[0] using the
 * inherited params.
 */
package com.example.motherfood.loader;

import com.example.motherfood.base.BaseAsyncTask;
import com.example.motherfood.entity.AddrBookResult;
import com.example.motherfood.itf.OnPostResultListener;

/**
 * 描述：获得当前用户地址数据加载器
 */
public class GetAddrBookTask extends BaseAsyncTask<AddrBookResult> {

    public GetAddrBookTask(OnPostResultListener<AddrBookResult> resultListener) {
        super(resultListener);
    }

    @Override
    protected AddrBookResult doInBackground(String... urls) {
        // Reads only the first URL; callers must pass at least one.
        return mDataUtil.getJsonResult(urls[0], params, AddrBookResult.class);
    }
}
