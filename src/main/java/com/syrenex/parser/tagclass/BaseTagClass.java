package com.syrenex.parser.tagclass;

import com.syrenex.parser.style.BaseStyle;

import java.util.ArrayList;
import java.util.List;

/** A named set of CSS styles for one kind of element. */
public abstract class BaseTagClass {
    public enum CssClassType {
        DIV, LI, UL, SPAN
    }

    private final String mName;
    private final List<BaseStyle> mStylesList = new ArrayList<>();

    public BaseTagClass(String name) {
        mName = name;
    }

    public abstract CssClassType getClassType();

    public void addStyle(BaseStyle style) {
        mStylesList.add(style);
    }

    public List<BaseStyle> getStylesList() {
        return mStylesList;
    }

    /** The styles as the value of a style attribute, "a:b;c:d". */
    public String toCss() {
        StringBuilder css = new StringBuilder();
        for (BaseStyle style : mStylesList) {
            css.append(css.length() > 0 ? ";" : "").append(style.toCss());
        }
        return css.toString();
    }
}
