/*
 * Hides or shows controls in response to list scrolling. The four-argument onScrollChanged adds up
 * scroll deltas and calls the subclass's onHide or onShow once the total passes a pixel threshold;
 * the other callbacks do nothing.
 */
package com.example.motherfood.itf;

import com.example.motherfood.android.MyApplication;
import com.example.motherfood.util.DensityUtil;
import com.example.motherfood.view.observablescrollview.ObservableScrollViewCallbacks;
import com.example.motherfood.view.observablescrollview.ScrollState;

/**
 * 描述：实现监听滚动事件
 */
public abstract class HidingScrollListener implements ObservableScrollViewCallbacks {
    /**
     * 20dp converted to pixels once, when the class initializes, so the application instance must
     * already exist by then.
     */
    private static final int HIDE_THRESHOLD = DensityUtil.dip2px(MyApplication.getInstance(), 20.0f);// 滚动阀值
    /**
     * Grows only in the direction that would flip the current state, and is reset to 0 after each
     * flip.
     */
    private int mScrolledDistance = 0;// 滚动的距离
    private boolean mControlsVisible = true;// 控件是否可见
    /**
     * The scrollY from the previous call, used to derive each call's delta.
     */
    private int preY;

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onScrollChanged(int firstVisiblePosition, int scrollY, boolean firstScroll, boolean dragging) {

        // 滚动到头部直接显示
        if (firstVisiblePosition == 0) {
            if (!mControlsVisible) {
                onShow();
                mControlsVisible = true;
            }
        } else {// 滚动到非头部开始计算

            // Tests the total from earlier calls, so the flip lands one call late: with a 40px
            // threshold, scrollY 0→30→50→55 hides on the 55 call.
            if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {// mScrolledDistance >0表示手指上移
                onHide();
                mControlsVisible = false;
                mScrolledDistance = 0;
            } else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {// mScrolledDistance <0表示手指下移
                onShow();
                mControlsVisible = true;
                mScrolledDistance = 0;
            }
        }
        // 叠加滚动事件
        if ((mControlsVisible && scrollY - preY > 0) || (!mControlsVisible && scrollY - preY < 0)) {
            mScrolledDistance += (scrollY - preY);
        }
        preY = scrollY;

    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    public abstract void onHide();

    public abstract void onShow();
}
