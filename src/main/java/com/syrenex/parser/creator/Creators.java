package com.syrenex.parser.creator;

import android.text.style.CharacterStyle;

/** The creators used to turn the spans of a text section into CSS. */
public class Creators {
    private final StyleClassCreator<CharacterStyle> mCharacterStyleCreator = new CharacterStyleCreator();

    public StyleClassCreator<CharacterStyle> getCharacterStyleCreator() {
        return mCharacterStyleCreator;
    }
}
