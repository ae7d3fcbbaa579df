package com.syrenex.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.syrenex.span.type.CustomSpan;

public class ItalicSpan extends StyleSpan implements CustomSpan {
    public ItalicSpan() {
        super(Typeface.ITALIC);
    }
}
