/*
 * Posts the OrderConfirmInfo to the confirm-order URI with the shared base parameters, and returns
 * an OrderConfirmResult rather than a plain BaseEntity.
 */
package com.example.motherfood.loader;

import android.os.AsyncTask;

import com.example.motherfood.base.BaseParams;
import com.example.motherfood.entity.OrderConfirmInfo;
import com.example.motherfood.entity.OrderConfirmResult;
import com.example.motherfood.util.DataUtil;
import com.example.motherfood.util.UriUtil;

public class OrderConfirmTask extends AsyncTask<OrderConfirmInfo, Void, OrderConfirmResult> {

    @Override
    protected OrderConfirmResult doInBackground(OrderConfirmInfo... params) {
        // Only the first argument is used; the base parameters are fetched fresh on each run.
        return new DataUtil().postJsonResult(UriUtil.getUriConfirmOrder(), BaseParams.getInstance().getBaseParams(), params[0], OrderConfirmResult.class);
    }
}
