package com.syrenex.parser.creator;

import android.text.style.LeadingMarginSpan;
import android.text.style.ParagraphStyle;

import com.syrenex.parser.ParserOptions;
import com.syrenex.parser.style.BaseStyle;

public class ParagraphStyleCreator extends StyleClassCreator<ParagraphStyle> {
    private final ParserOptions mOptions = new ParserOptions();

    @Override
    public BaseStyle[] create(ParagraphStyle span) {
        // Bullets (also leading margins) are written as list items, not as margins.
        if (span instanceof LeadingMarginSpan.Standard) {
            int margin = Math.round(((LeadingMarginSpan.Standard) span).getLeadingMargin(true) / mOptions.getDensity());
            return new BaseStyle[]{BaseStyle.parseFromString("margin-left:" + margin + "px")};
        }
        return new BaseStyle[0];
    }
}
