/*
 * Sends analytics events through Firebase once init has been called, adding a "channel" parameter
 * obtained from AppTools and cached in a static field. Both logEvent overloads end in the
 * three-argument one, and no event is logged until init has set the shared initialized flag.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvozo.beautyplusme.common.utils.AppTools;

public class FirebaseAnalyticsAgent {
    private static final String TAG = "FirebaseAnalyticsAgent";
    private static boolean initialized;
    private static String channel;

    /**
     * 初始化
     */
    public static void init(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // The context is only checked, not kept; the flag alone enables logging, and nothing in
        // this class clears it again.
        initialized = true;
        Log.v(TAG, "init " + initialized);
    }


    /**
     * 上报事件
     */
    public static void logEvent(Context context, String eventString) {
        logEvent(context, eventString, null);
    }

    /**
     * 上报事件，自动添加渠道信息
     */
    public static void logEvent(Context context, String eventString, Bundle bundle) {
        // A null context throws even before init has run, so callers must always pass one.
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        if (!initialized) {
            return;
        }
        // The lookup runs only while the cache is empty, so an empty result from AppTools is
        // retried on the next event.
        if (TextUtils.isEmpty(channel)) {
            channel = AppTools.getChannel(context);
        }
        if (!TextUtils.isEmpty(channel)) {
            // A caller-supplied bundle gets the channel key put into it directly, so the caller's
            // Bundle object comes back changed.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("channel", channel);
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventString, bundle);
        Log.v(TAG, "logEvent " + eventString);
    }
}
