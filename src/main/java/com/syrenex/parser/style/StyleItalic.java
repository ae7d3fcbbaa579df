package com.syrenex.parser.style;

import android.text.style.CharacterStyle;

import com.syrenex.span.ItalicSpan;

public class StyleItalic extends BaseStyle {
    static final String NAME = "font-style";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public CharacterStyle getAndroidCharacterSpan() {
        return getValue().equals("italic") || getValue().equals("oblique") ? new ItalicSpan() : null;
    }
}
