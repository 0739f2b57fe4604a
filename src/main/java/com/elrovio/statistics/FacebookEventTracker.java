package com.elrovio.statistics;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

/**
 * Sends an app event to Facebook's app-event log.
 */
public class FacebookEventTracker {

    public static void logEvent(Context context, String eventName) {
        AppEventsLogger.newLogger(context).logEvent(eventName);
    }
}
