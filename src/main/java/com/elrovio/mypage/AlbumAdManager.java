package com.elrovio.mypage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

/**
 * The album's banner: the album ad slot's native ad shown in the banner layout. The ad slot is
 * shown only once an ad has been shown in it.
 */
public class AlbumAdManager {

    private final Activity activity;
    private final ViewGroup adContainer;
    private final ViewGroup bannerLayout;
    private final NativeAd nativeAd;
    private final NativeAdView adView;
    private boolean adReady;

    public AlbumAdManager(Activity activity, ViewGroup adContainer, ViewGroup bannerLayout, OnAdListener listener) {
        this.activity = activity;
        this.adContainer = adContainer;
        this.bannerLayout = bannerLayout;
        adView = new NativeAdView(activity);
        bannerLayout.addView(adView);
        nativeAd = HWBusinessSDK.getNativeAd(activity.getString(R.string.ad_slot_album));
        nativeAd.setOnAdListener(new OnAdListener() {
            @Override
            public void onShowed(AdData adData) {
                adReady = true;
                listener.onShowed(adData);
            }

            @Override
            public void onFailed(int errorCode) {
                adReady = false;
                listener.onFailed(errorCode);
            }

            @Override
            public void onClick(AdData adData) {
                listener.onClick(adData);
            }

            @Override
            public void onAddThirdPartyNativeAdView(AdData adData, View view) {
                listener.onAddThirdPartyNativeAdView(adData, view);
            }
        });
    }

    /** Asks the slot for an ad again; force also when one is shown. */
    public void refresh(boolean force) {
        if (adReady && !force) {
            return;
        }
        if (adView.getParent() != bannerLayout) {
            bannerLayout.removeAllViews();
            bannerLayout.addView(adView);
        }
        nativeAd.show(activity, adView);
    }

    public void hide() {
        adContainer.setVisibility(View.GONE);
    }

    public boolean isAdReady() {
        return adReady;
    }

    /** Puts an ad network's own ad view in the banner in place of the slot's view. */
    public void bindNativeAd(AdData adData, View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        bannerLayout.removeAllViews();
        bannerLayout.addView(view);
        adReady = true;
    }

    /** A clicked ad is used up: the next refresh asks for a new one. */
    public void handleAdClick(AdData adData) {
        adReady = false;
    }
}
