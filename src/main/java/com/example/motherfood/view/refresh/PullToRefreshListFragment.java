package com.example.motherfood.view.refresh;

import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * An easy way to create a Fragment which has a PullToRefreshListView as it's
 * only child.
 * 
 */
public class PullToRefreshListFragment extends
		PullToRefreshBaseListFragment<PullToRefreshListView> {

	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(
			LayoutInflater inflater, Bundle savedInstanceState) {
		// The inflater and saved state are unused. The view is built from getActivity(), so the
		// fragment must be attached.
		return new PullToRefreshListView(getActivity());
	}

}
