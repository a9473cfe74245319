/*
 * List screen base for activities: it sets a fixed layout, takes the ListView out of its
 * pull-to-refresh wrapper, adds an optional header, routes item clicks and long clicks to the
 * activity, and attaches the animation adapter kept by the base class.
 */
package com.example.motherfood.base;

import android.view.View;
import android.widget.ListView;

import com.example.motherfood.R;
import com.example.motherfood.view.refresh.PullToRefreshListView;

public abstract class BaseListActivity<D, L> extends BaseAdapterViewActivity<D, L,
        ListView> {

    @Override
    public void setContentView() {
        setContentView(R.layout.lib_list_content_simple);
    }

    @Override
    protected void initAdapterView() {
        // The view with id list must be a PullToRefreshListView, or this cast fails.
        mAdapterViewBase = (PullToRefreshListView) findViewById(R.id.list);

        mAdapterView = mAdapterViewBase.getRefreshableView();

        View headerView = initHeaderChildView();
        if (null != headerView) {
            ((PullToRefreshListView) mAdapterViewBase).addHeaderChildView(headerView);
        }

        mAdapterView.setOnItemClickListener(this);
        mAdapterView.setOnItemLongClickListener(this);
    }

    @Override
    protected void setAdapter() {
        mAdapterView.setAdapter(animationAdapter);
    }
}
