/*
 * Posts the Addr passed to execute to the modify-address URI with the shared base parameters, and
 * returns the result as a BaseEntity.
 */
package com.example.motherfood.loader;

import android.os.AsyncTask;

import com.example.motherfood.base.BaseParams;
import com.example.motherfood.entity.Addr;
import com.example.motherfood.entity.BaseEntity;
import com.example.motherfood.util.DataUtil;
import com.example.motherfood.util.UriUtil;

/**
 * 描述：编辑地址
 */
public class EditAddrBookTask extends AsyncTask<Addr, Void, BaseEntity> {

    @Override
    protected BaseEntity doInBackground(Addr... params) {
        // Only params[0] is sent; any further arguments are ignored.
        return new DataUtil().postJsonResult(UriUtil.getUriModifyaddrbook(), BaseParams.getInstance().getBaseParams(), params[0], BaseEntity.class);
    }
}
