package com.syrenex.parser.tagclass;

public class TagUnorderedList extends BaseTagClass {
    public TagUnorderedList(String name) {
        super(name);
    }

    @Override
    public CssClassType getClassType() {
        return CssClassType.UL;
    }
}
