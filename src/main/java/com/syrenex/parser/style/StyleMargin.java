package com.syrenex.parser.style;

/** The left margin of a paragraph in CSS pixels, a plain number. */
public class StyleMargin extends BaseStyle {
    static final String NAME = "margin-left";

    @Override
    public String getName() {
        return NAME;
    }

    public void setValue(int value) {
        setValue(String.valueOf(value));
    }

    @Override
    public String toCss() {
        return NAME + ":" + getValue() + "px";
    }
}
