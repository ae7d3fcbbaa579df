package com.norlatra.helper;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller put into a ViewPager in place of its own. After setUseCustomDuration() the next scroll
 * the pager starts runs for a fixed time, so callers know when the page change has finished; later
 * scrolls (swipes) use the duration the pager asks for.
 */
public class FixedSpeedScroller extends Scroller {

    private static final int CUSTOM_DURATION = 500;
    private boolean mUseCustomDuration = false;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public void setUseCustomDuration() {
        mUseCustomDuration = true;
    }

    public int getCustomDuration() {
        return CUSTOM_DURATION;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        if (mUseCustomDuration) {
            mUseCustomDuration = false;
            duration = CUSTOM_DURATION;
        }
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
