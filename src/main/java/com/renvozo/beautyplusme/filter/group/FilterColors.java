package com.renvozo.beautyplusme.filter.group;

import android.graphics.Color;

/**
 * The colour of each filter group, by its rank or type, with an alpha applied.
 */
public class FilterColors {
    private static final int[] COLORS = {
            0xFFFF6400, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF03A9F4,
            0xFF009688, 0xFF8BC34A, 0xFFFFC107, 0xFF795548, 0xFF607D8B};

    public static int applyAlpha(int index, float alpha) {
        int color = COLORS[Math.abs(index) % COLORS.length];
        return Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }
}
