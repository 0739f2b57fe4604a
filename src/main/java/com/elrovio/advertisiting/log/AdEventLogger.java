package com.elrovio.advertisiting.log;

import com.elrovio.statistics.StatisticsAgent;
import com.renvozo.hwbusinesskit.core.bean.AdData;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs what happens to an ad (shown, clicked) with its slot and platform.
 */
public class AdEventLogger {

    public static void log(String event, AdData adData) {
        log(event, adData, null, null);
    }

    /** key and value, when given, are logged with the ad's own fields. */
    public static void log(String event, AdData adData, String key, String value) {
        Map<String, String> params = new HashMap<>();
        if (adData != null) {
            params.put("ad_slot", adData.getAdSlotId());
            params.put("platform", adData.getPlatform());
        }
        if (key != null) {
            params.put(key, value);
        }
        StatisticsAgent.logEvent(event, params);
    }
}
