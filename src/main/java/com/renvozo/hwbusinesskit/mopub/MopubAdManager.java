/*
 * Loads and shows MoPub banner, native and interstitial adverts for one ad slot, choosing the path
 * from the platform type string and reporting outcomes through the base manager's load, show,
 * click and close callbacks. A load first reads the ad unit id, then checks the shared
 * MoPubInitializer state. At state 2 it requests the ad at once; otherwise it subscribes itself to
 * EventBus, starts SDK initialisation only when the state is 0, and resumes the load from
 * onMessageEvent once the initialized event arrives. Loaded banners and native ads are wrapped in
 * a MoPubAdModelContainer and handed to the base class, which later passes that container into
 * doShowAdvert. Interstitials live in the inherited mInterstitialAd field and are shown only when
 * the SDK reports them ready.
 */
package com.renvozo.hwbusinesskit.mopub;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.library.application.BaseApplication;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MopubAdManager extends BaseAdManager<MoPubAdModelContainer, MoPubInterstitial> {

    /**
     * Ad unit id read by the most recent load; the deferred load in onMessageEvent and the
     * interstitial constructor reuse it, so it must be set before either runs.
     */
    private String mAdvertId;

    @Override
    public boolean canPreload() {
        // Preloading is allowed only for the "native" type; every banner type and interstitial
        // returns false.
        return "native".equals(mPlatform.getType());
    }

    @Override
    protected void doLoadAdvert(Context context) {
        //获取渠道的广告id
        mAdvertId = getAdvertId();
        // A null or empty id ends the load silently, with no fail callback.
        if (TextUtils.isEmpty(mAdvertId)) {
            return;
        }
        //判断sdk是否初始化
        MoPubInitializer moPubInitializer = MoPubInitializer.getInstance();
        int sdkState = moPubInitializer.getSdkState();
        // State 2 is the only state treated as ready; any other state defers the load to
        // onMessageEvent.
        if (sdkState == 2) {
            if ("banner".equals(mPlatform.getType())
                    || "banner_300*250".equals(mPlatform.getType())
                    || "banner_320*50".equals(mPlatform.getType())) {
                // Banner views are built on the current Activity rather than the passed context,
                // so a missing or cleared Activity fails with 1202.
                if (mCurrentActivity == null || mCurrentActivity.get() == null) {
                    onAdLoadFail(1202, "CurrentActivity null");
                    return;
                }
                loadBannerAd(mCurrentActivity.get(), mAdvertId);
            } else {
                loadNativeAd(context, mAdvertId);
            }
        } else {
            // The guard matters when several loads arrive while the SDK is still starting, because
            // EventBus throws if the same subscriber registers twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Only state 0 starts initialisation; other non-ready states just wait for the
            // initialized event without calling initSdk.
            if (sdkState == 0) {
                moPubInitializer.initSdk(context, mAdvertId);
            }
        }
    }

    private void loadBannerAd(Context context, String advertId) {
        final MoPubView bannerAdvert = new MoPubView(context);
        // The container is created before loading so the listener can hand this same wrapper to
        // onAdLoadSuccess.
        MoPubAdModelContainer mPBannerAdvert = new MoPubAdModelContainer(bannerAdvert);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerAdvert.setLayoutParams(params);
        bannerAdvert.setAdUnitId(advertId);
        bannerAdvert.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                onAdLoadSuccess(mPBannerAdvert);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                // Any banner failure maps to the generic load code 1202, with the SDK's error name
                // as the message.
                onAdLoadFail(1202, errorCode.toString());
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                onAdClick();
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {

            }
        });
        bannerAdvert.loadAd();
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView adView, MoPubAdModelContainer adContainer) {
        // Any null argument returns without a show callback.
        if (context == null || adView == null || adContainer == null) {
            return;
        }
        // These three banner type strings must stay in step with the ones checked in doLoadAdvert
        // and onMessageEvent, or a banner container would take the native show path.
        if ("banner".equals(mPlatform.getType())
                || "banner_300*250".equals(mPlatform.getType())
                || "banner_320*50".equals(mPlatform.getType())) {
            showBannerAd(adView, adContainer);
        } else {
            showNativeAd(context, adView, adContainer);
        }
    }

    /**
     * 显示MoPub广告
     *
     * @param view 广告容器
     * @param ad   广告容器
     */
    private void showBannerAd(BaseAdView view, MoPubAdModelContainer ad) {
        if (view == null) {
            return;
        }
        // The content view is inflated and attached and any previous ad content is cleared before
        // the banner goes in; showNativeAd runs the same three steps.
        view.inflateContentView();
        view.addContentView();
        view.removeOldAdContentView();
        MoPubView advertData = ad.getBannerAd();
        if (advertData != null) {
            // The "banner" and "banner_320*50" types replace all children of the ad view with the
            // MoPubView, while "banner_300*250" passes it to the three-argument onAdShowSuccess
            // instead; any other type gets no show callback at all.
            if ("banner".equals(mPlatform.getType())
                    || "banner_320*50".equals(mPlatform.getType())) {
                view.removeAllViews();
                view.addThirdPartyNativeAdView(advertData);
                onAdShowSuccess(ad, view);
            } else if ("banner_300*250".equals(mPlatform.getType())) {
                onAdShowSuccess(ad, view, advertData);
            }
        } else {
            // A container without a MoPubView reports show failure 1001.
            onAdShowFailed(1001, "Banner控件不存在");
        }
    }

    /**
     * 显示MoPub广告
     *
     * @param view 广告容器
     * @param ad   广告容器
     */
    private void showNativeAd(Context context, BaseAdView view, MoPubAdModelContainer ad) {
        NativeAd advertData = ad.getNativeAd();
        if (advertData != null) {
            view.inflateContentView();
            view.addContentView();
            view.removeOldAdContentView();
            try {
                int resource = 0;
                AdapterHelper adapterHelper = new AdapterHelper(context, 0, 3);
                ViewBinder viewBinder = new ViewBinder.Builder(resource).build();
                View imageView = adapterHelper.getAdView(null, null, advertData, viewBinder);
                // The click listener is attached at show time, so clicks reach onAdClick only for
                // ads that were displayed; impressions are ignored.
                advertData.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {

                    }

                    @Override
                    public void onClick(View view) {
                        onAdClick();
                    }
                });
                view.addThirdPartyNativeAdView(imageView);
                onAdShowSuccess(ad, view);
            } catch (ArrayIndexOutOfBoundsException e) {
                onAdShowFailed(1005, e.getMessage());
            }
        } else {
            onAdShowFailed(1005, "广告数据为空");
        }
    }

    private void loadNativeAd(Context context, String advertId) {
        int resource;
        // The layout key is the slot id plus a style suffix, e.g. slot "home" with style
        // "pop_window" looks up "homepop_window"; other styles use the bare slot id.
        if ("banner".equals(mAdSlot.getStyle())) {
            resource = MTHWBusinessConfig.getAdLayoutId(mAdSlotId + "banner");
        } else if ("pop_window".equals(mAdSlot.getStyle())) {
            resource = MTHWBusinessConfig.getAdLayoutId(mAdSlotId + "pop_window");
        }  else {
            resource = MTHWBusinessConfig.getAdLayoutId(mAdSlotId);
        }
        // -1 means no layout is registered for the key; the load stops with only a log line and no
        // fail callback.
        if (resource == -1) {
            TestLog.log("找不到广告位对应布局资源ID：" + mAdSlotId);
            return;
        }
        // Each load creates a new MoPubNative; a successful ad is wrapped in a fresh container for
        // the base class.
        MoPubNative moPubNative = new MoPubNative(context, advertId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                MoPubAdModelContainer mPAd = new MoPubAdModelContainer(nativeAd);
                onAdLoadSuccess(mPAd);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                onAdLoadFail(1202, errorCode.toString());
            }
        });
        // All renderers share one layout resource, so it must contain every view id bound here,
        // including the Facebook-specific ones when mediation is on.
        ViewBinder staticViewBinder = new ViewBinder.Builder(resource)
                .titleId(R.id.tv_hwbusiness_ad_title)
                .textId(R.id.tv_hwbusiness_ad_content)
                .iconImageId(R.id.iv_hwbusiness_ad_icon)
                .callToActionId(R.id.tv_hwbusiness_ad_next)
                .mainImageId(R.id.iv_hwbusiness_ad_cover)
                .privacyInformationIconImageId(R.id.iv_hwbusiness_ad_platform_choice)
                .build();
        MoPubStaticNativeAdRenderer staticRenderer = new MoPubStaticNativeAdRenderer(staticViewBinder);
        moPubNative.registerAdRenderer(staticRenderer);
        //适配GooglePlay
        if ("mopub_mediation".equals(mPlatformName)) {
            ViewBinder googlePlayViewBinder = new ViewBinder.Builder(resource)
                    .titleId(R.id.tv_hwbusiness_ad_title)
                    .textId(R.id.tv_hwbusiness_ad_content)
                    .iconImageId(R.id.iv_hwbusiness_ad_icon)
                    .callToActionId(R.id.tv_hwbusiness_ad_next)
                    .mainImageId(R.id.iv_hwbusiness_ad_cover)
                    .privacyInformationIconImageId(R.id.iv_hwbusiness_ad_platform_choice)
                    .build();
            GooglePlayServicesAdRenderer googlePlayRenderer = new GooglePlayServicesAdRenderer(googlePlayViewBinder);
            moPubNative.registerAdRenderer(googlePlayRenderer);
            //适配FaceBook
            FacebookAdRenderer facebookRenderer = new FacebookAdRenderer(new FacebookAdRenderer.FacebookViewBinder.Builder(resource)
                    .titleId(R.id.tv_hwbusiness_ad_title)
                    .textId(R.id.tv_hwbusiness_ad_content)
                    .mediaViewId(R.id.mv_hwbusiness_ad_facebook_cover)
                    .adIconViewId(R.id.iv_hwbusiness_ad_facebook_icon)
                    .adChoicesRelativeLayoutId(R.id.rl_hwbusiness_facebook_ad_platform_choice)
                    .callToActionId(R.id.tv_hwbusiness_ad_next)
                    .build());
            moPubNative.registerAdRenderer(facebookRenderer);
        }
        // The request is made only after all renderers are registered.
        moPubNative.makeRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MoPubInitializer.MoPubSdkInitializedEvent event) {
        // Unregistering first makes this a one-shot handler; a later load registers again if the
        // SDK is still not ready.
        EventBus.getDefault().unregister(this);
        // The load is posted 50 ms later on the main looper rather than run inline.
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if ("banner".equals(mPlatform.getType())
                                || "banner_320*50".equals(mPlatform.getType())
                                || "banner_300*250".equals(mPlatform.getType())) {
                            if (mCurrentActivity == null || mCurrentActivity.get() == null) {
                                onAdLoadFail(1202, "CurrentActivity null");
                                return;
                            }
                            loadBannerAd(mCurrentActivity.get(), mAdvertId);
                        } else if ("interstitial".equals(mPlatform.getType())) {
                            if (mCurrentActivity == null || mCurrentActivity.get() == null) {
                                onAdLoadFail(1202, "CurrentActivity null");
                                return;
                            }
                            loadInterstitialAdvert(mCurrentActivity.get());
                        } else {
                            // Native loads use the application context here, because the context
                            // passed to the original call is not kept.
                            loadNativeAd(BaseApplication.getApplication(), mAdvertId);
                        }
                    }
                }
                , 50);

    }

    /**
     * Follows the same steps as doLoadAdvert but always needs the current Activity, since
     * MoPubInterstitial is constructed with one.
     */
    @Override
    protected void doLoadInterstitialAdvert(Context activity) {
        //获取渠道的广告id
        mAdvertId = getAdvertId();
        if (TextUtils.isEmpty(mAdvertId)) {
            return;
        }
        //判断sdk是否初始化
        MoPubInitializer moPubInitializer = MoPubInitializer.getInstance();
        int sdkState = moPubInitializer.getSdkState();
        if (sdkState == 2) {
            if (mCurrentActivity == null || mCurrentActivity.get() == null) {
                onAdLoadFail(1202, "CurrentActivity null");
                return;
            }
            loadInterstitialAdvert(mCurrentActivity.get());
        } else {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (sdkState == 0) {
                // Initialisation receives the passed context, while the later load uses
                // mCurrentActivity.
                moPubInitializer.initSdk(activity, mAdvertId);
            }
        }
    }

    private void loadInterstitialAdvert(Activity activity) {
        // A new interstitial is created per load and stored in the inherited field that
        // doShowInterstitialAdvert and isInterstitialAdPrepared read.
        mInterstitialAd = new MoPubInterstitial(activity, mAdvertId);
        ((MoPubInterstitial) mInterstitialAd).setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial mPInterstitialAd) {
                onInterstitialAdLoadSuccess();
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // A null error code gives an empty message.
                onAdLoadFail(1202, errorCode != null ? errorCode.toString() : "");
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                onAdClick();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                onAdClosed();
            }
        });
        ((MoPubInterstitial) mInterstitialAd).load();
    }

    @Override
    protected void doShowInterstitialAdvert() {
        // Readiness is checked again at show time; success is reported right after show() with a
        // null view, not from onInterstitialShown.
        if (mInterstitialAd != null && ((MoPubInterstitial) mInterstitialAd).isReady()) {
            mInterstitialAd.show();
            onAdShowSuccess(mInterstitialAd, null);
        } else {
            onAdShowFailed(1013, "插屏广告未准备好");
        }
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return mInterstitialAd != null && ((MoPubInterstitial) mInterstitialAd).isReady();
    }

    @Override
    public void destroyNativeAd() {
        // Also drops any EventBus subscription, so no initialized event reaches this instance
        // afterwards.
        EventBus.getDefault().unregister(this);
        if (mNativeAd != null) {
            // The native ad is destroyed and the field cleared before the base cleanup runs.
            mNativeAd.destory();
            TestLog.log(this + ":NativeAd置空");
            mNativeAd = null;
        }
        super.destroyNativeAd();
    }

    @Override
    public void destroyInterstitialAd() {
        // Unregisters here too, so a pending interstitial load is not resumed by a later
        // initialized event.
        EventBus.getDefault().unregister(this);
        if (mInterstitialAd != null) {
            ((MoPubInterstitial) mInterstitialAd).destroy();
            mInterstitialAd = null;
            TestLog.log(this + ":InterstitialAd置空");
        }
    }

}
