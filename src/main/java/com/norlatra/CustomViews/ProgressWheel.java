package com.norlatra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's progress wheel: the materialish-progress wheel under the name the layouts use.
 */
public class ProgressWheel extends com.pnikosis.materialishprogress.ProgressWheel {

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
