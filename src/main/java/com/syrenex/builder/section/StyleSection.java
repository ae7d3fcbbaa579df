package com.syrenex.builder.section;

import com.syrenex.parser.tagclass.BaseTagClass;

/** A run of text written inside a span with the styles of its class. */
public class StyleSection extends Section {
    private final BaseTagClass mCssClass;

    public StyleSection(int start, int end, BaseTagClass cssClass) {
        super(start, end);
        mCssClass = cssClass;
    }

    public BaseTagClass getCssClass() {
        return mCssClass;
    }
}
