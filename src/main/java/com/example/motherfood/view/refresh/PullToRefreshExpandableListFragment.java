package com.example.motherfood.view.refresh;

import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * An easy way to create a Fragment which has a PullToRefreshExpandableListView as it's only child.
 *
 */
public class PullToRefreshExpandableListFragment extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

    @Override
    protected PullToRefreshExpandableListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The inflater and saved state are unused. The view is built straight from the host
        // activity, so the fragment must be attached.
        return new PullToRefreshExpandableListView(getActivity());
    }

}
