package com.syrenex.span;

import com.syrenex.parser.style.BaseStyle;

import java.util.List;

/** Zero-length marker holding the CSS of the parsed body, so that it is written back with the text. */
public class BodySpan {
    private List<BaseStyle> mStylesList;

    public List<BaseStyle> getStylesList() {
        return mStylesList;
    }

    public void setStylesList(List<BaseStyle> stylesList) {
        mStylesList = stylesList;
    }
}
