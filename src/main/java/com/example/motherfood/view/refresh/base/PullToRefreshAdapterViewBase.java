/*
 * Adds list behaviour to the pull-to-refresh base. The inner list's scroll events come here to
 * find out when the end of the list is on screen. Pull readiness is judged from the positions of
 * the first and last children. init runs after the base constructor has created the list, so the
 * scroll listener and the footer exist before any adapter is set.
 */
package com.example.motherfood.view.refresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull to refresh over a list. Subclass lists add mLoadingFooter as their footer when their
 * adapter is first set; setAutoLoadingVisable shows or hides its "loading more" row.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> implements
		AbsListView.OnScrollListener {

	protected FrameLayout mLoadingFooter;
	private LinearLayout mLoadingMore;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;
	private int mLastTotalCount;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		getRefreshableView().setOnScrollListener(this);
		// 10 dp converted to pixels; for example, density 2.0 gives 20 px.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mLoadingMore = new LinearLayout(context);
		mLoadingMore.setGravity(Gravity.CENTER);
		mLoadingMore.setPadding(padding, padding, padding, padding);
		mLoadingMore.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView tv = new TextView(context);
		tv.setText("正在加载...");
		tv.setPadding(padding, 0, 0, 0);
		mLoadingMore.addView(tv);
		// Hidden at first. The footer frame is still in the list but shows nothing until
		// setAutoLoadingVisable(true).
		mLoadingMore.setVisibility(GONE);
		mLoadingFooter = new FrameLayout(context);
		mLoadingFooter.addView(mLoadingMore, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	public void setAutoLoadingVisable(boolean visable) {
		mLoadingMore.setVisibility(visable ? VISIBLE : GONE);
	}

	/** The listener hears when the last row comes into view, and again when rows were added. */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount counts header and footer rows. The state is true once the screen reaches
		// the second-to-last of them. Example: first 10 with 9 rows visible out of 20 gives 19 ≥
		// 19.
		boolean visible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
		// Scrolling within the end region while the total stays the same does not fire again.
		boolean notify = visible && (!mLastItemVisible || totalItemCount != mLastTotalCount);
		mLastItemVisible = visible;
		mLastTotalCount = totalItemCount;
		if (notify && mOnLastItemVisibleListener != null) {
			mOnLastItemVisibleListener.onLastItemVisible();
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected boolean isReadyForPullStart() {
		T list = getRefreshableView();
		// Ready when the list is empty or its first row sits at or below the top padding.
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T list = getRefreshableView();
		int count = list.getChildCount();
		// Ready when the list is empty or its last position is on screen with its bottom at or
		// above the bottom padding.
		return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
	}
}
