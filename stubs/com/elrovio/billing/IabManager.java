/*
 * Stand-in for the app's Play in-app billing manager used by the filter shop (the Play billing
 * service cannot be had here). Nothing is owned: a purchase fails (onPurchaseFailed with code 0),
 * a restore finds nothing (onRestoreFailed with code 4), and products restored from the server are
 * not taken (false), so paid filters stay locked.
 */
package com.elrovio.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elrovio.billing.model.SkuIdList;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class IabManager {

    public interface OnIabManagerListener {
        void onPurchaseComplete(int code, Map<String, String> extraInfo);

        void onPurchaseFailed(int code, int key);

        void onRestoreIdsLoaded(int code, List<String> restoreIds);

        void onLoginStateChanged();

        void onRestoreFailed(int code);
    }

    private static final IabManager INSTANCE = new IabManager();

    private final List<OnIabManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static IabManager getInstance() {
        return INSTANCE;
    }

    public void addListener(OnIabManagerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnIabManagerListener listener) {
        listeners.remove(listener);
    }

    /** Prices come through BillingHelper's table; nothing is reported here. */
    public void querySkuDetails(List<String> skuIds, String type) {
    }

    public void purchase(Activity activity, String sku, String category, String source, int key) {
        handler.post(() -> {
            for (OnIabManagerListener l : listeners) {
                l.onPurchaseFailed(0, key);
            }
        });
    }

    public void restore(Activity activity) {
        handler.post(() -> {
            for (OnIabManagerListener l : listeners) {
                l.onRestoreFailed(4);
            }
        });
    }

    public boolean restoreServerPurchases(Context context, SkuIdList skuIdList) {
        return false;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
