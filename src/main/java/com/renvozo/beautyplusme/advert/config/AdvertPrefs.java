package com.renvozo.beautyplusme.advert.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored ad rotation state per position: the platform list JSON and the show count.
 */
public class AdvertPrefs {

    private static final String PREFS_NAME = "advert_prefs";
    private static final String KEY_PLATFORMS = "platforms_";
    private static final String KEY_SHOW_TIMES = "show_times_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void savePlatforms(Context context, int position, String json) {
        prefs(context).edit().putString(KEY_PLATFORMS + position, json).apply();
    }

    public static String getPlatforms(Context context, int position) {
        return prefs(context).getString(KEY_PLATFORMS + position, null);
    }

    public static int getShowTimes(Context context, int position) {
        return prefs(context).getInt(KEY_SHOW_TIMES + position, 0);
    }

    public static void setShowTimes(Context context, int position, int times) {
        prefs(context).edit().putInt(KEY_SHOW_TIMES + position, times).apply();
    }
}
