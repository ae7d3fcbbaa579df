package com.syrenex.parser.creator;

import com.syrenex.parser.style.BaseStyle;

/** Turns an Android span into the CSS styles it stands for (an empty array for none). */
public abstract class StyleClassCreator<T> {
    public abstract BaseStyle[] create(T span);
}
