/*
 * Builds a CustomGestureDetector for the context, attaches the listener, and returns it through
 * the GestureDetector interface.
 */
package com.norlatra.CustomViews.photoview.gestures;

import android.content.Context;

public final class VersionedGestureDetector {

    public static GestureDetector newInstance(Context context, OnGestureListener listener) {
        final GestureDetector detector = new CustomGestureDetector(context);
        detector.setOnGestureListener(listener);
        return detector;
    }

}
