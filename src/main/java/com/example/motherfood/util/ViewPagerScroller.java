/*
 * Every scroll this Scroller runs lasts 800 ms, whatever duration the caller passes, so a pager
 * using it changes pages more slowly.
 */
package com.example.motherfood.util;

import android.content.Context;
import android.widget.Scroller;

/**
 * Slower page changes for the banner ViewPager.
 */
public class ViewPagerScroller extends Scroller {

	private static final int SCROLL_DURATION = 800;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}
}
