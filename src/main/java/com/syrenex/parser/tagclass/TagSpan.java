package com.syrenex.parser.tagclass;

public class TagSpan extends BaseTagClass {
    public TagSpan(String name) {
        super(name);
    }

    @Override
    public CssClassType getClassType() {
        return CssClassType.SPAN;
    }
}
