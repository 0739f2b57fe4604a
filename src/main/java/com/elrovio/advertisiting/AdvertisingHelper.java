package com.elrovio.advertisiting;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Values of the app's remote settings.
 */
public class AdvertisingHelper {

    /** The remote setting named key, or "" when it is not set. */
    public static String getString(Context context, String key) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        return value == null ? "" : value;
    }
}
