package com.syrenex.parser.tagclass;

public class TagDiv extends BaseTagClass {
    public TagDiv(String name) {
        super(name);
    }

    @Override
    public CssClassType getClassType() {
        return CssClassType.DIV;
    }
}
