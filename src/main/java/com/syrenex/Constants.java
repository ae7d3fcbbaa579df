package com.syrenex;

public class Constants {
    /** U+2063, the zero-width character the editor puts in an empty styled span. */
    public static final char INVISIBLE_SYMBOL = '\u2063';
}
