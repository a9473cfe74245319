package com.example.motherfood.util;

import android.widget.TextView;

public class TvDrawableUtils {

	/**
	 * Drawable resource ids around the text; 0 for none.
	 */
	public static void setCompoundDrawables(TextView tv, int left, int top, int right, int bottom) {
		tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}
}
