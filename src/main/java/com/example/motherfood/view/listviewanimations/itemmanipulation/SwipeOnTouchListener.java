package com.example.motherfood.view.listviewanimations.itemmanipulation;

import android.view.View;

/**
 * An {@link android.view.View.OnTouchListener} that can report whether a swipe is in progress.
 */
public interface SwipeOnTouchListener extends View.OnTouchListener {

    /**
     * Reports true while this listener is tracking a swipe gesture.
     */
    boolean isSwiping();

}
