/*
 * Pull to refresh whose inner list is an ObservableListView. The base class passes itself to
 * setOnScrollListener, and ObservableListView keeps that as its forwarded listener. As a result,
 * last-item detection and scroll-offset reporting both run on the same list.
 */
package com.example.motherfood.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.example.motherfood.view.observablescrollview.ObservableListView;
import com.example.motherfood.view.refresh.base.EmptyViewMethodAccessor;
import com.example.motherfood.view.refresh.base.PullToRefreshAdapterViewBase;

/**
 * Pull to refresh over an ObservableListView. Unlike PullToRefreshListView it has no header row of
 * its own: headers are added straight to the list.
 */
public class PullToRefreshObservableListView extends PullToRefreshAdapterViewBase<ObservableListView> {

	public PullToRefreshObservableListView(Context context) {
		super(context);
	}

	public PullToRefreshObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ObservableListView createRefreshableView(Context context) {
		ObservableListView lv = new InternalObservableListView(context);
		lv.setId(android.R.id.list);
		return lv;
	}

	private class InternalObservableListView extends ObservableListView implements EmptyViewMethodAccessor {
		/**
		 * setAdapter can run more than once; this flag keeps the loading footer from being added
		 * twice.
		 */
		private boolean mAddedFooter;

		InternalObservableListView(Context context) {
			super(context);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			if (!mAddedFooter) {
				// The footer is added before super.setAdapter, so it is part of the list from the
				// first adapter on.
				addFooterView(mLoadingFooter, null, false);
				mAddedFooter = true;
			}
			super.setAdapter(adapter);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Reaches the platform setEmptyView on the inner list, under the name
			// EmptyViewMethodAccessor requires.
			super.setEmptyView(emptyView);
		}
	}
}
