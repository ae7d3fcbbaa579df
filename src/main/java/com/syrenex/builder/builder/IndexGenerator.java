package com.syrenex.builder.builder;

import com.syrenex.HtmlElement;

import java.util.EnumMap;
import java.util.Map;

/** Numbers the CSS classes made for each element ("div1", "div2", ...). */
public class IndexGenerator {
    private static final Map<HtmlElement, Integer> sIndexes = new EnumMap<>(HtmlElement.class);

    public static synchronized int generate(HtmlElement element) {
        Integer index = sIndexes.get(element);
        index = index == null ? 1 : index + 1;
        sIndexes.put(element, index);
        return index;
    }
}
