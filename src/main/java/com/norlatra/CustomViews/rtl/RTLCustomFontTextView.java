/*
 * Text view that, when inflated from XML, loads the fonts/roboto-medium.ttf asset as its typeface
 * and sizes its text from the splash_skip_text_size dimension, on top of the gravity mirroring it
 * inherits from RTLTextView; the code-only constructor applies neither.
 */
package com.norlatra.CustomViews.rtl;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

public class RTLCustomFontTextView extends RTLTextView {

    public RTLCustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setCustomFont(context, attrs);
        // getDimension returns pixels, so dividing by density gives dp again before it is applied
        // in dip units; for 27 px at density 2.0 the size is 13.5, cut to 13 by the int cast.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(getResources().getDimension(R.dimen.splash_skip_text_size) / getResources().getDisplayMetrics().density));
    }

    public RTLCustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setCustomFont(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(getResources().getDimension(R.dimen.splash_skip_text_size) / getResources().getDisplayMetrics().density));
    }

    public RTLCustomFontTextView(Context context) {
        super(context);
    }

    private void setCustomFont(Context context,AttributeSet attrs) {
        setCustomFont(context);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(getResources().getDimension(R.dimen.splash_skip_text_size) / getResources().getDisplayMetrics().density));
    }

    public boolean setCustomFont(Context context) {
        Typeface tf;
        try {

            tf = TypefaceHelper.getTypeface(context, "fonts/roboto-medium.ttf");
        }catch (Exception e) {
            // A failed lookup keeps the inherited typeface and reports false.
            return false;
        }

        setTypeface(tf);
        return true;
    }
}
