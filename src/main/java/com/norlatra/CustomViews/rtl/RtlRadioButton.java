/*
 * Radio button that, on its first measure, replaces left/start or right/end gravity with the
 * absolute side picked by Utils.isRTL, keeping the vertical part, so its label lines up with the
 * reading direction.
 */
package com.norlatra.CustomViews.rtl;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.norlatra.ToolsAndConstants.Utils;

public class RtlRadioButton extends RadioButton {

    /**
     * Starts true and is cleared on first use, so later measures keep the gravity already set
     * rather than flipping it again.
     */
    private boolean bIsSetGravity = true;

    public RtlRadioButton(Context context) {
        super(context);
    }

    public RtlRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RtlRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RtlRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*
        This code for change gravity param
         */
        if (bIsSetGravity) {
            bIsSetGravity = false;
            int baseGravity  = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;

            // In a right-to-left context left becomes right and right becomes left; otherwise the
            // same side is set again, now without the relative-direction flag.
            if (baseGravity == Gravity.START || baseGravity == Gravity.LEFT) {
                if (Utils.isRTL(getContext())) {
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

        // Measurement runs after the gravity change, so this first pass already uses the new
        // alignment.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
