/*
 * Reads the saved location history from the application's preferences factory on a loader thread,
 * with no network request.
 */
package com.example.motherfood.loader;

import android.content.Context;

import com.example.motherfood.android.MyApplication;
import com.example.motherfood.base.BaseAsyncTaskLoader;
import com.example.motherfood.entity.MyBDLocation;

import java.util.List;

public class LocationHistoryLoader extends BaseAsyncTaskLoader<List<MyBDLocation>> {

    public LocationHistoryLoader(Context context) {
        // Uses the context-only constructor, since no URL or parameters are needed.
        super(context);
    }

    @Override
    public List<MyBDLocation> loadInBackground() {
        // Returns whatever the preferences factory returns, including an empty list.
        return MyApplication.getInstance().sharedPreferencesFactory.getLocationHistory();
    }
}
