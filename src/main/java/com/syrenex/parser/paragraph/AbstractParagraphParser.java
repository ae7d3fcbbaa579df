package com.syrenex.parser.paragraph;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.syrenex.HtmlElement;
import com.syrenex.parser.style.BaseStyle;

import java.util.List;

/**
 * Parses one block element: init() at its start tag, parse() after its content was appended to
 * the text. Its styles cover the text from the start to the end of the element.
 */
public abstract class AbstractParagraphParser {
    private SpannableStringBuilder mText;
    private int mStart;
    private List<BaseStyle> mCssStyles;

    public abstract boolean canHandle(HtmlElement element);

    public abstract Spanned parse();

    /** cssStyles is null when the element has no CSS. */
    public void init(SpannableStringBuilder text, int start, List<BaseStyle> cssStyles) {
        mText = text;
        mStart = start;
        mCssStyles = cssStyles;
    }

    protected List<BaseStyle> getCssStyles() {
        return mCssStyles;
    }

    protected SpannableStringBuilder getSpannableStringBuilder() {
        return mText;
    }

    protected void setCharSpan(SpannableStringBuilder text, BaseStyle style) {
        if (mStart < text.length()) {
            text.setSpan(style.getAndroidCharacterSpan(), mStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Sets a paragraph span over the whole element, its closing line break included. */
    protected void setParagraphSpan(SpannableStringBuilder text, Object span) {
        if (mStart < text.length()) {
            text.setSpan(span, mStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Ends the element's paragraph with a line break, unless it is empty or ends with one already. */
    protected void finish() {
        int length = mText.length();
        if (length > mStart && mText.charAt(length - 1) != '\n') {
            mText.append('\n');
        }
    }
}
