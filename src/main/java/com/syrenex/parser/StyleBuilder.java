/*
 * Collects CSS text across appendStylesText calls and turns it into a StyleDoc with the given
 * options. No appends, or text of three characters or fewer, yields an empty StyleDoc instead.
 */
package com.syrenex.parser;

import com.syrenex.StyleDoc;

public class StyleBuilder {
    private final static int MIN_LENGTH = 3;
    private StringBuilder mStringBuilder;

    public void appendStylesText(String styles) {
        if (mStringBuilder == null) {
            mStringBuilder = new StringBuilder();
        }
        mStringBuilder.append(styles);
    }

    public StyleDoc build(ParserOptions options) {
        if (mStringBuilder != null && mStringBuilder.length() > MIN_LENGTH) {
            return StyleDoc.createFromText(mStringBuilder.toString(), options);
        } else {
            return new StyleDoc();
        }
    }
}
