package com.syrenex.parser.style;

import android.text.style.CharacterStyle;

import com.syrenex.span.FontHighlightSpan;

public class StyleBackgroundColor extends BaseStyle {
    static final String NAME = "background-color";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public CharacterStyle getAndroidCharacterSpan() {
        Integer color = StyleColor.parseColor(getValue());
        return color == null ? null : new FontHighlightSpan(color);
    }
}
