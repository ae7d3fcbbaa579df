package com.norlatra.CustomViews.photoview.gestures;

/**
 * Interface definition for callbacks to be invoked by a {@link GestureDetector}.
 *
 */
public interface OnGestureListener {

    /**
     * Called with the movement since the previous drag event, not with absolute positions.
     */
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
