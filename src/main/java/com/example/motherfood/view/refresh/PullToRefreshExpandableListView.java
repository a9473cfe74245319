/*
 * Pull to refresh over an ExpandableListView, which the base constructor obtains from
 * createRefreshableView. The inner list adds the base class's loading footer once, on the first
 * setAdapter, and exposes the platform setEmptyView under the accessor's name.
 */
package com.example.motherfood.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.example.motherfood.view.refresh.base.EmptyViewMethodAccessor;
import com.example.motherfood.view.refresh.base.PullToRefreshAdapterViewBase;

public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context) {
		ExpandableListView lv = new InternalExpandableListView(context);
		lv.setId(android.R.id.list);
		return lv;
	}

	private class InternalExpandableListView extends ExpandableListView implements EmptyViewMethodAccessor {
		/**
		 * setAdapter can run more than once; this flag keeps the footer from being added twice.
		 */
		private boolean mAddedFooter;

		InternalExpandableListView(Context context) {
			super(context);
		}

		@Override
		public void setAdapter(ExpandableListAdapter adapter) {
			if (!mAddedFooter) {
				// mLoadingFooter is built in the base constructor right after this list is
				// created, so it exists by the time a caller sets an adapter.
				addFooterView(mLoadingFooter, null, false);
				mAddedFooter = true;
			}
			super.setAdapter(adapter);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
