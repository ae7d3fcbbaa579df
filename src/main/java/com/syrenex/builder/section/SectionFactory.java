package com.syrenex.builder.section;

import android.text.style.CharacterStyle;

import com.syrenex.HtmlElement;
import com.syrenex.builder.builder.IndexGenerator;
import com.syrenex.parser.creator.Creators;
import com.syrenex.parser.style.BaseStyle;
import com.syrenex.parser.tagclass.BaseTagClass;
import com.syrenex.parser.tagclass.TagSpan;

public class SectionFactory {
    /** A StyleSection when the spans give any CSS, else a plain Section. */
    public static Section createSection(CharacterStyle[] spans, int start, int end, Creators creators) {
        BaseTagClass cssClass = null;
        for (CharacterStyle span : spans) {
            for (BaseStyle style : creators.getCharacterStyleCreator().create(span)) {
                if (cssClass == null) {
                    cssClass = new TagSpan(HtmlElement.SPAN.toString() + IndexGenerator.generate(HtmlElement.SPAN));
                }
                if (!cssClass.getStylesList().contains(style)) {
                    cssClass.addStyle(style);
                }
            }
        }
        return cssClass == null ? new Section(start, end) : new StyleSection(start, end, cssClass);
    }
}
