package com.norlatra.CustomViews.photoview.gestures;

import android.view.MotionEvent;

/**
 * Detects drag, fling and scale gestures and reports them to an {@link OnGestureListener}.
 */
public interface GestureDetector {

    /**
     * True while the current touch sequence is being treated as a drag.
     */
    boolean isDragging();

    boolean isScaling();

    /**
     * Feed every touch event here; the return value reports whether it was consumed.
     */
    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);
}
