/*
 * Stand-in for the in-house ad exchange SDK's dimension helpers (that SDK's core is not in the project): dp to pixels.
 */
package com.renvozo.global.ads.util;

import android.content.Context;

public class DimenUtils {

    public static int dpToPx(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
