package com.syrenex.parser.tagclass;

public class TagListItem extends BaseTagClass {
    public TagListItem(String name) {
        super(name);
    }

    @Override
    public CssClassType getClassType() {
        return CssClassType.LI;
    }
}
