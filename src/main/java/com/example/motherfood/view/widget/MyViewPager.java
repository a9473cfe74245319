package com.example.motherfood.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the image browsers' layout (view_image_browser).
 */
public class MyViewPager extends ViewPager {

    /**
     * The attribute constructor is needed because the view is inflated from a layout.
     */
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
