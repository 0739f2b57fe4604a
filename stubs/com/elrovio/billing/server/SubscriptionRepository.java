/*
 * Stand-in for the app's subscription server client (its server cannot be reached here): every
 * request answers onFailure on the main thread, so no subscription is ever confirmed by a server
 * and the purchase check stays in force.
 */
package com.elrovio.billing.server;

import android.os.Handler;
import android.os.Looper;

import com.elrovio.billing.bean.SubConfigInfo;
import com.elrovio.billing.bean.SubInfo;

public class SubscriptionRepository {

    public interface ConfigCallback {
        void onConfigLoaded(SubConfigInfo configInfo);

        void onFailure();
    }

    public interface SubInfoCallback {
        void onSubInfoLoaded(SubInfo subInfo);

        void onFailure();
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void fetchOnlineConfig(ConfigCallback callback) {
        HANDLER.post(callback::onFailure);
    }

    public static void fetchSubInfo(String productId, String purchaseToken, SubInfoCallback callback) {
        HANDLER.post(callback::onFailure);
    }

    public static void syncSubInfo(String productId, String purchaseToken, SubInfoCallback callback, boolean fromServer) {
        HANDLER.post(callback::onFailure);
    }
}
