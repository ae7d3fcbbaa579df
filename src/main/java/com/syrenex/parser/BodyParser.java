/*
 * Turns a BODY element into styled text: when CSS styles are present, every style that has an
 * Android character span is applied to the builder's text. The whole style list is then stored on
 * the text, and finish() runs before the builder is returned.
 */
package com.syrenex.parser;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.syrenex.HtmlElement;
import com.syrenex.parser.paragraph.AbstractParagraphParser;
import com.syrenex.parser.style.BaseStyle;
import com.syrenex.span.BodySpan;

import java.util.List;

public class BodyParser extends AbstractParagraphParser {

    @Override
    public boolean canHandle(HtmlElement element) {
        return HtmlElement.BODY.equals(element);
    }

    @Override
    public Spanned parse() {
        List<BaseStyle> stylesList = getCssStyles();
        if (stylesList != null) {
            SpannableStringBuilder text = getSpannableStringBuilder();
            for (BaseStyle style : stylesList) {
                if (style.getAndroidCharacterSpan() != null) {
                    setCharSpan(text, style);
                }
            }

            BodySpan extractSpan = new BodySpan();
            extractSpan.setStylesList(stylesList);
            // A zero-length span at offset 0 carries the complete style list without marking any
            // characters.
            text.setSpan(extractSpan, 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        finish();
        return getSpannableStringBuilder();
    }
}
