package com.syrenex.parser.style;

import android.text.style.CharacterStyle;

import com.syrenex.span.CustomUnderlineSpan;

public class StyleUnderline extends BaseStyle {
    static final String NAME = "text-decoration";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public CharacterStyle getAndroidCharacterSpan() {
        return getValue().contains("underline") ? new CustomUnderlineSpan() : null;
    }
}
