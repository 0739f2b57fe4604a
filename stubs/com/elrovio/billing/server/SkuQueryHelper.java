/*
 * Stand-in for the app's purchase-server query of bought products (its server cannot be reached
 * here): every query answers onFailure on the main thread.
 */
package com.elrovio.billing.server;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class SkuQueryHelper {

    public interface SkuQueryCallback {
        void onSuccess(List<String> skuIds);

        void onFailure();
    }

    public static void queryPurchasedSkuIds(SkuQueryCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onFailure);
    }
}
