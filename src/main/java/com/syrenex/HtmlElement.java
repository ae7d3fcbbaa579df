package com.syrenex;

import java.util.Locale;

/**
 * The HTML elements the converter knows. Inline elements that stand for a style carry it as CSS.
 */
public enum HtmlElement {
    BODY, DIV, P, UL, OL, LI, BR, SPAN, FONT,
    B("font-weight:bold"), STRONG("font-weight:bold"), I("font-style:italic"), EM("font-style:italic"),
    U("text-decoration:underline");

    private final String mImpliedStyle;

    HtmlElement() {
        this(null);
    }

    HtmlElement(String impliedStyle) {
        mImpliedStyle = impliedStyle;
    }

    public String getImpliedStyle() {
        return mImpliedStyle;
    }

    /** The element of a tag name, or null for a tag not listed. */
    public static HtmlElement fromTag(String tag) {
        for (HtmlElement element : values()) {
            if (element.toString().equals(tag)) {
                return element;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
