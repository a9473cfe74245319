package com.example.motherfood.view.observablescrollview;

public interface ObservableScrollViewCallbacks {
	void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	void onDownMotionEvent();

	void onUpOrCancelMotionEvent(ScrollState scrollState);
	
	/**
	 * This overload also carries the first visible list position.
	 */
	void onScrollChanged(int firstVisiblePosition,int scrollY, boolean firstScroll, boolean dragging);
}
