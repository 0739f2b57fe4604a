package com.elrovio.util.common;

import android.graphics.RectF;

/**
 * Small number helpers: parsing with a fallback, mapping a fraction to a range, comparing rects.
 */
public class ColorUtils {

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int toInt(String value) {
        return parseInt(value, 0);
    }

    public static int toIntOrDefault(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int parseIntOrZero(String value) {
        return parseInt(value, 0);
    }

    /** min + (max - min) * fraction, with the fraction held to 0..1. */
    public static int mapToRange(int min, int max, float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        return min + (int) ((max - min) * f);
    }

    public static boolean isSameRect(RectF a, RectF b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The straight-line distance between (x1, y1) and (x2, y2). */
    public static float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /** The colour a fraction (0..1) of the way from one colour to another, channel by channel. */
    public static int blendColor(int from, int to, float fraction) {
        int a = mapToRange(from >>> 24, to >>> 24, fraction);
        int r = mapToRange((from >> 16) & 0xFF, (to >> 16) & 0xFF, fraction);
        int g = mapToRange((from >> 8) & 0xFF, (to >> 8) & 0xFF, fraction);
        int b = mapToRange(from & 0xFF, to & 0xFF, fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** Two ratios count as equal within 0.01 (e.g. 640/480 and 4/3). */
    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < 0.01f;
    }
}
