/*
 * Passes events to Firebase Analytics by name, dropping them when the context is null or the name
 * is empty. It logs each sent event only while the static debug flag, set through setDebug, is on.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 使用firebase的埋点采集工具
 */
public class FirebaseEventLogger {

    private static final String TAG = "MTFirebaseAnalytics";

    private static boolean debug;

    public static void logEvent(Context context, String stringNameInRes) {
        logEvent(context, stringNameInRes, null);
    }

    public static void logEvent(Context context, String stringNameInRes, Bundle eventBundle) {
        if (context == null || TextUtils.isEmpty(stringNameInRes)) {
            return;
        }

        // A null bundle is passed through unchanged, so the two-argument overload logs the event
        // without parameters.
        FirebaseAnalytics.getInstance(context)
                         .logEvent(stringNameInRes, eventBundle);

        if (debug) {
            Log.v(TAG, stringNameInRes + ":" + eventBundle);
        }
    }

    public static void setDebug(boolean debug) {
        FirebaseEventLogger.debug = debug;
    }

}
