/*
 * Stand-in for the in-house ad exchange SDK's event reporting (that SDK's core is not in the project): events are logged instead of sent.
 */
package com.renvozo.global.ads.imp.report;

import com.renvozo.global.ads.api.Const;
import com.renvozo.global.ads.imp.internal.loader.Ad;
import com.renvozo.global.ads.util.AdLogger;

import java.util.Map;

public class EventReporter {

    public static void report(Const.Event event, Ad ad, String posId, int errorCode, long costMillis) {
        report(event, ad, posId, errorCode, costMillis, null);
    }

    public static void report(Const.Event event, Ad ad, String posId, int errorCode, long costMillis, Map<String, String> extras) {
        AdLogger.debug("EventReporter", event + " " + posId + " " + errorCode + " " + costMillis + " " + extras);
    }
}
