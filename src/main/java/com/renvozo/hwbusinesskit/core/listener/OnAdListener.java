package com.renvozo.hwbusinesskit.core.listener;

import android.view.View;

import com.renvozo.hwbusinesskit.core.bean.AdData;

/**
 * 单个广告的状态监听，按需重写
 */
public abstract class OnAdListener {

    public void onLoaded() {
    }

    public void onLoaded(String platform) {
    }

    public void onShowed(AdData adData) {
    }

    public void onShowTimeUp() {
    }

    public void onFailed(int errorCode) {
    }

    public void onClick(AdData adData) {
    }

    public void onClosed(String platform) {
    }

    public void onRewardedCompleted() {
    }

    public void onAddThirdPartyNativeAdView(AdData adData, View adView) {
    }
}
