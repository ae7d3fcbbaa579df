/*
 * Single-method callback that receives a Bitmap after it is fetched.
 */
package com.norlatra.Listeners;

import android.graphics.Bitmap;

public interface OnFetchBitmapListener {
    void onFetch(Bitmap bitmap);
}
