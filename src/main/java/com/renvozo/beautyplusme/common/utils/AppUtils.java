package com.renvozo.beautyplusme.common.utils;

import android.app.Activity;
import android.content.Context;

import com.renvozo.beautyplusme.app.ActivityStackManager;
import com.renvozo.beautyplusme.common.activity.BaseActivity;

/**
 * Facts about the running app.
 */
public class AppUtils {

    /** True while the app's top screen is resumed. */
    public static boolean isAppForeground(Context context) {
        Activity top = ActivityStackManager.getInstance().getTopActivity();
        return top instanceof BaseActivity && ((BaseActivity) top).isResume();
    }
}
