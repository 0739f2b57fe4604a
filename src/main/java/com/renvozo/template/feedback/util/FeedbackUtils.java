package com.renvozo.template.feedback.util;

import android.content.Context;

import core.framework.app.AppContextHolder;

/**
 * Feedback helpers: whether the app talks to the pre-release environment (a setting, off unless
 * set).
 */
public class FeedbackUtils {

    public static final String PREFS = "server_settings";
    public static final String KEY_PRE_ENVIRONMENT = "pre_environment";

    public static boolean isPreEnvironment() {
        Context context = AppContextHolder.getContext();
        return context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_PRE_ENVIRONMENT, false);
    }
}
