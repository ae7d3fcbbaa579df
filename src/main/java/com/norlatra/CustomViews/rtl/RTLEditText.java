/*
 * Edit text that, on its first measure pass, rewrites left/start or right/end horizontal gravity
 * into an absolute side chosen by Utils.isRTL, so start-aligned text sits on the right in a
 * right-to-left context; vertical gravity is kept and centered text is left alone.
 */
package com.norlatra.CustomViews.rtl;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import com.norlatra.CustomViews.CustomEditTextWithWrapDragNDropMethod;
import com.norlatra.ToolsAndConstants.Utils;

public class RTLEditText extends CustomEditTextWithWrapDragNDropMethod {

    /**
     * Cleared on the first measure so the rewrite runs once; otherwise each later pass would see
     * the already mirrored side and flip it back.
     */
    private boolean bIsSetGravity = true;

    public RTLEditText(Context context) {
        super(context);
    }

    public RTLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTLEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RTLEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*
        This code for change gravity param
         */
        if (bIsSetGravity) {
            bIsSetGravity = false;
            // The horizontal mask drops the relative-direction flag, so START reads as LEFT and
            // END as RIGHT.
            int baseGravity  = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;

            if (baseGravity == Gravity.START || baseGravity == Gravity.LEFT) {
                if (Utils.isRTL(getContext())) {
                    // Example: LEFT | CENTER_VERTICAL in a right-to-left context becomes RIGHT |
                    // CENTER_VERTICAL.
                    setGravity(Gravity.RIGHT | verticalGravity);
                } else {
                    setGravity(Gravity.LEFT | verticalGravity);
                }

            } else if (baseGravity == Gravity.END || baseGravity == Gravity.RIGHT) {
                if (Utils.isRTL(getContext())) {
                    setGravity(Gravity.LEFT | verticalGravity);
                } else {
                    setGravity(Gravity.RIGHT | verticalGravity);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
