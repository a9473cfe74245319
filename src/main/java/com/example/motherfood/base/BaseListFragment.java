/*
 * Fragment base for pull-to-refresh lists: onCreateView inflates the list layout, onViewCreated
 * passes the view to initViews, and initAdapterView unwraps the ListView, adds an optional header,
 * sends item clicks and long clicks to the fragment, sets the last-updated label and can remove
 * dividers.
 */
package com.example.motherfood.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.motherfood.R;
import com.example.motherfood.util.Tools;
import com.example.motherfood.view.refresh.PullToRefreshListView;

public abstract class BaseListFragment<D, L> extends
        BaseAdapterViewFragment<D, L, ListView> {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lib_list_content_simple, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Subclasses return false to hide the list's divider lines.
     */
    protected boolean isNeedDividerLine() {
        return true;
    }

    @Override
    protected void initAdapterView(View view) {
        // The view with id list must be a PullToRefreshListView, or this cast fails.
        mAdapterViewBase = (PullToRefreshListView) view.findViewById(R.id.list);

        mAdapterView = mAdapterViewBase.getRefreshableView();

        View headerView = initHeaderChildView();
        if (null != headerView) {
            ((PullToRefreshListView) mAdapterViewBase).addHeaderChildView(headerView);
        }

        mAdapterView.setOnItemClickListener(this);
        mAdapterView.setOnItemLongClickListener(this);

        // With no lastRefreshDate the label is empty; otherwise it is the last-time string
        // resource followed by the trimmed date.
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
}
