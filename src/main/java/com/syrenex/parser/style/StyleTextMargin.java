package com.syrenex.parser.style;

import android.text.style.LeadingMarginSpan;
import android.text.style.ParagraphStyle;

import com.syrenex.parser.ParserOptions;

/** The left margin as CSS text with its unit ("12px", "2em", "9pt"). */
public class StyleTextMargin extends BaseStyle {
    private float mDensity = 1f;

    @Override
    public String getName() {
        return StyleMargin.NAME;
    }

    @Override
    public void readOptions(ParserOptions options) {
        mDensity = options.getDensity();
    }

    @Override
    public ParagraphStyle getAndroidParagraphSpan() {
        String value = getValue();
        float factor = value.endsWith("em") ? 16 : value.endsWith("pt") ? 4f / 3 : value.endsWith("%") ? 0 : 1;
        try {
            int pixels = Math.round(Float.parseFloat(value.replaceAll("[^0-9.]", "")) * factor * mDensity);
            return pixels > 0 ? new LeadingMarginSpan.Standard(pixels) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
