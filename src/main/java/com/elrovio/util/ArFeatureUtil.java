package com.elrovio.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.renvozo.beautyplusme.common.utils.CountryLocationHelper;
import com.renvozo.beautyplusme.common.utils.NetworkUtils;
import com.renvozo.countrylocation.LocationBean;

/**
 * Which AR and AI features this device and region get. The region comes from the saved location
 * (CountryLocationHelper); switches come from the remote config.
 */
public class ArFeatureUtil {

    private static LocationBean location;

    public static synchronized LocationBean getLocationBean(Context context) {
        if (location == null) {
            location = CountryLocationHelper.getLocationOrDefault(context);
        }
        return location;
    }

    public static LocationBean getLocationInfo(Context context) {
        return getLocationBean(context);
    }

    /** Region A of CountryLocationHelper (the Americas, Europe, Oceania). */
    public static boolean isWhitePeopleRegion(Context context) {
        return "A".equals(CountryLocationHelper.getRegionCode(context, getLocationBean(context)));
    }

    /** AR effects need a camera. */
    public static boolean isEnabled(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isArSupported(Context context) {
        return isEnabled(context);
    }

    public static boolean isArWatermarkEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("ar_watermark_switch");
    }

    /** The AI effects run on the AI service: this device can ask for them... */
    public static boolean isAiEffectSupported(Context context) {
        return isEnabled(context);
    }

    /** ...and gets them while it is online. */
    public static boolean isAiEffectAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** Forgets the cached location, so the next call reads the saved one again. */
    public static synchronized void release() {
        location = null;
    }
}
