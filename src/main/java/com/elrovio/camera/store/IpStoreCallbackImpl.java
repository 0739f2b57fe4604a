package com.elrovio.camera.store;

import android.app.Activity;
import android.content.Intent;

import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ThreadUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.ad.RewardedVideoAd;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.ipstore.IPStoreCallback;
import com.renvozo.ipstore.IPStoreManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.feedback.FeedbackActivity;

import java.util.List;
import java.util.Map;

/**
 * The app's side of the IP store's pages: a material the page asks to use goes on the camera
 * through its AR material view model, reward videos come from the AR reward-video ad slot, customer
 * service is the feedback screen, and a material is bought only while it still needs paying for.
 */
public class IpStoreCallbackImpl implements IPStoreCallback {

    private static final String TAG = "IpStoreCallbackImpl";

    private final ArViewModel viewModel;

    public IpStoreCallbackImpl(ArViewModel viewModel) {
        this.viewModel = viewModel;
    }

    private static int toNumber(String materialId) {
        try {
            return Integer.parseInt(materialId.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        Debug.d(TAG, "store opened: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // the store is closed: the camera's view model is let go
        if (IPStoreManager.getInstance().getCallback() == this) {
            IPStoreManager.getInstance().setCallback(null);
        }
    }

    @Override
    public void onStatistics(String event, Map<String, String> params) {
        StatisticsAgent.onEvent(event, params);
    }

    @Override
    public boolean canPurchase(Activity activity, String materialId) {
        // a material already paid for (or free) is not bought again
        ArMaterial material = ArMaterialLoader.getInstance().getMaterial(toNumber(materialId));
        return material == null || material.isNeedPay();
    }

    @Override
    public void useMaterial(Activity activity, String materialId, Callback callback) {
        ArMaterialLoader.getInstance().loadMaterial(toNumber(materialId), material -> {
            if (material == null) {
                callback.onFailure(materialId, "unknown material");
            } else if (material.isNeedPay()) {
                callback.onFailure(materialId, "not purchased");
            } else {
                viewModel.selectMaterial(material);
                callback.onSuccess(materialId);
            }
        });
    }

    @Override
    public void showRewardVideo(Activity activity, List<String> materialIds, RewardVideoListener listener) {
        Debug.d(TAG, "reward video for " + materialIds);
        ThreadUtils.postOnMain(() -> {
            RewardedVideoAd ad = HWBusinessSDK.getRewardedVideoAd(activity.getString(R.string.ad_slot_ar_rewardedvideo_ad));
            ad.setOnAdListener(new OnAdListener() {
                @Override
                public void onRewardedCompleted() {
                    listener.onRewarded(ad.getCurrentPlatform());
                }

                @Override
                public void onFailed(int errorCode) {
                    listener.onFailed("no ad: " + errorCode);
                }

                @Override
                public void onClosed(String platform) {
                    listener.onClosed();
                }
            });
            ad.show();
        });
    }

    @Override
    public void callCustomerService(Activity activity) {
        ThreadUtils.postOnMain(() -> activity.startActivity(new Intent(activity, FeedbackActivity.class)));
    }
}
