/*
 * Posts the CancelOrderInfo given at construction to the cancel-order URI and returns a
 * BaseEntity; the result listener is handed to BaseAsyncTask.
 */
package com.example.motherfood.loader;

import com.example.motherfood.base.BaseAsyncTask;
import com.example.motherfood.entity.BaseEntity;
import com.example.motherfood.entity.CancelOrderInfo;
import com.example.motherfood.itf.OnPostResultListener;
import com.example.motherfood.util.UriUtil;

/**
 * 描述：取消订单任务
 */
public class CancelOrderTask extends BaseAsyncTask<BaseEntity> {
    /**
     * Public and mutable, so it can be replaced before the task runs.
     */
    public CancelOrderInfo info;

    public CancelOrderTask(OnPostResultListener<BaseEntity> resultListener, CancelOrderInfo info) {
        super(resultListener);
        this.info = info;
    }

    @Override
    protected BaseEntity doInBackground(String... urls) {
        // Ignores urls; the endpoint comes from UriUtil and the parameters from the inherited
        // field.
        return mDataUtil.postJsonResult(UriUtil.getCancelOrder(), params, info, BaseEntity.class);
    }
}
