/*
 * Loads and shows MoPub rewarded videos for one ad unit id, mapping the SDK's rewarded-video
 * callbacks onto the base manager's load, click, close and reward-completed reports. A load
 * proceeds only when MoPubInitializer's rewarded-video state is 2; any other state fails at once
 * with 1202. The loaded model is a String, and showing plays the video by the stored ad unit id.
 * Interstitial requests are rejected.
 */
package com.renvozo.hwbusinesskit.mopub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MopubRewardedAdManager extends BaseAdManager<String, Object> {

    /**
     * Ad unit id from the last doLoadAdvert; loadAdvert and doShowAdvert both use it, so a show
     * needs a prior load.
     */
    private String mAdvertId;

    @Override
    protected void doLoadAdvert(Context context) {
        //获取渠道的广告id
        mAdvertId = getAdvertId();
        if (TextUtils.isEmpty(mAdvertId)) {
            return;
        }
        //判断sdk是否初始化
        MoPubInitializer moPubInitializer = MoPubInitializer.getInstance();
        int sdkState = moPubInitializer.getRewardedVideoState();
        // Unlike the banner manager, a non-ready state is not waited on, and no EventBus
        // registration happens here.
        if (sdkState == 2) {
            loadAdvert();
        } else {
            onAdLoadFail(1202, "MoPub rewarded ad was not initialized");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MoPubInitializer.MoPubSdkInitializedEvent event) {
        // When delivered, it unregisters this instance and posts loadAdvert 50 ms later on the
        // main looper.
        EventBus.getDefault().unregister(this);
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        loadAdvert();
                    }
                }
                , 50);
    }

    protected void loadAdvert() {
        // The listener is set through a static MoPubRewardedVideos call, so it is not tied to this
        // instance; destroyNativeAd sets it back to null.
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                // The ad unit id reported by the SDK is forwarded as the load result.
                onRewardedVideoAdLoadSuccess(adUnitId);
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                onAdLoadFail(1202, errorCode.toString());
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {

            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {

            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                onAdClick();
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                onAdClosed();
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                // The reward itself is not passed on; only completion is reported.
                onRewardedCompleted();
            }
        });
        MoPubRewardedVideos.loadRewardedVideo(mAdvertId);
    }

    @Override
    protected void doLoadInterstitialAdvert(Context activity) {
        // Interstitials are not supported. Load and show both report 1209, load through the
        // load-fail callback and show through the show-fail callback.
        onAdLoadFail(1209, "未支持插屏广告");
    }

    @Override
    protected void doShowInterstitialAdvert() {
        onAdShowFailed(1209, "未支持插屏广告");
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return false;
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, String adModelContainer) {
        // Success is reported right after asking the SDK to show, without a readiness check or
        // waiting for onRewardedVideoStarted; the context and view are not used to display the
        // video.
        MoPubRewardedVideos.showRewardedVideo(mAdvertId);
        onAdShowSuccess(adModelContainer, baseAdView);
    }

    @Override
    public void destroyNativeAd() {
        MoPubRewardedVideos.setRewardedVideoListener(null);
        super.destroyNativeAd();
    }

    @Override
    public void destroyInterstitialAd() {

    }

}
