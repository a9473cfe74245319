package com.example.motherfood.view.photoview.gestures;

/**
 * Interface definition for a callback to be invoked when a touch event is being handled by a {@link
 * com.example.motherfood.view.photoview.gestures.GestureDetector}.
 * <p/>
 *
 */
public interface OnGestureListener {

    /**
     * Callback for when a drag event is being performed.
     *
     * @param dx Distance to move in the x-direction
     * @param dy Distance to move in the y-direction
     */
    void onDrag(float dx, float dy);

    /**
     * Callback for when a fling event is ocurring.
     *
     * @param startX Horizontal starting position of fling.
     * @param startY Vertical starting position of fling.
     * @param velocityX Velocity of fling in the x-direction
     * @param velocityY Velocity of fling in the y-direction
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * Callback for when a scale event is taking place.
     *
     * @param scaleFactor Amount to scale by
     * @param focusX Focal point for the scale event, x-axis.
     * @param focusY Focal point for the scale event, y-axis.
     */
    void onScale(float scaleFactor, float focusX, float focusY);

}
