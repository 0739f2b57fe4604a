package com.elrovio.beautyplus;

import com.elrovio.statistics.StatisticsAgent;

/**
 * The second-generation screens' access to the running application's services.
 */
public class BeautyPlusApplication {

    public static void trackEvent(String event) {
        StatisticsAgent.trackEvent(event);
    }
}
