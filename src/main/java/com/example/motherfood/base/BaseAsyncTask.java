/*
 * Base for background tasks that produce a result of type D: subclasses compute it in
 * doInBackground, and onPostExecute hands it to the listener given at construction.
 */
package com.example.motherfood.base;

import android.os.AsyncTask;

import com.example.motherfood.itf.OnPostResultListener;
import com.example.motherfood.util.DataUtil;

import java.util.Map;

public abstract class BaseAsyncTask<D> extends AsyncTask<String, Integer, D> {

    protected Map<String, String> params;
    protected OnPostResultListener<D> resultListener;
    protected DataUtil mDataUtil = new DataUtil();

    public BaseAsyncTask(OnPostResultListener<D> resultListener) {
        super();
        this.resultListener = resultListener;
        // Each task starts with the shared base request parameters from the BaseParams singleton.
        params = BaseParams.getInstance().getBaseParams();
    }

    @Override
    protected abstract D doInBackground(String... params);

    @Override
    protected void onPostExecute(D data) {
        // A cancelled task, or one without a listener, drops its result silently.
        if (!isCancelled()) {
            if (resultListener != null) {
                resultListener.onPostResult(data);
            }
        }
    }
}
