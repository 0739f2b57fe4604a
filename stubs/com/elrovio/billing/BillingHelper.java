/*
 * Stand-in for the app's Google Play billing client (the Play billing service cannot be had here).
 * It is set up at once and answers from a fixed price table; nothing is owned and every purchase
 * fails (code 0), so the app stays unpaid. Only a test, setting the owned product's fields itself,
 * makes a product owned, after which buying or restoring it succeeds. Listener codes: 1 success,
 * 0 failure, 4 nothing to restore.
 */
package com.elrovio.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import core.base.helper.FeatureGateUtil;

public class BillingHelper {

    public interface BillingListener {
        void onSetupFailed();

        void onQueryDone(int code, List<String> skuList);

        void onPriceQueried(int code, Map<String, String> priceMap);

        void onPurchaseResult(int code, int requestId);

        void onRestoreResult(int stateCode);
    }

    public interface BillingQueryCallback {
        void onQueryResult(List<String> inappIds, List<String> subIds, BillingEntity entity);

        void onQueryFailed(int code);
    }

    private static final BillingHelper INSTANCE = new BillingHelper();

    private final List<BillingListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BillingEntity owned;
    private String ownedType;
    private String orderId;

    public static BillingHelper getInstance() {
        return INSTANCE;
    }

    public void setBillingListener(BillingListener listener) {
        listeners.clear();
        addListener(listener);
    }

    public void addListener(BillingListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BillingListener listener) {
        listeners.remove(listener);
    }

    public void release() {
    }

    private static String priceOf(String sku) {
        if (sku.contains("1year")) {
            return "US$19.99";
        }
        if (sku.contains("1month")) {
            return "US$2.99";
        }
        return "US$0.99";
    }

    public void querySkuDetails(List<String> skuList, String type) {
        final Map<String, String> prices = new LinkedHashMap<>();
        for (String sku : skuList) {
            if (sku != null) {
                prices.put(sku, priceOf(sku));
            }
        }
        handler.post(() -> {
            for (BillingListener l : listeners) {
                l.onPriceQueried(1, prices);
            }
        });
    }

    public void queryProducts(List<String> skuList, String type) {
        querySkuDetails(skuList, type);
    }

    public synchronized void queryOwnedProducts(BillingQueryCallback callback) {
        final List<String> inapp = new ArrayList<>();
        final List<String> subs = new ArrayList<>();
        final BillingEntity entity = owned;
        if (entity != null) {
            ("subs".equals(ownedType) ? subs : inapp).add(entity.getProductId());
        }
        handler.post(() -> callback.onQueryResult(inapp, subs, entity));
    }

    public synchronized void queryPurchases(Context context) {
        final int code = owned != null ? 1 : 4;
        handler.post(() -> {
            for (BillingListener l : listeners) {
                l.onRestoreResult(code);
            }
        });
    }

    public void launchPurchase(Activity activity, String productId, int requestId) {
        final int code;
        synchronized (this) {
            code = owned != null && owned.getProductId().equals(productId) ? 1 : 0;
            if (code == 1 && "subs".equals(ownedType)) {
                // a finished subscription purchase is recorded, to be confirmed by the server
                FeatureGateUtil.setProductId(owned.getProductId());
                FeatureGateUtil.setPurchaseToken(owned.getPurchaseToken());
            }
        }
        handler.post(() -> {
            for (BillingListener l : listeners) {
                l.onPurchaseResult(code, requestId);
            }
        });
    }

    public void purchase(Activity activity, String productId, String developerPayload, String extra, int requestId) {
        launchPurchase(activity, productId, requestId);
    }

    public synchronized String getOrderId() {
        return orderId;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
