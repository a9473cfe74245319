package com.example.motherfood.view.photoview.gestures;

import android.view.MotionEvent;

/**
 * Interface definition for a callback to be invoked when a {@link android.view.MotionEvent MotionEvent} has not yet
 * been fully handled by any {@link android.view.View OnTouchListener}.
 */
public interface GestureDetector {

	/**
	 * Analyzes a given {@link MotionEvent} and decides whether there are matching gestures. If yes, the given
	 * {@link OnGestureListener OnGestureListener} will be notified {@link OnGestureListener#onDrag(float, float) onDrag(...)} or {@link OnGestureListener#onFling(float, float, float, float) onFling(...)}.
	 * 
	 * @param event The MotionEvent to be analyzed.
	 */
	boolean onTouchEvent(MotionEvent event);

	/**
	 * Tells if the {@link GestureDetector} is currently scaling.
	 * 
	 * @return True if it is currently scaling, false otherwise.
	 */
	boolean isScaling();

	/**
	 * Sets the {@link OnGestureListener OnGestureListener} that shall be notified.
	 * 
	 * @param listener The OnGestureListener that shall be notified.
	 */
	void setOnGestureListener(OnGestureListener listener);

}
