package com.renvozo.ipstore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The host app's facts the store pages need.
 */
public class AppInfo {
    private static String userAgentSuffix = "";

    public static String getUserAgentSuffix() {
        return userAgentSuffix;
    }

    public static void setUserAgentSuffix(String suffix) {
        userAgentSuffix = suffix == null ? "" : suffix;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
