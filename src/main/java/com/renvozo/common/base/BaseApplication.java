/*
 * Abstract Application base that hands itself to AppContextHolder as soon as its base context is
 * attached, before onCreate runs.
 */
package com.renvozo.common.base;

import android.app.Application;
import android.content.Context;

import core.framework.app.AppContextHolder;

/**
 * 应用application
 */

public abstract class BaseApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppContextHolder.attach(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
