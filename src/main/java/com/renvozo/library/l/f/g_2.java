package com.renvozo.library.l.f;

import com.renvozo.library.util.display.DensityUtil;

/**
 * Screen metrics under their short names: a(dp) px as float, b(dp) px as int, b() density,
 * l() screen height, m() screen width.
 */
public class g_2 {

    public static float a(float dp) {
        return DensityUtil.dpToPxFloat(dp);
    }

    public static int b(float dp) {
        return DensityUtil.dpToPx(dp);
    }

    public static float b() {
        return DensityUtil.getDensity();
    }

    public static int l() {
        return DensityUtil.getScreenHeight();
    }

    public static int m() {
        return DensityUtil.getScreenWidth();
    }

    // P() a full-screen (tall, notched) device, t() the screen counts as full screen

    public static boolean p() {
        return DensityUtil.isFullScreenDevice();
    }

    public static boolean t() {
        return DensityUtil.isFullScreen();
    }
}
