package com.syrenex.parser.style;

import android.graphics.Color;
import android.text.style.CharacterStyle;

import com.syrenex.parser.BuilderHelper;
import com.syrenex.span.FontColorSpan;

/** CSS "color": "#rgb", "#rrggbb", "#rrggbbaa", "rgb(r, g, b)" or a colour name. */
public class StyleColor extends BaseStyle {
    static final String NAME = "color";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public CharacterStyle getAndroidCharacterSpan() {
        Integer color = parseColor(getValue());
        return color == null ? null : new FontColorSpan(color);
    }

    /** The colour of a CSS value, or null when it is not a (visible) colour. */
    static Integer parseColor(String value) {
        try {
            if (value.startsWith(BuilderHelper.RGB_FORMAT)) {
                value = BuilderHelper.convertFromRgbToHex(value);
            } else if (value.matches("#[0-9a-f]{3}")) {
                value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                        + value.charAt(3) + value.charAt(3);
            } else if (value.matches(BuilderHelper.HEX_PATTERN) && value.length() == 9) {
                // CSS writes the alpha last, Android first
                value = "#" + value.substring(7) + value.substring(1, 7);
            }
            int color = Color.parseColor(value);
            return Color.alpha(color) == 0 ? null : color;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
