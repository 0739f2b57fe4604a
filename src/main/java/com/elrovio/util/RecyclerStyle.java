package com.elrovio.util;

/**
 * How a module's horizontal list is laid out: its side paddings (the list scrolls under them).
 */
public class RecyclerStyle {

    public final int paddingStart;
    public final int paddingEnd;

    public RecyclerStyle(int paddingStart, int paddingEnd) {
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }
}
