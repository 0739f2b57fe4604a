package com.renvozo.ipstore.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The store's purchase core. There is no billing service here, so nothing can be bought: a
 * purchase is reported unavailable, a restore finds no purchases and product checks fail to
 * connect. Materials unlocked by a watched reward video are kept and reported as free.
 */
public class IPStoreCore implements PurchaseCore {
    public static final int ERROR_BILLING_UNAVAILABLE = -2;
    private static final String PREFS = "ip_store";
    private static final String KEY_FREE = "free_material_ids";

    public void purchase(String productId, PurchaseCallbacks.PurchaseListener listener, Activity activity) {
        listener.onPurchaseUnavailable("billing service unavailable");
    }

    /** type is the restore kind the page asks for; the owned materials come back. */
    public void restore(int type, PurchaseCallbacks.RestoreListener listener, Activity activity) {
        listener.onRestoreSuccess(new ArrayList<String>());
    }

    @Override
    public void validateProducts(String[] productIds, PurchaseCallbacks.ValidateCallback callback, Activity activity) {
        callback.onValidateFailure(ERROR_BILLING_UNAVAILABLE, "billing service unavailable");
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records materials unlocked by a reward video (when rewarded), signed by the ad network. */
    public void recordRewardVideo(String[] materialIds, boolean rewarded, String sign) {
        if (!rewarded || materialIds == null) {
            return;
        }
        Set<String> free = new HashSet<>(prefs().getStringSet(KEY_FREE, new HashSet<String>()));
        free.addAll(Arrays.asList(materialIds));
        prefs().edit().putStringSet(KEY_FREE, free).apply();
    }

    public List<String> getFreeMaterialIds() {
        return new ArrayList<>(prefs().getStringSet(KEY_FREE, new HashSet<String>()));
    }
}
