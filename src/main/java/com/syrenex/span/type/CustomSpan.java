package com.syrenex.span.type;

/** Marks the spans that the rich text editor sets and that are written to HTML. */
public interface CustomSpan {
}
