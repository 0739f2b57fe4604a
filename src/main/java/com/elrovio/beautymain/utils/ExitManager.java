package com.elrovio.beautymain.utils;

import android.app.Activity;
import android.content.Context;

import core.base.helper.FeatureGateUtil;

import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.ad.InterstitialAd;

/**
 * The interstitial shown when a screen is left after a save: only with ads on and an ad ready
 * in the save slot.
 */
public class ExitManager {

    private static final ExitManager INSTANCE = new ExitManager();

    private OnFinishListener onFinishListener;
    private int saveCount;

    public static ExitManager getInstance() {
        return INSTANCE;
    }

    public void recordSave() {
        saveCount++;
    }

    public boolean shouldShowAd(Context context) {
        return saveCount > 0 && !FeatureGateUtil.isAdRemoved()
                && HWBusinessSDK.hasCacheAd(context.getString(R.string.ad_slot_save_via_selfie));
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    /**
     * Shows the ad when one should be shown and tells the listener; false when none is shown.
     */
    public boolean showIfNeeded(Activity activity) {
        if (!shouldShowAd(activity)) {
            return false;
        }
        InterstitialAd ad = HWBusinessSDK.getInterstitialAd(activity, activity.getString(R.string.ad_slot_save_via_selfie));
        if (ad == null || !ad.isPrepared()) {
            return false;
        }
        ad.show();
        saveCount = 0;
        if (onFinishListener != null) {
            onFinishListener.onFinish(true);
        }
        return true;
    }

    public void clear() {
        onFinishListener = null;
    }

    public interface OnFinishListener {
        void onFinish(boolean hasShowAd);
    }

    // the video confirm screen's exit: tryExit shows the ad when one should be shown and the
    // callback hears whether the screen should close

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean tryExit(Activity activity) {
        boolean shown = showIfNeeded(activity);
        if (shown && callback != null) {
            callback.onResult(true);
        }
        return shown;
    }

    public void release() {
        callback = null;
        onFinishListener = null;
    }

    public interface Callback {
        void onResult(boolean quit);
    }
}
