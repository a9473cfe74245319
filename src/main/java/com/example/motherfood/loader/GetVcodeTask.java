/*
 * Requests a verification code from the caller's urls[0] with the inherited params, and returns a
 * GetVcodeResult.
 */
package com.example.motherfood.loader;

import com.example.motherfood.base.BaseAsyncTask;
import com.example.motherfood.entity.GetVcodeResult;
import com.example.motherfood.itf.OnPostResultListener;

/**
 * 描述：获取验证码
 */
public class GetVcodeTask extends BaseAsyncTask<GetVcodeResult> {

    public GetVcodeTask(OnPostResultListener<GetVcodeResult> resultListener) {
        super(resultListener);
    }

    @Override
    protected GetVcodeResult doInBackground(String... urls) {
        return mDataUtil.getJsonResult(urls[0], params, GetVcodeResult.class);
    }
}
