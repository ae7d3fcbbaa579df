package com.syrenex.parser.paragraph;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ParagraphStyle;

import com.syrenex.HtmlElement;
import com.syrenex.parser.style.BaseStyle;

import java.util.List;

/** div, p, ul, ol, and any other block element: a paragraph with its character and margin styles. */
public class DivParser extends AbstractParagraphParser {

    @Override
    public boolean canHandle(HtmlElement element) {
        return HtmlElement.DIV.equals(element) || HtmlElement.P.equals(element)
                || HtmlElement.UL.equals(element) || HtmlElement.OL.equals(element);
    }

    @Override
    public Spanned parse() {
        List<BaseStyle> stylesList = getCssStyles();
        SpannableStringBuilder text = getSpannableStringBuilder();
        if (stylesList != null) {
            for (BaseStyle style : stylesList) {
                if (style.getAndroidCharacterSpan() != null) {
                    setCharSpan(text, style);
                }
            }
        }
        finish();
        if (stylesList != null) {
            for (BaseStyle style : stylesList) {
                ParagraphStyle span = style.getAndroidParagraphSpan();
                if (span != null) {
                    setParagraphSpan(text, span);
                }
            }
        }
        return text;
    }
}
