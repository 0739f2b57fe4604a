package com.renvozo.template.feedback.util;

/**
 * Unboxing with a default for null.
 */
public class NullSafeUtils {

    public static int toInt(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static float toFloat(Float value, float defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static boolean toBoolean(Boolean value, boolean defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static int intValue(Integer value) {
        return toInt(value, 0);
    }

    public static boolean booleanValue(Boolean value) {
        return toBoolean(value, false);
    }
}
