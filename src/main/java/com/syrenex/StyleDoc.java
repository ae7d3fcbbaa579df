package com.syrenex;

import com.syrenex.parser.BuilderHelper;
import com.syrenex.parser.ParserOptions;
import com.syrenex.parser.style.BaseStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The rules of a style sheet, by simple selector ("body", ".name"). */
public class StyleDoc {
    private final Map<String, List<BaseStyle>> mRules = new HashMap<>();

    public static StyleDoc createFromText(String text, ParserOptions options) {
        StyleDoc doc = new StyleDoc();
        for (String rule : text.replaceAll("(?s)/\\*.*?\\*/", "").split("}")) {
            int brace = rule.indexOf('{');
            if (brace < 0) {
                continue;
            }
            List<BaseStyle> styles = BuilderHelper.parseStyleString(rule.substring(brace + 1), options);
            if (styles == null) {
                continue;
            }
            styles.removeAll(Collections.singleton(null));
            for (String selector : rule.substring(0, brace).split(",")) {
                selector = selector.trim().toLowerCase(Locale.US);
                if (!doc.mRules.containsKey(selector)) {
                    doc.mRules.put(selector, new ArrayList<>());
                }
                doc.mRules.get(selector).addAll(styles);
            }
        }
        return doc;
    }

    public List<BaseStyle> getStyles(String selector) {
        List<BaseStyle> styles = mRules.get(selector.toLowerCase(Locale.US));
        return styles == null ? Collections.emptyList() : styles;
    }
}
