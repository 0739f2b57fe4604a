package com.renvozo.beautyplusme.advertisiting;

import android.os.Bundle;

import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.library.application.BaseApplication;

import app.analytics.FirebaseEventLogger;

/**
 * Logs the impressions and taps of the app's ads, with the ad slot.
 */
public class AdStatistics {

    public static void logShow(AdData adData) {
        log("ad_show", adData);
    }

    public static void logClick(AdData adData) {
        log("ad_click", adData);
    }

    private static void log(String event, AdData adData) {
        if (adData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("slot", adData.getAdSlotId());
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), event, bundle);
    }
}
