package com.norlatra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when scrolling starts and when it has come to rest.
 */
public class CustomScrollView extends ScrollView {

    // Scrolling counts as stopped when the position has not changed for this long.
    private static final int STOP_DELAY_MS = 100;

    private ChangeScrollStatusListener mListener;
    private boolean mIsScrolling = false;

    private final Runnable mStopCheck = new Runnable() {
        @Override
        public void run() {
            mIsScrolling = false;
            if (mListener != null) {
                mListener.onStopScroll();
            }
        }
    };

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollStatusListener(ChangeScrollStatusListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!mIsScrolling) {
            mIsScrolling = true;
            if (mListener != null) {
                mListener.onStartScroll();
            }
        }
        removeCallbacks(mStopCheck);
        postDelayed(mStopCheck, STOP_DELAY_MS);
    }

    public interface ChangeScrollStatusListener {
        void onStartScroll();

        void onStopScroll();
    }
}
