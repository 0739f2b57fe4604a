package com.elrovio.beautyplus.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Questions about the device the app runs on.
 */
public class AppContextHelper {

    /**
     * Materials are downloaded without asking only on Wi-Fi.
     */
    public static boolean canAutoDownload(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Full-size pictures are shared without asking only on Wi-Fi; on mobile data the user is asked
     * first.
     */
    public static boolean canShareLocally(Context context) {
        return canAutoDownload(context);
    }

    /** The image engine's licence is fetched only while the device is online. */
    public static boolean shouldLoadLicense(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when a download failed because the server could not be reached. */
    public static boolean isNetworkError(Exception e) {
        return e instanceof java.net.UnknownHostException || e instanceof java.net.SocketException
                || e instanceof java.net.SocketTimeoutException;
    }
}
