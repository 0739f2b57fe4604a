package com.renvozo.library.application;

import android.app.Application;

import core.framework.app.AppContextHolder;

/**
 * The library's access to the running application (the one attached to AppContextHolder).
 */
public class BaseApplication {

    public static Application getApplication() {
        return AppContextHolder.getApplication();
    }

    public static Application getInstance() {
        return getApplication();
    }

    public static Application a() {
        return getApplication();
    }
}
