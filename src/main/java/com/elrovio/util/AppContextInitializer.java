package com.elrovio.util;

import android.app.Application;
import android.content.Context;

import core.framework.app.AppContextHolder;

/**
 * Makes sure the application context holder is set before a screen reads it.
 */
public class AppContextInitializer {

    public static void init(Context context) {
        if (AppContextHolder.getApplication() == null && context != null
                && context.getApplicationContext() instanceof Application) {
            AppContextHolder.attach((Application) context.getApplicationContext());
        }
    }
}
