/*
 * Stand-in for the AppsFlyer attribution SDK (cannot be had here): nothing is sent; the last
 * uninstall-tracking token handed over is kept (getUninstallToken shows it to a test).
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String uninstallToken;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
        Log.d("AppsFlyerLib", "uninstall token " + token);
    }

    public String getUninstallToken() {
        return uninstallToken;
    }
}
