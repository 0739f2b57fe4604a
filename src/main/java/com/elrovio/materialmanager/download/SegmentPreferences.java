package com.elrovio.materialmanager.download;

import android.content.Context;
import android.content.SharedPreferences;

import core.framework.app.AppContextHolder;

/**
 * The MD5 of each downloaded model (as downloaded and as unpacked), to tell a complete model from
 * a stale or broken one.
 */
public class SegmentPreferences {

    private static final String PREFS = "segment_models";

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getMd5(String key) {
        return prefs().getString(key, "");
    }

    public static void setMd5(String key, String md5) {
        prefs().edit().putString(key, md5).apply();
    }

    public static String getRealMd5(String key) {
        return prefs().getString(key, "");
    }

    public static void setRealMd5(String key, String md5) {
        prefs().edit().putString(key, md5).apply();
    }
}
