package com.elrovio.beautyplus.util;

/**
 * Float comparison within a small tolerance.
 */
public class FloatUtil {

    private static final float EPSILON = 1e-4f;

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
