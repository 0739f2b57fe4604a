package com.elrovio.camera.skin;

/**
 * The skin colour slider: stored 0 to 100, shown from -50 (darker) to 50 (lighter).
 */
public class SkinValueUtil {

    public static int toDisplayValue(int value) {
        return value - 50;
    }
}
