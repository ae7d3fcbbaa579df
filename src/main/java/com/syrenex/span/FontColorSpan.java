package com.syrenex.span;

import android.text.style.ForegroundColorSpan;

import com.syrenex.span.type.CustomSpan;

public class FontColorSpan extends ForegroundColorSpan implements CustomSpan {
    public FontColorSpan(int color) {
        super(color);
    }
}
