package com.renvozo.library.common.res;

import android.content.res.Resources;

import com.renvozo.library.application.BaseApplication;

/**
 * The running application's resources.
 */
public class ResourceUtil {

    public static Resources getResources() {
        return BaseApplication.getApplication().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }
}
