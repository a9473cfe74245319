/*
 * Fragment base for pull-to-refresh lists whose ListView reports scrolling: it inflates its own
 * layout, unwraps the ObservableListView from the PullToRefreshObservableListView, adds an
 * optional header, routes item clicks, long clicks and scroll events to itself, sets the
 * last-updated label and can drop dividers. The scroll callbacks do nothing here, so subclasses
 * override only those they need.
 */
package com.example.motherfood.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.motherfood.R;
import com.example.motherfood.util.Tools;
import com.example.motherfood.view.observablescrollview.ObservableListView;
import com.example.motherfood.view.observablescrollview.ObservableScrollViewCallbacks;
import com.example.motherfood.view.observablescrollview.ScrollState;
import com.example.motherfood.view.refresh.PullToRefreshObservableListView;

public abstract class BaseObservableListFragment<D, L> extends
        BaseAdapterViewFragment<D, L, ObservableListView> implements
        ObservableScrollViewCallbacks {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lib_observable_list_content_simple, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Returning false from an override removes the divider lines.
     */
    protected boolean isNeedDividerLine() {
        return true;
    }

    @Override
    protected void initAdapterView(View view) {
        // The view with id list must be a PullToRefreshObservableListView, or this cast fails.
        mAdapterViewBase = (PullToRefreshObservableListView) view.findViewById(R.id.list);

        mAdapterView = mAdapterViewBase.getRefreshableView();
        View headerView = initHeaderChildView();
        if (null != headerView) {
            // Unlike the plain list fragment, the header goes straight onto the list as a list
            // header view.
            mAdapterView.addHeaderView(headerView);
        }
        mAdapterView.setOnItemClickListener(this);
        mAdapterView.setOnItemLongClickListener(this);
        // Registering the fragment here is what makes the four scroll callbacks below fire.
        mAdapterView.setScrollViewCallbacks(this);

        // The label is empty when lastRefreshDate is empty, else the last-time string plus the
        // trimmed date.
        mAdapterViewBase.getLoadingLayoutProxy().setLastUpdatedLabel(
                Tools.isEmpty(lastRefreshDate) ? "" : getString(R.string.xlistview_header_last_time)
                        + Tools.trim(lastRefreshDate));

        if (!isNeedDividerLine()) {
            mAdapterView.setDivider(null);
        }
    }

    @Override
    protected void setAdapter() {
        mAdapterView.setAdapter(animationAdapter);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll,
                                boolean dragging) {

    }

    @Override
    public void onScrollChanged(int firstVisibleItem, int scrollY,
                                boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }
}
