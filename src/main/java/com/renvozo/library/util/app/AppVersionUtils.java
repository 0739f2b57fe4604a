package com.renvozo.library.util.app;

import com.elrovio.utils.AppVersionHelper;

import core.framework.app.AppContextHolder;

/**
 * The running app's version, as the material and filter beans compare it with their min version.
 */
public class AppVersionUtils {

    public static int getVersionCode() {
        return AppVersionHelper.getVersionCode(AppContextHolder.getContext());
    }
}
