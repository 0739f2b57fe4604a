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

    /** The ARGB colour the given fraction of the way from startColor to endColor. */
    public static int evaluate(int startColor, int endColor, float fraction) {
        return (int) new android.animation.ArgbEvaluator().evaluate(fraction, startColor, endColor);
    }
}
