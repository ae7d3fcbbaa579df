/*
 * Text view that mirrors its horizontal gravity once, on the first measure, using Utils.isRTL, and
 * that absorbs drag events for which the framework text view throws IndexOutOfBoundsException;
 * RTLCustomFontTextView builds on it.
 */
package com.norlatra.CustomViews.rtl;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.widget.TextView;

import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.utils.Log;

public class RTLTextView extends TextView {

    private static final String TAG = RTLEditText.class.getName();
    /**
     * One-shot flag, cleared before setGravity so the swap happens a single time; a second pass
     * would otherwise turn an already mirrored RIGHT back to LEFT.
     */
    private boolean bIsSetGravity = true;

    public RTLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RTLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTLTextView(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RTLTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*
        This code for change gravity param
         */
        if (bIsSetGravity) {
            bIsSetGravity = false;
            // Masking strips the relative-direction bit, so START and END arrive here as LEFT and
            // RIGHT; center or fill values match neither branch and stay as they are.
            int baseGravity  = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;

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

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        // An IndexOutOfBoundsException from the framework drag handling is logged and the event is
        // reported as handled, so it does not propagate to the caller.
        try {
            return super.onDragEvent(event);
        }
        catch(IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage(), e);
            return true;
        }
    }
}
