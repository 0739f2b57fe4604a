package com.elrovio.statistics;

import android.content.Context;

/**
 * Page events: the user left the app from a page.
 */
public class PageStatistics {

    public static void onExit(Context context) {
        StatisticsAgent.logEvent(context, "app_exit");
    }
}
