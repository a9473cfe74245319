/*
 * Builds its only child itself: a RelativeLayout with a FrameLayout header inside. Callers add
 * content through getContainer and header views through getHeaderContainer. A zoom begins on a
 * move while the view is scrolled to the top. From then on the header's height follows the finger,
 * and on up or cancel an animation returns it to the height it had when the zoom began. Touch
 * down, scroll changes and up or cancel also drive the callbacks with direction, first-scroll and
 * dragging state.
 */
package com.example.motherfood.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.example.motherfood.R;
import com.example.motherfood.view.observablescrollview.ObservableScrollViewCallbacks;
import com.example.motherfood.view.observablescrollview.ScrollState;

/**
 * A scroll view holding a RelativeLayout (getContainer) whose first child is the header container
 * (id ptzsv_head). Pulled down at the top, the header grows with half the finger's travel and
 * springs back on release. Scrolling is reported to the ObservableScrollViewCallbacks.
 */
public class PullToZoomScrollView extends ScrollView {
    private RelativeLayout container;
    private FrameLayout headerContainer;
    private ObservableScrollViewCallbacks callbacks;
    private ScrollState scrollState = ScrollState.STOP;
    private boolean firstScroll, dragging;
    /** Finger position where the zoom started, or -1 while not zooming. */
    private float zoomStartY = -1;
    /**
     * Header height measured when the zoom began; the height the animation returns to.
     */
    private int headerHeight;

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new RelativeLayout(context);
        headerContainer = new FrameLayout(context);
        // The id lets other views in the RelativeLayout container be placed by rules relative to
        // the header.
        headerContainer.setId(R.id.ptzsv_head);
        container.addView(headerContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ViewGroup getHeaderContainer() {
        return headerContainer;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks = listener;
    }

    private void setHeaderHeight(int height) {
        // A fixed height replaces WRAP_CONTENT. After the first zoom, the header therefore keeps a
        // pixel height even once it has sprung back.
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down event passes through onInterceptTouchEvent even when a child will consume it, so
        // the callbacks hear every gesture start.
        if (callbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            firstScroll = dragging = true;
            scrollState = ScrollState.STOP;
            callbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A zoom starts only at the very top. The first move there becomes the zoom
                // origin, so travel before it doesn't count.
                if (zoomStartY < 0 && getScrollY() == 0) {
                    zoomStartY = ev.getY();
                    headerHeight = headerContainer.getHeight();
                }
                if (zoomStartY >= 0) {
                    // Example: start at 300 and finger at 500 gives (500 − 300) / 2 = 100 px of
                    // extra header. The integer cast drops half pixels.
                    int dy = (int) ((ev.getY() - zoomStartY) / 2);
                    if (dy > 0) {
                        setHeaderHeight(headerHeight + dy);
                        // Returning here skips super.onTouchEvent, so the view doesn't scroll
                        // while the header grows.
                        return true;
                    }
                    // Pushed back above the start: the header returns and the view scrolls again.
                    setHeaderHeight(headerHeight);
                    // The next move at the top starts a new zoom from that finger position.
                    zoomStartY = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zoomStartY >= 0) {
                    zoomStartY = -1;
                    // Animates from the last height set back to the starting height over 200 ms.
                    ValueAnimator animator = ValueAnimator.ofInt(headerContainer.getLayoutParams().height, headerHeight);
                    animator.setDuration(200);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setHeaderHeight((Integer) animation.getAnimatedValue());
                        }
                    });
                    animator.start();
                }
                // The callbacks hear up and cancel whether or not a zoom ran, and the event still
                // goes on to the ScrollView.
                if (callbacks != null) {
                    firstScroll = dragging = false;
                    callbacks.onUpOrCancelMotionEvent(scrollState);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            // An unchanged offset keeps the previous direction.
            if (t > oldt) {
                scrollState = ScrollState.UP;
            } else if (t < oldt) {
                scrollState = ScrollState.DOWN;
            }
            // Only the offset overload is called here; no first visible position is reported.
            callbacks.onScrollChanged(t, firstScroll, dragging);
            // Only the first scroll change after a touch down reports firstScroll as true.
            firstScroll = false;
        }
    }
}
