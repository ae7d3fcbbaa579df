package com.syrenex.parser.style;

import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;

import com.syrenex.parser.ParserOptions;

import java.util.Locale;

/** One CSS declaration ("name:value") and the Android span it stands for. */
public abstract class BaseStyle {
    private String mValue;

    /** Parses "name: value"; null for a property the converter does not use. */
    public static BaseStyle parseFromString(String declaration) {
        int colon = declaration.indexOf(':');
        if (colon < 0) {
            return null;
        }
        BaseStyle style;
        switch (declaration.substring(0, colon).trim().toLowerCase(Locale.US)) {
            case StyleBold.NAME: style = new StyleBold(); break;
            case StyleItalic.NAME: style = new StyleItalic(); break;
            case StyleUnderline.NAME: case "text-decoration-line": style = new StyleUnderline(); break;
            case StyleColor.NAME: style = new StyleColor(); break;
            case StyleBackgroundColor.NAME: case "background": style = new StyleBackgroundColor(); break;
            case StyleMargin.NAME: style = new StyleTextMargin(); break;
            default: return null;
        }
        style.setValue(declaration.substring(colon + 1).replace("!important", "").trim().toLowerCase(Locale.US));
        return style;
    }

    public abstract String getName();

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public void readOptions(ParserOptions options) {
    }

    /** A new span for this style, or null when it sets no character style. */
    public CharacterStyle getAndroidCharacterSpan() {
        return null;
    }

    /** A new paragraph span for this style, or null. */
    public ParagraphStyle getAndroidParagraphSpan() {
        return null;
    }

    public String toCss() {
        return getName() + ":" + getValue();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && toCss().equals(((BaseStyle) o).toCss());
    }

    @Override
    public int hashCode() {
        return toCss().hashCode();
    }
}
