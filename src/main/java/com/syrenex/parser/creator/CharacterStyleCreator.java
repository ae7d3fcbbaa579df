package com.syrenex.parser.creator;

import android.graphics.Color;
import android.text.style.CharacterStyle;

import com.syrenex.parser.TextUtil;
import com.syrenex.parser.style.BaseStyle;
import com.syrenex.span.BoldSpan;
import com.syrenex.span.CustomUnderlineSpan;
import com.syrenex.span.FontColorSpan;
import com.syrenex.span.FontHighlightSpan;
import com.syrenex.span.ItalicSpan;

/** CSS for the editor's own spans; other spans (spell check, composing text) give none. */
public class CharacterStyleCreator extends StyleClassCreator<CharacterStyle> {
    @Override
    public BaseStyle[] create(CharacterStyle span) {
        String css = null;
        if (span instanceof BoldSpan) {
            css = "font-weight:bold";
        } else if (span instanceof ItalicSpan) {
            css = "font-style:italic";
        } else if (span instanceof CustomUnderlineSpan) {
            css = "text-decoration:underline";
        } else if (span instanceof FontColorSpan) {
            css = color("color", ((FontColorSpan) span).getForegroundColor());
        } else if (span instanceof FontHighlightSpan) {
            css = color("background-color", ((FontHighlightSpan) span).getBackgroundColor());
        }
        return css == null ? new BaseStyle[0] : new BaseStyle[]{BaseStyle.parseFromString(css)};
    }

    // A transparent colour (no highlight) is not written.
    private static String color(String name, int color) {
        return Color.alpha(color) == 0 ? null : name + ":" + TextUtil.toHtmlColor(color);
    }
}
