/*
 * Static helpers that sit between Android Spanned text and the CSS/HTML model. They convert
 * colors, parse inline style strings, and collect paragraph styles with a guaranteed margin entry.
 * They also group styles into a generated div class and cut text into sections at CustomSpan
 * boundaries, dropping child styles already present on the parent class. Finally, they choose the
 * wrapping element and look up a class by type. The only state they share is the element counters
 * kept by IndexGenerator.
 */
package com.syrenex.parser;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;

import com.syrenex.HtmlElement;
import com.syrenex.builder.builder.IndexGenerator;
import com.syrenex.builder.section.Section;
import com.syrenex.builder.section.SectionFactory;
import com.syrenex.builder.section.StyleSection;
import com.syrenex.parser.creator.Creators;
import com.syrenex.parser.creator.ParagraphStyleCreator;
import com.syrenex.parser.creator.StyleClassCreator;
import com.syrenex.parser.style.BaseStyle;
import com.syrenex.parser.style.StyleMargin;
import com.syrenex.parser.style.StyleTextMargin;
import com.syrenex.parser.tagclass.BaseTagClass;
import com.syrenex.parser.tagclass.TagDiv;
import com.syrenex.parser.tagclass.TagListItem;
import com.syrenex.parser.tagclass.TagUnorderedList;
import com.syrenex.span.type.CustomSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class BuilderHelper {

    public final static String RGB_FORMAT = "rgb";
    public final static String HEX_PATTERN = "^#([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6})";

    /**
     * Every character except digits and commas is stripped, so "rgb(255, 0, 128)" becomes
     * "255,0,128". Fewer than three numbers throws ArrayIndexOutOfBoundsException, and a fourth
     * value such as alpha is ignored.
     */
    public static String convertFromRgbToHex(String color) {
        color = color.replaceAll("[^0-9,]", "");
        String[] rgbColor = color.split(",");
        int r = Integer.valueOf(rgbColor[0]);
        int g = Integer.valueOf(rgbColor[1]);
        int b = Integer.valueOf(rgbColor[2]);
        return TextUtil.toHtmlColor(Color.rgb(r, g, b));
    }

    /**
     * Each trimmed declaration is parsed, and a null parse result is still added to the list. The
     * list stays null only when the split yields no pieces, as for ";". A trailing ";" adds
     * nothing because split drops trailing empty strings.
     */
    public static List<BaseStyle> parseStyleString(String styleLine, ParserOptions options) {
        List<BaseStyle> styleList = null;
        String[] styles = styleLine.split(";");

        for (String str : styles) {
            str = str.trim();
            if (styleList == null) {
                styleList = new LinkedList<>();
            }
            BaseStyle style = BaseStyle.parseFromString(str);
            if (style != null && options != null) {
                style.readOptions(options);
            }
            styleList.add(style);
        }

        return styleList;
    }

    /**
     * Styles come from every ParagraphStyle span overlapping the range, with null results skipped.
     * The returned list always holds a margin: each StyleTextMargin becomes a StyleMargin, and a
     * zero margin is appended if no margin style was found.
     */
    public static List<BaseStyle> getParagraphCssStyles(Spanned text, int paragraphStart, int paragraphEnd) {
        List<BaseStyle> stylesList = new ArrayList<>();
        ParagraphStyle[] paragraphSpans = text.getSpans(paragraphStart, paragraphEnd, ParagraphStyle.class);

        StyleClassCreator<ParagraphStyle> paragraphStyleCreator = new ParagraphStyleCreator();
        for (ParagraphStyle span : paragraphSpans) {
            for (BaseStyle tagStyle : paragraphStyleCreator.create(span)) {
                if (tagStyle != null) {
                    stylesList.add(tagStyle);
                }
            }
        }
        boolean isMarginStyle = false;
        for (int i = 0; i < stylesList.size(); i++) {
            BaseStyle style = stylesList.get(i);
            if (style instanceof StyleTextMargin) {
                StyleTextMargin textMargin = (StyleTextMargin) style;
                // Every non-digit is removed, so "20px" becomes "20", but "1.5em" would become
                // "15".
                String value = textMargin.getValue().replaceAll("\\D+", "");
                // Removing and then inserting at the same index keeps the list size and order, so
                // the loop index stays valid.
                stylesList.remove(i);
                StyleMargin margin = new StyleMargin();
                margin.setValue(value);
                stylesList.add(i, margin);
                isMarginStyle = true;
            }
            if (style instanceof StyleMargin) {
                isMarginStyle = true;
            }
        }

        if (!isMarginStyle) {
            StyleMargin margin = new StyleMargin();
            margin.setValue(0);
            stylesList.add(margin);
        }
        return stylesList;
    }

    /**
     * A single class is created lazily on the first style, named after its element plus a
     * generated index, and every style is added to it. An empty style list returns an empty list.
     */
    public static List<BaseTagClass> extractClassesFromStyles(List<BaseStyle> styles) {
        List<BaseTagClass> cssClasses = new ArrayList<>(2);

        BaseTagClass parentClass = null;
        BaseTagClass cssClass = null;

        for (BaseStyle style : styles) {
            if (cssClass == null) {
                if (parentClass instanceof TagUnorderedList) {
                    cssClass = new TagListItem(HtmlElement.LI.toString() + IndexGenerator.generate(HtmlElement.LI));
                } else {
                    cssClass = new TagDiv(HtmlElement.DIV.toString() + IndexGenerator.generate(HtmlElement.DIV));
                }
            }
            cssClass.addStyle(style);
        }

        if (cssClass != null) {
            cssClasses.add(cssClass);
        }

        return cssClasses;
    }

    /**
     * The text is walked piece by piece between CustomSpan transitions. For example, a CustomSpan
     * over [5,10) in [0,20) gives the pieces [0,5), [5,10) and [10,20). Each piece becomes a
     * Section built from the character spans covering it, and sections whose start equals their
     * end are discarded.
     */
    public static List<Section> getTextSections(Spanned text, int start, int end, Creators creators, BaseTagClass cssClass) {
        List<Section> sections = new ArrayList<>();
        while (start <= end) {
            //Iterate through all CustomSpans, through these spans will be constructed html tags
            int transitionIndex = text.nextSpanTransition(start, end, CustomSpan.class);
            CharacterStyle[] spans = removeExtractSpan(text, text.getSpans(start, transitionIndex, CharacterStyle.class),
                    start, transitionIndex);
            Section section = SectionFactory.createSection(spans, start, transitionIndex, creators);

            if (section.getStart() != section.getEnd()) {
                sections.add(section);
                if (section instanceof StyleSection) {
                    BaseTagClass tagClass = ((StyleSection) section).getCssClass();
                    if (cssClass != null && tagClass != null) {
                        // Any child style equal to a style of the parent class is removed, so
                        // inherited styles are not repeated on the inner tag.
                        for (BaseStyle parentStyle : cssClass.getStylesList()) {
                            List<BaseStyle> childStylesList = tagClass.getStylesList();
                            for (int i = 0; i < childStylesList.size(); i++) {
                                if (parentStyle.equals(childStylesList.get(i))) {
                                    childStylesList.remove(i);
                                    // Stepping back compensates for the shift after removal, so
                                    // the next element is not skipped.
                                    i--;
                                }
                            }
                        }
                    }
                }
            }
            // nextSpanTransition returns end when no further transition exists, which ends the
            // walk.
            if (transitionIndex == end) {
                break;
            }
            start = transitionIndex;
        }
        return sections;
    }

    /**
     * Only spans starting at or before start and ending at or after end survive, meaning spans
     * that cover the whole piece. A zero-length span such as one at offset 0 is dropped unless the
     * piece also ends there.
     */
    private static CharacterStyle[] removeExtractSpan(Spanned text, CharacterStyle[] charSpans,
                                                      int start, int end) {
        ArrayList<CharacterStyle> stylesList = new ArrayList<>(Arrays.asList(charSpans));
        for (int i = 0; i < stylesList.size(); i++) {
            if (text.getSpanStart(stylesList.get(i)) > start || text.getSpanEnd(stylesList.get(i)) < end) {
                stylesList.remove(i);
                i--;
            }
        }
        CharacterStyle[] styles = new CharacterStyle[stylesList.size()];
        stylesList.toArray(styles);
        return styles;

    }

    /**
     * UL takes priority regardless of order, and LI only replaces the DIV default. For example,
     * [TagListItem, TagUnorderedList] gives UL, [TagListItem] gives LI, and an empty list gives
     * DIV.
     */
    public static HtmlElement getElementToWrapIn(List<BaseTagClass> cssClassList) {
        HtmlElement htmlElement = HtmlElement.DIV;

        for (BaseTagClass cssClass : cssClassList) {
            if (cssClass instanceof TagUnorderedList) {
                htmlElement = HtmlElement.UL;
            } else if (cssClass instanceof TagListItem) {
                if (htmlElement == HtmlElement.DIV) {
                    htmlElement = HtmlElement.LI;
                }
            }
        }
        return htmlElement;
    }

    /**
     * Returns the first non-null class whose type equals the given one, or null if none matches.
     * The type argument must be non-null.
     */
    public static BaseTagClass getClassOfType(BaseTagClass.CssClassType type, List<BaseTagClass> classList) {
        for (BaseTagClass tagClass : classList) {
            if (tagClass != null) {
                if (type.equals(tagClass.getClassType())) {
                    return tagClass;
                }
            }
        }
        return null;
    }
}
