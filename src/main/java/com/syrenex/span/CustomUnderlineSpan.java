package com.syrenex.span;

import android.text.style.UnderlineSpan;

import com.syrenex.span.type.CustomSpan;

/** The editor's underline; a plain UnderlineSpan (e.g. the keyboard's composing text) is not written to HTML. */
public class CustomUnderlineSpan extends UnderlineSpan implements CustomSpan {
}
