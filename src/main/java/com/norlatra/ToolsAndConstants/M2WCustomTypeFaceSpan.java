package com.norlatra.ToolsAndConstants;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws and measures the spanned text with the given typeface (a font loaded from assets) instead
 * of the family name's system font.
 */
public class M2WCustomTypeFaceSpan extends TypefaceSpan {

    private final Typeface mTypeface;

    public M2WCustomTypeFaceSpan(String family, Typeface typeface) {
        super(family);
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(mTypeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }
}
