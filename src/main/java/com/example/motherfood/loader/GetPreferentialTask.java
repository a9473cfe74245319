/*
 * Fetches a PreferentialResult from a URI fixed by UriUtil with the inherited parameters; the
 * arguments given to execute are ignored.
 */
package com.example.motherfood.loader;

import com.example.motherfood.base.BaseAsyncTask;
import com.example.motherfood.entity.PreferentialResult;
import com.example.motherfood.itf.OnPostResultListener;
import com.example.motherfood.util.UriUtil;

public class GetPreferentialTask extends BaseAsyncTask<PreferentialResult> {

    public GetPreferentialTask(OnPostResultListener<PreferentialResult> onPostResultListener) {
        super(onPostResultListener);
    }

    @Override
    protected PreferentialResult doInBackground(String... params) {
        // this.params is required because the method argument named params shadows the inherited
        // field.
        return mDataUtil.getJsonResult(UriUtil.getUriPreferential(), this.params, PreferentialResult.class);
    }


}
