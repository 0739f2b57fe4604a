/*
 * Stand-in for the cross-promotion store SDK that StoreActivity belongs to (not available here):
 * dp to pixels.
 */
package com.evlara.android;

import android.content.Context;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
