/*
 * Stand-in for the in-house ad exchange SDK's ad status reporting (that SDK's core is not in the project): statuses are logged instead of sent.
 */
package com.renvozo.global.ads.imp.report;

import com.renvozo.global.ads.api.AdStatus;
import com.renvozo.global.ads.imp.internal.loader.Ad;
import com.renvozo.global.ads.util.AdLogger;
import com.renvozo.global.ads.util.UrlPinger;

import java.util.Map;

public class AdStatusReporter {

    public static void report(String posId, Ad ad, AdStatus status) {
        AdLogger.debug("AdStatusReporter", status + " " + posId);
    }

    public static void report(String url) {
        UrlPinger.ping(url);
    }

    public static void report(String event, Ad ad, String posId, String extra, Map<String, String> values) {
        AdLogger.debug("AdStatusReporter", event + " " + posId + " " + values);
    }

    public static void reportShowed(String posId, Ad ad) {
        AdLogger.debug("AdStatusReporter", "showed " + posId);
    }
}
