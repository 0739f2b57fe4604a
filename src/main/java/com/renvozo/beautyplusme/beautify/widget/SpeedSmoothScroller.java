/*
 * LinearSmoothScroller whose speed comes from one milliseconds-per-inch value that all instances
 * share.
 */
package com.renvozo.beautyplusme.beautify.widget;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

public abstract class SpeedSmoothScroller extends LinearSmoothScroller {


    private static final float DEFAULT_MS_PER_INCH = 500F;

    private static float speedMsPerInch = DEFAULT_MS_PER_INCH;

    public SpeedSmoothScroller(Context context) {
        super(context);
        // Each new instance resets the shared speed to 500, so a custom speed must be set after
        // construction, and it then applies to every instance.
        setSpeedMsPerInch(DEFAULT_MS_PER_INCH);
    }

    public static void setSpeedMsPerInch(float speedMsPerInch) {
        SpeedSmoothScroller.speedMsPerInch = speedMsPerInch;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Gives milliseconds per pixel: at 480 dpi this is 500 / 480 ≈ 1.04, so 1000 pixels take
        // about 1042 ms.
        return speedMsPerInch / displayMetrics.densityDpi;
    }
}
