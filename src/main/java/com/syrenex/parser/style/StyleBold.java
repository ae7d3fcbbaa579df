package com.syrenex.parser.style;

import android.text.style.CharacterStyle;

import com.syrenex.span.BoldSpan;

public class StyleBold extends BaseStyle {
    static final String NAME = "font-weight";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public CharacterStyle getAndroidCharacterSpan() {
        String value = getValue();
        boolean bold = value.startsWith("bold") || (value.matches("\\d+") && Integer.parseInt(value) >= 600);
        return bold ? new BoldSpan() : null;
    }
}
