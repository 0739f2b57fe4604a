/*
 * Stand-in for the app's purchase reporting to its server (not reachable here): the record is
 * logged instead of sent.
 */
package com.elrovio.billing.server;

import android.util.Log;

public class SubscriptionTracker {

    public static void recordSubscription(String productId, String orderId, String type) {
        Log.i("SubscriptionTracker", type + " " + productId + " " + orderId);
    }
}
