package com.syrenex;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;

import com.syrenex.builder.builder.IndexGenerator;
import com.syrenex.builder.section.Section;
import com.syrenex.builder.section.StyleSection;
import com.syrenex.parser.BodyParser;
import com.syrenex.parser.BuilderHelper;
import com.syrenex.parser.ParserOptions;
import com.syrenex.parser.StyleBuilder;
import com.syrenex.parser.creator.Creators;
import com.syrenex.parser.paragraph.AbstractParagraphParser;
import com.syrenex.parser.paragraph.DivParser;
import com.syrenex.parser.paragraph.ListItemParser;
import com.syrenex.parser.style.BaseStyle;
import com.syrenex.parser.tagclass.BaseTagClass;
import com.syrenex.parser.tagclass.TagUnorderedList;
import com.syrenex.span.BodySpan;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts HTML to styled text and back. Bold, italic, underline, text colour and highlight are
 * spans of {@link com.syrenex.span}; block elements end with a line break, keep their left margin
 * as a LeadingMarginSpan and list items a BulletSpan. The HTML written has one div (or li in a ul)
 * for each line, with the character styles as inline CSS on spans.
 */
public class HTML {

    public static Spanned fromHtml(String html) {
        Document document = Jsoup.parse(html == null ? "" : html);
        ParserOptions options = new ParserOptions();
        StyleBuilder styleBuilder = new StyleBuilder();
        for (Element style : document.getElementsByTag("style")) {
            styleBuilder.appendStylesText(style.data());
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendNode(document.body(), text, styleBuilder.build(options), options);
        return text;
    }

    public static String toHtml(Spanned text) {
        StringBuilder html = new StringBuilder("<html><head>");
        // Body CSS with no span of its own (a margin) goes to the head, so that "<body>" stays bare.
        List<BaseStyle> bodyStyles = new ArrayList<>();
        for (BodySpan span : text.getSpans(0, text.length(), BodySpan.class)) {
            for (BaseStyle style : span.getStylesList()) {
                if (style != null && style.getAndroidCharacterSpan() == null && !bodyStyles.contains(style)) {
                    bodyStyles.add(style);
                }
            }
        }
        if (!bodyStyles.isEmpty()) {
            html.append("<style>body{");
            for (BaseStyle style : bodyStyles) {
                html.append(style.toCss()).append(';');
            }
            html.append("}</style>");
        }
        return html.append("</head><body>").append(toHtmlWithoutBody(text)).append("</body></html>").toString();
    }

    public static String toHtmlWithoutBody(Spanned text) {
        StringBuilder html = new StringBuilder();
        String string = text.toString();
        Creators creators = new Creators();
        boolean inList = false;
        for (int start = 0; start < string.length(); ) {
            int end = string.indexOf('\n', start);
            if (end < 0) {
                end = string.length();
            }
            // Paragraph spans are looked up with the closing line break, so that an empty line
            // does not take the spans of the line before it.
            int paragraphEnd = Math.min(end + 1, string.length());
            List<BaseTagClass> classes = BuilderHelper.extractClassesFromStyles(
                    BuilderHelper.getParagraphCssStyles(text, start, paragraphEnd));
            if (text.getSpans(start, paragraphEnd, BulletSpan.class).length > 0) {
                classes.add(new TagUnorderedList(HtmlElement.UL.toString() + IndexGenerator.generate(HtmlElement.UL)));
            }
            boolean listItem = BuilderHelper.getElementToWrapIn(classes) == HtmlElement.UL;
            if (listItem != inList) {
                html.append(listItem ? "<ul>" : "</ul>");
                inList = listItem;
            }
            BaseTagClass cssClass = BuilderHelper.getClassOfType(BaseTagClass.CssClassType.DIV, classes);
            HtmlElement element = listItem ? HtmlElement.LI : HtmlElement.DIV;
            html.append('<').append(element).append(styleAttribute(cssClass)).append('>');
            if (start == end) {
                html.append("<br>");
            }
            for (Section section : BuilderHelper.getTextSections(text, start, end, creators, cssClass)) {
                String css = section instanceof StyleSection ? ((StyleSection) section).getCssClass().toCss() : "";
                if (!css.isEmpty()) {
                    html.append("<span style=\"").append(css).append("\">");
                }
                appendEscaped(html, string, section.getStart(), section.getEnd());
                if (!css.isEmpty()) {
                    html.append("</span>");
                }
            }
            html.append("</").append(element).append('>');
            start = end + 1;
        }
        if (inList) {
            html.append("</ul>");
        }
        return html.toString();
    }

    private static String styleAttribute(BaseTagClass cssClass) {
        String css = cssClass == null ? "" : cssClass.toCss();
        return css.isEmpty() ? "" : " style=\"" + css + "\"";
    }

    private static void appendEscaped(StringBuilder html, String text, int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '<') {
                html.append("&lt;");
            } else if (c == '>') {
                html.append("&gt;");
            } else if (c == '&') {
                html.append("&amp;");
            } else if (c == '"') {
                html.append("&quot;");
            } else if (c == ' ' && (i == 0 || text.charAt(i - 1) == ' ' || text.charAt(i - 1) == '\n')) {
                // HTML collapses spaces: a space at a line start or after another one is kept as &nbsp;
                html.append("&nbsp;");
            } else {
                html.append(c);
            }
        }
    }

    private static void appendNode(Node node, SpannableStringBuilder text, StyleDoc styleDoc, ParserOptions options) {
        if (node instanceof TextNode) {
            appendText(text, ((TextNode) node).getWholeText());
            return;
        }
        if (!(node instanceof Element)) {
            return;
        }
        Element element = (Element) node;
        String tag = element.normalName();
        if (tag.equals("style") || tag.equals("script") || tag.equals("head") || tag.equals("title")) {
            return;
        }
        HtmlElement htmlElement = HtmlElement.fromTag(tag);
        if (htmlElement == HtmlElement.BR) {
            text.append('\n');
            return;
        }

        List<BaseStyle> styles = new ArrayList<>(styleDoc.getStyles(tag));
        for (String className : element.classNames()) {
            styles.addAll(styleDoc.getStyles("." + className));
        }
        String css = (htmlElement == null || htmlElement.getImpliedStyle() == null ? "" : htmlElement.getImpliedStyle())
                + (element.hasAttr("color") ? ";color:" + element.attr("color") : "") + ";" + element.attr("style");
        List<BaseStyle> parsed = BuilderHelper.parseStyleString(css, options);
        if (parsed != null) {
            for (BaseStyle style : parsed) {
                if (style != null) {
                    styles.add(style);
                }
            }
        }

        // Block elements not listed are read as div.
        AbstractParagraphParser parser = createParser(htmlElement == null && element.isBlock() ? HtmlElement.DIV : htmlElement);
        int start = text.length();
        if (parser != null) {
            if (start > 0 && text.charAt(start - 1) != '\n') {
                text.append('\n');
                start++;
            }
            parser.init(text, start, styles.isEmpty() ? null : styles);
        }
        for (Node child : element.childNodes()) {
            appendNode(child, text, styleDoc, options);
        }
        if (parser != null) {
            parser.parse();
        } else if (start < text.length()) {
            for (BaseStyle style : styles) {
                CharacterStyle span = style.getAndroidCharacterSpan();
                if (span != null) {
                    text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private static AbstractParagraphParser createParser(HtmlElement element) {
        for (AbstractParagraphParser parser : new AbstractParagraphParser[]{new BodyParser(), new ListItemParser(), new DivParser()}) {
            if (parser.canHandle(element)) {
                return parser;
            }
        }
        return null;
    }

    /** Appends text as a browser shows it: white space collapsed, none at a line start. */
    private static void appendText(SpannableStringBuilder text, String raw) {
        String string = raw.replaceAll("[ \t\n\r\f]+", " ");
        int length = text.length();
        if (string.startsWith(" ") && (length == 0 || text.charAt(length - 1) == '\n' || text.charAt(length - 1) == ' ')) {
            string = string.substring(1);
        }
        text.append(string.replace('\u00a0', ' '));
    }
}
