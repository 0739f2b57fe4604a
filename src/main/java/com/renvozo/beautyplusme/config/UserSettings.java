package com.renvozo.beautyplusme.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's push state: the push token, a token kept from an older app version, and whether a
 * feedback reply arrived.
 */
public class UserSettings {
    private static final String PREFS = "user_settings";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_OLD_VERSION_TOKEN = "old_version_token";
    private static final String KEY_RECEIVED_FEEDBACK = "received_feedback";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPushToken(Context context) {
        return prefs(context).getString(KEY_PUSH_TOKEN, "");
    }

    public static void setPushToken(Context context, String token) {
        prefs(context).edit().putString(KEY_PUSH_TOKEN, token).apply();
    }

    public static String getOldVersionToken(Context context) {
        return prefs(context).getString(KEY_OLD_VERSION_TOKEN, "");
    }

    public static void setOldVersionToken(Context context, String token) {
        prefs(context).edit().putString(KEY_OLD_VERSION_TOKEN, token).apply();
    }

    public static boolean isReceivedFeedback(Context context) {
        return prefs(context).getBoolean(KEY_RECEIVED_FEEDBACK, false);
    }

    public static void setReceivedFeedback(Context context, boolean received) {
        prefs(context).edit().putBoolean(KEY_RECEIVED_FEEDBACK, received).apply();
    }
}
