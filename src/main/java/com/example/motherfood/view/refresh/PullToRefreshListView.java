package com.example.motherfood.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.motherfood.view.refresh.base.EmptyViewMethodAccessor;
import com.example.motherfood.view.refresh.base.PullToRefreshAdapterViewBase;

/**
 * The list's position 0 is a header row holding the views given to addHeaderChildView, so item
 * positions start at 1.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	// Set from createRefreshableView during the super constructor, so it has no initializer.
	private LinearLayout mHeaderFrame;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView lv = new InternalListView(context);
		// The id lets a ListFragment find this list as its own.
		lv.setId(android.R.id.list);
		mHeaderFrame = new LinearLayout(context);
		mHeaderFrame.setOrientation(LinearLayout.VERTICAL);
		// Added before any adapter and not selectable, so the frame is always position 0.
		lv.addHeaderView(mHeaderFrame, null, false);
		return lv;
	}

	public void addHeaderChildView(View view) {
		// Views stack inside the header frame in the order they are added, all within position 0.
		mHeaderFrame.addView(view);
	}

	private class InternalListView extends ListView implements EmptyViewMethodAccessor {
		private boolean mAddedFooter;

		InternalListView(Context context) {
			super(context);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			// The loading footer goes in when the adapter is first set, after any footers added before.
			if (!mAddedFooter) {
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
