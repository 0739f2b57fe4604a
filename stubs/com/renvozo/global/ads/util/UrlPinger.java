/*
 * Stand-in for the in-house ad exchange SDK's tracking-url pinger (that SDK's core is not in the project): no ad server is reachable, so pings are only logged.
 */
package com.renvozo.global.ads.util;

public class UrlPinger {

    public static void ping(String url) {
        AdLogger.debug("UrlPinger", "ping " + url);
    }
}
