package com.syrenex.parser.paragraph;

import android.text.Spanned;
import android.text.style.BulletSpan;

import com.syrenex.HtmlElement;

/** li: a paragraph with a bullet. */
public class ListItemParser extends DivParser {

    @Override
    public boolean canHandle(HtmlElement element) {
        return HtmlElement.LI.equals(element);
    }

    @Override
    public Spanned parse() {
        super.parse();
        setParagraphSpan(getSpannableStringBuilder(), new BulletSpan());
        return getSpannableStringBuilder();
    }
}
