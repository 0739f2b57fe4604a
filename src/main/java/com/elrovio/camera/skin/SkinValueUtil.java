package com.elrovio.camera.skin;

/**
 * The skin colour slider keeps 0 to 100 with 50 for no change; it shows -50 to 50.
 */
public class SkinValueUtil {

    public static int toDisplayValue(int value) {
        return value - 50;
    }
}
