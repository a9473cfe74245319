/*
 * An ImageView that listens for scroll callbacks but acts only when a touch ends with the scroll
 * state STOP. It then invalidates itself, so onDraw runs again. onDraw draws the image normally
 * and then draws the view's own drawing cache a second time, 100 pixels lower. The other callbacks
 * do nothing.
 */
package com.example.motherfood.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.motherfood.view.observablescrollview.ObservableScrollViewCallbacks;
import com.example.motherfood.view.observablescrollview.ScrollState;

public class MoveImageView extends ImageView implements ObservableScrollViewCallbacks {


    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        // getDrawingCache returns null when drawing caching is off or the view has no size, and
        // drawBitmap does not accept a null bitmap.
        Bitmap bitmap = getDrawingCache(true);
        if (bitmap != null) {
            // The copy is drawn at x 0 and y 100 with a default Paint.
            canvas.drawBitmap(bitmap, 0, 100, paint);
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // UP, DOWN and other states are ignored, so a redraw happens only when scrolling has
        // stopped.
        if (scrollState == ScrollState.STOP) {
            invalidate();
        }
    }

    @Override
    public void onScrollChanged(int firstVisiblePosition, int scrollY, boolean firstScroll, boolean dragging) {

    }
}
