/*
 * Posts the OrderCodPayInfo to the cash-on-delivery URI with the shared base parameters, and
 * returns a BaseEntity.
 */
package com.example.motherfood.loader;

import android.os.AsyncTask;

import com.example.motherfood.base.BaseParams;
import com.example.motherfood.entity.BaseEntity;
import com.example.motherfood.entity.OrderCodPayInfo;
import com.example.motherfood.util.DataUtil;
import com.example.motherfood.util.UriUtil;

/**
 * 描述：货到付款
 */
public class OrderByCodTask extends AsyncTask<OrderCodPayInfo, Void, BaseEntity> {

    @Override
    protected BaseEntity doInBackground(OrderCodPayInfo... params) {
        // Only params[0] is posted; a new DataUtil is created for each request.
        return new DataUtil().postJsonResult(UriUtil.getUriCod(), BaseParams.getInstance().getBaseParams(), params[0], BaseEntity.class);
    }
}
