/*
 * Posts the RefundInfo passed to execute to the refund URI with the shared base parameters, and
 * returns a BaseEntity.
 */
package com.example.motherfood.loader;

import android.os.AsyncTask;

import com.example.motherfood.base.BaseParams;
import com.example.motherfood.entity.BaseEntity;
import com.example.motherfood.entity.RefundInfo;
import com.example.motherfood.util.DataUtil;
import com.example.motherfood.util.UriUtil;

public class RefundTask extends AsyncTask<RefundInfo, Void, BaseEntity> {

    @Override
    protected BaseEntity doInBackground(RefundInfo... params) {
        // Reads only params[0]; extra arguments are ignored.
        return new DataUtil().postJsonResult(UriUtil.getUriRefund(), BaseParams.getInstance().getBaseParams(), params[0], BaseEntity.class);
    }
}
