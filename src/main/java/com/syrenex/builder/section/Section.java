package com.syrenex.builder.section;

/** A run of text [start, end) written without styles of its own. */
public class Section {
    private final int mStart;
    private final int mEnd;

    public Section(int start, int end) {
        mStart = start;
        mEnd = end;
    }

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }
}
