package com.syrenex.parser;

import android.content.res.Resources;

/** Options for reading CSS: the screen density that turns CSS pixels into device pixels. */
public class ParserOptions {
    private final float mDensity = Resources.getSystem().getDisplayMetrics().density;

    public float getDensity() {
        return mDensity;
    }
}
