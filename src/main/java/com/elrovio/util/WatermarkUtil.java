package com.elrovio.util;

import android.content.Context;

import core.framework.app.AppContextHolder;

/**
 * Watermark settings of saved pictures.
 */
public class WatermarkUtil {

    /** Pictures taken with an AR material carry the AR watermark; on unless turned off. */
    public static boolean isArWatermarkEnabled() {
        return AppContextHolder.getContext().getSharedPreferences("watermark", Context.MODE_PRIVATE)
                .getBoolean("ar_watermark", true);
    }
}
