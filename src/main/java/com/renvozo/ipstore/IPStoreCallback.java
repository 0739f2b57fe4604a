package com.renvozo.ipstore;

import android.app.Activity;

import java.util.List;
import java.util.Map;

/**
 * What the host app does for the store's web pages: statistics, whether a purchase may start,
 * using a material, reward videos and customer service, and the store screen's lifecycle.
 */
public interface IPStoreCallback {

    void onActivityCreate(Activity activity);

    void onActivityDestroy(Activity activity);

    void onStatistics(String event, Map<String, String> params);

    boolean canPurchase(Activity activity, String materialId);

    void useMaterial(Activity activity, String materialId, Callback callback);

    void showRewardVideo(Activity activity, List<String> materialIds, RewardVideoListener listener);

    void callCustomerService(Activity activity);

    interface Callback {
        void onSuccess(String materialId);

        void onFailure(String materialId, String errorMessage);
    }

    interface RewardVideoListener {
        void onRewarded(String sign);

        void onFailed(String msg);

        void onCancelled();

        void onClosed();
    }
}
