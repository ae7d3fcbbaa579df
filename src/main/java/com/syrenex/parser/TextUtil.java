package com.syrenex.parser;

import java.util.Locale;

public class TextUtil {
    /** The colour as CSS "#RRGGBB"; the alpha is dropped. */
    public static String toHtmlColor(int color) {
        return String.format(Locale.US, "#%06X", color & 0xFFFFFF);
    }
}
