/*
 * Stand-in for the in-house ad exchange SDK's ad cache (that SDK's core is not in the project): cache durations per placement are kept, nothing is cached.
 */
package com.renvozo.global.ads.imp.internal.loader;

import java.util.HashMap;
import java.util.Map;

public class AdCacheManager {

    private static final Map<String, Long> DURATIONS = new HashMap<>();

    public static void setCacheDuration(String posId, long seconds) {
        DURATIONS.put(posId, seconds);
    }
}
