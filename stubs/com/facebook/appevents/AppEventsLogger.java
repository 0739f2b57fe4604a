// Stand-in for the Facebook SDK's app-events logger (com.facebook.appevents.AppEventsLogger):
// nothing is sent anywhere; events and app activation are written to the log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private final Context context;

    private AppEventsLogger(Context context) {
        this.context = context;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        Log.d(TAG, "event " + eventName);
    }

    public static void activateApp(Context context) {
        Log.d(TAG, "activate " + context.getClass().getSimpleName());
    }

    public static void activateApp(Context context, String applicationId) {
        Log.d(TAG, "activate " + context.getClass().getSimpleName() + " app " + applicationId);
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivate " + context.getClass().getSimpleName());
    }
}
