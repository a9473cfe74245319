/*
 * Requests the emergency URI from UriUtil with the inherited parameters, and returns an
 * EmergencyResult.
 */
package com.example.motherfood.loader;

import com.example.motherfood.base.BaseAsyncTask;
import com.example.motherfood.entity.EmergencyResult;
import com.example.motherfood.itf.OnPostResultListener;
import com.example.motherfood.util.UriUtil;

/**
 * 描述：发起紧急事件任务
 */
public class EmergencyTask extends BaseAsyncTask<EmergencyResult> {

    public EmergencyTask(OnPostResultListener<EmergencyResult> resultListener) {
        super(resultListener);
    }

    @Override
    protected EmergencyResult doInBackground(String... strings) {
        // The strings argument is unused, since the endpoint is fixed by UriUtil.
        return mDataUtil.getJsonResult(UriUtil.getUriEmergency(), params, EmergencyResult.class);
    }
}
