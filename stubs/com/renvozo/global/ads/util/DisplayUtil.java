/*
 * Stand-in for the in-house ad exchange SDK's display helpers (that SDK's core is not in the project): the screen density.
 */
package com.renvozo.global.ads.util;

import android.content.Context;

public class DisplayUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
