package com.syrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.syrenex.span.BoldSpan;
import com.syrenex.span.CustomUnderlineSpan;
import com.syrenex.span.FontColorSpan;
import com.syrenex.span.FontHighlightSpan;
import com.syrenex.span.ItalicSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The composer's rich text survives HTML: the styles set by the editor come back from the HTML it sends. */
@RunWith(RobolectricTestRunner.class)
public class HTMLTest {

    @Test
    public void roundTripKeepsBoldItalicUnderlineAndColours() {
        SpannableStringBuilder text = new SpannableStringBuilder("bold italic under red marked\nplain");
        text.setSpan(new BoldSpan(), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ItalicSpan(), 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new CustomUnderlineSpan(), 12, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new FontColorSpan(Color.RED), 18, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new FontHighlightSpan(Color.YELLOW), 22, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String html = HTML.toHtml(text);
        assertTrue(html, html.contains("<body>") && html.contains("font-weight:bold"));
        Spanned back = HTML.fromHtml(html);

        assertEquals("bold italic under red marked\nplain\n", back.toString());
        assertEquals("bold", covered(back, BoldSpan.class));
        assertEquals("italic", covered(back, ItalicSpan.class));
        assertEquals("under", covered(back, CustomUnderlineSpan.class));
        assertEquals("red", covered(back, FontColorSpan.class));
        assertEquals("marked", covered(back, FontHighlightSpan.class));
        assertEquals(Color.RED, back.getSpans(0, back.length(), FontColorSpan.class)[0].getForegroundColor());
        assertEquals(Color.YELLOW, back.getSpans(0, back.length(), FontHighlightSpan.class)[0].getBackgroundColor());
        assertEquals(html, HTML.toHtml(back));
    }

    private static String covered(Spanned text, Class<?> kind) {
        Object[] spans = text.getSpans(0, text.length(), kind);
        assertEquals(1, spans.length);
        return text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString();
    }
}
