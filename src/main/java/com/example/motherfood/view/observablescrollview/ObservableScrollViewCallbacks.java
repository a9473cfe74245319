package com.example.motherfood.view.observablescrollview;

public interface ObservableScrollViewCallbacks {
	void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	void onDownMotionEvent();

	void onUpOrCancelMotionEvent(ScrollState scrollState);
	
	/**
	 * This overload also carries scrollX, for views that scroll horizontally.
	 */
	void onScrollChanged(int scrollX,int scrollY, boolean firstScroll, boolean dragging);
}
