/*
 * Sends the AddAddrBookInfo through DataUtil.postJsonResult to the add-address URI with the shared
 * base parameters, and returns the result as a BaseEntity.
 */
package com.example.motherfood.loader;

import android.os.AsyncTask;

import com.example.motherfood.base.BaseParams;
import com.example.motherfood.entity.AddAddrBookInfo;
import com.example.motherfood.entity.BaseEntity;
import com.example.motherfood.util.DataUtil;
import com.example.motherfood.util.UriUtil;

/**
 * 描述：添加地址
 */
public class AddAddrBookTask extends AsyncTask<AddAddrBookInfo, Void, BaseEntity> {

    @Override
    protected BaseEntity doInBackground(AddAddrBookInfo... params) {
        // Expects one argument; only params[0] is posted.
        return new DataUtil().postJsonResult(UriUtil.getUriAddaddrbook(), BaseParams.getInstance().getBaseParams(), params[0], BaseEntity.class);
    }
}
