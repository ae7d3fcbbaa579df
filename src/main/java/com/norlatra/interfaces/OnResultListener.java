/*
 * Callback interface that reports a single boolean outcome through onResult.
 */
package com.norlatra.interfaces;

public interface OnResultListener {
    void onResult(boolean result);
}
