/*
 * Adapts the Facebook rewarded video SDK to the base ad manager, which handles only rewarded ads
 * here. doLoadAdvert builds a RewardedVideoAd, forwards its load, failure, click, completion and
 * close events to the base callbacks, and starts loading. doShowAdvert receives the ad, checks
 * that it is loaded and shows it. The interstitial entry points report failure with code 1209 at
 * once, return false or do nothing.
 */
package com.renvozo.hwbusinesskit.facebook;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;

/**
 * Object is the interstitial type argument because no interstitial object is ever created.
 */
public class FacebookRewardedAdManager extends BaseAdManager<Ad, Object> {

    @Override
    public void destroyInterstitialAd() {
        // 激励视频广告无插屏
    }

    @Override
    public void destroyNativeAd() {
        // The SDK object is destroyed before base cleanup, and nulling mNativeAd means a repeat
        // call skips the destroy.
        if (mNativeAd != null) {
            TestLog.log(this + ":广告对象置空：" + mNativeAd);
            mNativeAd.destroy();
            mNativeAd = null;
        }
        super.destroyNativeAd();
    }

    @Override
    protected void doLoadAdvert(Context context) {
        final String advertId = getAdvertId();

        if (TextUtils.isEmpty(advertId)) {
            return;
        }

        final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, advertId);
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The failed ad object is destroyed before onAdLoadFail, and the message joins the
                // SDK error code and text with a space.
                rewardedVideoAd.destroy();
                onAdLoadFail(1202,
                        adError != null ? (adError.getErrorCode() + " " + adError.getErrorMessage()) : "adErro is null");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The loaded ad goes to the base class, and doShowAdvert casts its ad argument to
                // RewardedVideoAd, the type created here.
                onRewardedVideoAdLoadSuccess(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                onAdClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // ignore
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Finishing the video is reported separately from closing it, which goes to
                // onAdClosed.
                onRewardedCompleted();
            }

            @Override
            public void onRewardedVideoClosed() {
                onAdClosed();
            }
        });

        if (MTHWBusinessConfig.isDebug() && HWBusinessSDK.getFacebookTestDevices() != null
                && !HWBusinessSDK.getFacebookTestDevices().isEmpty()) {
            AdSettings.addTestDevices(HWBusinessSDK.getFacebookTestDevices());
        }

        rewardedVideoAd.loadAd();
    }

    @Override
    protected void doLoadInterstitialAdvert(Activity activity) {
        // facebook 激励广告不支持插屏 广告
        onAdLoadFail(1209, "未支持插屏广告");
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, Ad ad) {
        // A null ad returns without reporting either success or failure.
        if (ad != null) {
            final RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) ad;

            if (rewardedVideoAd.isAdLoaded()) {

                rewardedVideoAd.show();
                // Success is reported right after show() is called, not on a later SDK event.
                onAdShowSuccess(ad, baseAdView);
            } else {
                onAdShowFailed(1013, "激励广告未准备好");
            }
        }
    }

    @Override
    protected void doShowInterstitialAdvert() {
        // facebook 激励广告不支持插屏 广告
        onAdShowFailed(1209, "未支持插屏广告");
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return false;
    }
}
