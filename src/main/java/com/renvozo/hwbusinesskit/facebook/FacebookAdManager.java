/*
 * Adapts the Facebook Audience Network SDK to the base ad manager for two formats: a native ad
 * that is loaded and then bound into a BaseAdView, and an interstitial that is loaded and later
 * shown full screen. Each load method creates the SDK object and attaches a listener that forwards
 * load, failure, click and dismissal events to the base callbacks. It then registers test devices
 * in debug builds and starts loading. The interstitial lives in mInterstitialAd from load through
 * show to destroy, while doShowAdvert casts its ad argument to NativeAd, the type the native load
 * produces.
 */
package com.renvozo.hwbusinesskit.facebook;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.MultiNativeAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Type arguments are Ad for the native ad object and InterstitialAd for the full-screen ad held in
 * mInterstitialAd.
 */
public class FacebookAdManager extends BaseAdManager<Ad, InterstitialAd> {

    /**
     * 封面图宽
     */
    private final static int COVER_IMAGE_WIDTH = 1200;
    /**
     * 封面图高
     */
    private final static int COVER_IMAGE_HEIGHT = 630;

    /**
     * Always false, so doLoadAdvert takes the ALL branch and the SDK pre-caches every media type,
     * not only the icon.
     */
    private boolean isCacheIconForFacebook() {
        return false;
    }

    @Override
    public void destroyInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            // Nulling the field makes isInterstitialAdPrepared return false, and
            // doShowInterstitialAdvert then reports a show failure until a new load.
            mInterstitialAd = null;
        }
    }

    @Override
    public void destroyNativeAd() {
        // The SDK object is destroyed before the base class does its own cleanup.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
            TestLog.log(this + ":NativeAd置空");
        }
        super.destroyNativeAd();
    }

    @Override
    protected void doLoadAdvert(Context context) {
        final String advertId = getAdvertId();

        // With no advert id nothing is loaded, and neither a success nor a failure callback fires.
        if (TextUtils.isEmpty(advertId)) {
            return;
        }

        final NativeAd nativeAd = new NativeAd(context, advertId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                onAdLoadFail(1202, adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                NativeAd nativeAd = (NativeAd) ad;
                // The text is copied into mAdData before onAdLoadSuccess, so it is already in
                // place when the base class handles the success.
                mAdData.setTitle(nativeAd.getAdTitle());
                mAdData.setContent(nativeAd.getAdBody());
                mAdData.setBtnText(nativeAd.getAdCallToAction());

                onAdLoadSuccess(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                onAdClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Test devices are registered only in debug builds and only when the configured list is
        // non-empty; the same check runs before every load.
        if (MTHWBusinessConfig.isDebug() && HWBusinessSDK.getFacebookTestDevices() != null
                && !HWBusinessSDK.getFacebookTestDevices().isEmpty()) {
            AdSettings.addTestDevices(HWBusinessSDK.getFacebookTestDevices());
        }

        nativeAd.loadAd(isCacheIconForFacebook()
                ? EnumSet.of(NativeAd.MediaCacheFlag.ICON) : NativeAd.MediaCacheFlag.ALL);
    }

    @Override
    protected void doLoadInterstitialAdvert(Activity activity) {
        // Each load replaces mInterstitialAd with a new SDK object; its dismissal is reported to
        // the base class as onAdClosed.
        mInterstitialAd = new InterstitialAd(activity, getAdvertId());

        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                onAdClosed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A null AdError is reported with an empty message.
                onAdLoadFail(1202,
                        adError != null ? adError.getErrorMessage() : "");

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Success carries no ad object; the loaded ad stays in mInterstitialAd for
                // doShowInterstitialAdvert.
                onInterstitialAdLoadSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                onAdClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        if (MTHWBusinessConfig.isDebug() && HWBusinessSDK.getFacebookTestDevices() != null
                && !HWBusinessSDK.getFacebookTestDevices().isEmpty()) {
            AdSettings.addTestDevices(HWBusinessSDK.getFacebookTestDevices());
        }
        mInterstitialAd.loadAd();
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, Ad ad) {
        // Any null argument returns before onAdShowSuccess, so no show result is reported.
        if (context == null || baseAdView == null || ad == null) {
            return;
        }

        // 根据不同的view 类型，做转换
        NativeAdView nativeAdView = null;
        MultiNativeAdView multiNativeAdView = null;
        // Any view that is not a NativeAdView is cast to MultiNativeAdView, so callers pass one of
        // these two types.
        if (baseAdView instanceof NativeAdView) {
            nativeAdView = (NativeAdView) baseAdView;
        } else {
            multiNativeAdView = (MultiNativeAdView) baseAdView;
        }

        NativeAd nativeAd = (NativeAd) ad;

        // The content layout is prepared before the child views are looked up below.
        baseAdView.inflateContentView();
        baseAdView.addContentView();
        baseAdView.removeOldAdContentView();
        RelativeLayout rlContainer = baseAdView.getRlContainer();

        TextView tvTitle = baseAdView.getTvTitle();
        TextView tvContent = baseAdView.getTvContent();
        TextView tvButton = baseAdView.getTvButton();
        ImageView ivIcon = baseAdView.getIvIcon();
        View viewPlatformAdChoices = baseAdView.getViewPlatformAdChoices();
        ImageView ivAdChoices = baseAdView.getIvAdChoices();

        ImageView ivCover = null;
        ImageView ivBottom = null;
        MediaView mediaView = null;
        if (nativeAdView != null) {
            ivCover = nativeAdView.getIvCover();
            ivBottom = nativeAdView.getIvBottom();

            final View mediaViewWidget = nativeAdView.getFacebookMediaView();
            // The placeholder is used only if it is an SDK MediaView; otherwise mediaView stays
            // null and the cover goes into ivCover instead.
            if (mediaViewWidget != null && mediaViewWidget instanceof MediaView) {
                mediaView = (MediaView) mediaViewWidget;
            }
        }

        // 多图
        if (multiNativeAdView != null && mPreviousAdData != null && mNextAdData != null) {

            // Reached only for a multi-ad view when both previous and next data exist; the
            // neighbouring ads get title and content only, and none of their views are registered
            // for clicks.
            final TextView previousTvTitle = multiNativeAdView.getPreviousTvTitle();
            final TextView previousTvContent = multiNativeAdView.getPreviousTvContent();

            final TextView tvNextTitle = multiNativeAdView.getTvNextTitle();
            final TextView tvNextContent = multiNativeAdView.getTvNextContent();

            previousTvTitle.setText(mPreviousAdData.getTitle());
            previousTvContent.setText(mPreviousAdData.getContent());

            tvNextTitle.setText(mNextAdData.getTitle());
            tvNextContent.setText(mNextAdData.getContent());

        }

        // Each text or image view that is present gets the ad's content, is made visible and is
        // added here; these views become the click targets given to the SDK.
        List<View> clickableViews = new ArrayList<>();
        if (tvTitle != null) {
            tvTitle.setText(nativeAd.getAdTitle());
            clickableViews.add(tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
        }

        if (tvButton != null) {
            tvButton.setText(nativeAd.getAdCallToAction());
            clickableViews.add(tvButton);
            tvButton.setVisibility(View.VISIBLE);
        }

        if (tvContent != null) {
            tvContent.setText(nativeAd.getAdBody());
            clickableViews.add(tvContent);
            tvContent.setVisibility(View.VISIBLE);
        }

        if (ivIcon != null) {
            // Run on the reused icon view before the SDK download writes the new icon into it.
            destroyImageLoaderGifAnim(ivIcon);
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), ivIcon);
            clickableViews.add(ivIcon);
            ivIcon.setVisibility(View.VISIBLE);
        }

        if (mediaView != null) {
            // 大图加载
            final NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
            // nativeAdView is non-null here because mediaView is only set from it. A 1000 by 500
            // cover gives resizeFacebookMediaView(1000, 500), and with no cover the 1200 by 630
            // default is used.
            if (adCoverImage != null) {
                nativeAdView.resizeFacebookMediaView(adCoverImage.getWidth(), adCoverImage.getHeight());
            } else {
                nativeAdView.resizeFacebookMediaView(COVER_IMAGE_WIDTH, COVER_IMAGE_HEIGHT);
            }

            mediaView.setNativeAd(nativeAd);
            clickableViews.add(mediaView);
            mediaView.setVisibility(View.VISIBLE);

            if (ivCover != null) {
                // INVISIBLE rather than GONE keeps the cover's layout space while the media view
                // shows the content.
                ivCover.setVisibility(View.INVISIBLE);
            }

        } else if (ivCover != null) {

            destroyImageLoaderGifAnim(ivCover);
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), ivCover);
            clickableViews.add(ivCover);
            ivCover.setVisibility(View.VISIBLE);
        }

        if (rlContainer != null) {
            // 添加广告小按钮
            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            // With a placeholder, the AdChoices view goes into the placeholder's parent with the
            // placeholder's layout params, which must be RelativeLayout params, and the
            // placeholder is hidden; otherwise it is added to rlContainer with no params.
            if (viewPlatformAdChoices != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPlatformAdChoices.getLayoutParams();

                ViewGroup parentViewGroup = (ViewGroup) viewPlatformAdChoices.getParent();
                baseAdView.addFacebookAdChoices(adChoicesView, parentViewGroup, layoutParams);
                viewPlatformAdChoices.setVisibility(View.GONE);
            } else {
                baseAdView.addFacebookAdChoices(adChoicesView, rlContainer, null);
            }

            // Clicks are registered only when rlContainer exists and at least one view was bound.
            if (!clickableViews.isEmpty()) {
                nativeAd.registerViewForInteraction(rlContainer, clickableViews);
            }
        }

        if (ivAdChoices != null) {
            ivAdChoices.setVisibility(View.VISIBLE);
        }

        if (ivBottom != null) {
            ivBottom.setVisibility(View.VISIBLE);
        }

        // Success is reported whichever subset of views was present, even if none were bound.
        onAdShowSuccess(ad, baseAdView);
    }

    @Override
    protected void doShowInterstitialAdvert() {
        // Shows the ad only once the SDK reports it loaded; otherwise the show failure goes to the
        // base class.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
        } else {
            onAdShowFailed(1013, "插屏广告未准备好");
        }
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }
}
