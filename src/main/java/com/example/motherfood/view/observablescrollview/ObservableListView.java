/*
 * Installs its own scroll listener, so a caller's listener still runs. On each scroll event it
 * turns the visible rows into an estimated pixel offset. That offset goes to the callbacks
 * together with the first visible position and the first-scroll and dragging flags. A touch down
 * sets both flags and resets the direction to STOP, each offset then sets UP or DOWN, and up or
 * cancel clears the flags and reports the last direction.
 */
package com.example.motherfood.view.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that reports its scroll position to ObservableScrollViewCallbacks. scrollY adds up
 * the heights of the rows above the first visible one, as far as they have been seen.
 */
public class ObservableListView extends ListView {
	private ObservableScrollViewCallbacks mCallbacks;
	private OnScrollListener mOriginalScrollListener;
	/**
	 * Last measured height per adapter position. Rows add to it as they become visible and it is
	 * never cleared, so after the data changes it can hold old heights.
	 */
	private SparseIntArray mChildHeights = new SparseIntArray();
	private ScrollState mScrollState = ScrollState.STOP;
	private int mPrevScrollY;
	private boolean mFirstScroll, mDragging;

	public ObservableListView(Context context) {
		super(context);
		init();
	}

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Goes to super because this class's own setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOriginalScrollListener != null) {
					mOriginalScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mOriginalScrollListener != null) {
					mOriginalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				dispatchScroll();
			}
		});
	}

	/** The listener set here is still called; the list keeps its own to follow scrolling. */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOriginalScrollListener = l;
	}

	public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
		mCallbacks = listener;
	}

	private void dispatchScroll() {
		if (mCallbacks == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			mChildHeights.put(first + i, getChildAt(i).getHeight());
		}
		// Pixels of the first visible row already scrolled past the top padding.
		int scrollY = getPaddingTop() - getChildAt(0).getTop();
		for (int i = 0; i < first; i++) {
			// Rows never measured count as the first visible row's height. Example: first = 3,
			// rows 0 and 2 seen at 100 and 120 px, row 1 unseen, top row 80 px tall at top −30,
			// padding 0. Then scrollY = 30 + 100 + 80 + 120 = 330.
			scrollY += mChildHeights.get(i, getChildAt(0).getHeight());
		}
		// An unchanged offset keeps the previous direction.
		if (mPrevScrollY < scrollY) {
			mScrollState = ScrollState.UP;
		} else if (scrollY < mPrevScrollY) {
			mScrollState = ScrollState.DOWN;
		}
		mPrevScrollY = scrollY;
		mCallbacks.onScrollChanged(scrollY, mFirstScroll, mDragging);
		mCallbacks.onScrollChanged(first, scrollY, mFirstScroll, mDragging);
		// Only the first scroll event after a touch down reports firstScroll as true.
		mFirstScroll = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A down event passes through onInterceptTouchEvent even when a child will consume it, so
		// the callbacks hear every gesture start.
		if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mFirstScroll = mDragging = true;
			mScrollState = ScrollState.STOP;
			mCallbacks.onDownMotionEvent();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (mCallbacks != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			mFirstScroll = mDragging = false;
			mCallbacks.onUpOrCancelMotionEvent(mScrollState);
		}
		return super.onTouchEvent(ev);
	}
}
