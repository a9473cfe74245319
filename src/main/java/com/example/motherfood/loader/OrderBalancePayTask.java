/*
 * Pays for an order from the account balance: posts the OrderBalancePayInfo to the balance-pay URI
 * with the shared base parameters and returns a BaseEntity.
 */
package com.example.motherfood.loader;

import android.os.AsyncTask;

import com.example.motherfood.base.BaseParams;
import com.example.motherfood.entity.BaseEntity;
import com.example.motherfood.entity.OrderBalancePayInfo;
import com.example.motherfood.util.DataUtil;
import com.example.motherfood.util.UriUtil;

public class OrderBalancePayTask  extends AsyncTask<OrderBalancePayInfo, Void, BaseEntity> {

    @Override
    protected BaseEntity doInBackground(OrderBalancePayInfo... params) {
        // A new DataUtil is created per call, since this class extends plain AsyncTask without the
        // inherited helper.
        return new DataUtil().postJsonResult(UriUtil.getUriOrderBalancePay(), BaseParams.getInstance().getBaseParams(), params[0], BaseEntity.class);
    }
}
