/*
 * Loads and shows Google native and interstitial ads for BaseAdManager, which calls the doLoad and
 * doShow hooks and takes results through onAdLoadSuccess, onAdLoadFail, onAdShowSuccess,
 * onAdShowFailed, onAdClick and onAdClosed. A native load builds an AdLoader on a background
 * thread. The listener that fires wraps the app-install or content ad in an AdMobModelContainer,
 * copies its title, content and button text into mAdData, and, for the mediation platform, works
 * out the real source network into mMediationPlatform. doShowAdvert later binds that container
 * into a new platform ad view inside the caller's BaseAdView and keeps that view so
 * destroyNativeAd can release it. Interstitials use mInterstitialAd, which must be loaded and
 * report ready before doShowInterstitialAdvert displays it.
 */
package com.renvozo.hwbusinesskit.admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.VideoOptions;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.MultiNativeAdView;

import java.util.Map;

/**
 * 谷歌广告管理器
 */

public class GoogleAdManager extends BaseAdManager<AdMobModelContainer, InterstitialAd> {

    //聚合平台
    private static final String FACEBOOK_MEDIATION_ADAPTER_CLASS_NAME = "com.google.ads.mediation.facebook" +
            ".FacebookAdapter";
    /**
     * Compared, like the name above, with the string from mAdLoader.a() in checkMediationPlatform;
     * a match on this custom-event name makes the sub-platform come from the ad's extras bundle
     * instead of a fixed value.
     */
    private static final String CUSTOM_EVENT_MEDIATION_ADAPTER_CLASS_NAME = "com" +
            ".google.android.gms.ads.mediation.customevent.CustomEventAdapter";
    /**
     * Bundle key that checkMediationPlatform reads for custom-event ads; it is public, so other
     * classes can use the same key.
     */
    public static final String MEDIATION_PLATFORM = "mediation_platform";
    /**
     * Stored when a custom-event ad has an empty or missing MEDIATION_PLATFORM extra.
     */
    private static final String MEDIATION_PLATFORM_UNKNOW = "mediation_platform_unknow";

    /**
     * Assigned on the loader thread in doLoadAdvert; checkMediationPlatform does nothing while it
     * is still null.
     */
    private AdLoader mAdLoader;
    /**
     * Keeps the platform view built by doShowAdvert so destroyNativeAd can release it; of this
     * pair, only the one for the current ad type is set per show.
     */
    private NativeAppInstallAdView mAppInstallAdView; // 自己展示广告的View
    private NativeContentAdView mContentAdView;

    /**
     * 判断谷歌广告的聚合平台情况
     */
    private void checkMediationPlatform(Bundle bundle) {
        // Runs only for the "admob_mediation" platform; otherwise mMediationPlatform keeps
        // whatever value it had. Example: the Facebook adapter name gives "facebook", the
        // custom-event name with extra "x" gives "x", with an empty extra gives
        // MEDIATION_PLATFORM_UNKNOW, and an empty or any other name gives "admob".
        if ("admob_mediation".equals(mPlatformName) && mAdLoader != null) {
            String adapterClassName = mAdLoader.a();
            if (!TextUtils.isEmpty(adapterClassName)) {
                if (FACEBOOK_MEDIATION_ADAPTER_CLASS_NAME.equals(adapterClassName)) {
                    mMediationPlatform = "facebook";
                } else if (CUSTOM_EVENT_MEDIATION_ADAPTER_CLASS_NAME.equals(adapterClassName)) {
                    // The bundle is the one each load listener passes in from the loaded ad.
                    String extra = bundle.getString(MEDIATION_PLATFORM);
                    mMediationPlatform = TextUtils.isEmpty(extra) ? MEDIATION_PLATFORM_UNKNOW :
                            extra;
                } else {
                    // 谷歌自己主打的广告，真实平台依旧是谷歌
                    mMediationPlatform = "admob";
                }
            } else {
                // 谷歌自己主打的广告，真实平台依旧是谷歌
                mMediationPlatform = "admob";
            }
            TestLog.log("该聚合广告是" + mMediationPlatform + "平台");
        }
    }

    /**
     * Starts an asynchronous native ad load; the method returns before any result, which reaches
     * the manager only through the listeners registered below.
     */
    @Override
    protected void doLoadAdvert(final Context context) {
        //谷歌服务不可用
        if (!mConfig.isGoogleServiceAvailable()) {
            // Error 1200 is reported and no request is made when the config says Google services
            // are unavailable.
            onAdLoadFail(1200, "谷歌服务问题机型");
            return;
        }
        final String advertId = getAdvertId();
        if (TextUtils.isEmpty(advertId)) {
            // With no ad unit id the method returns without reporting success or failure.
            return;
        }
        // The builder setup and the request both run on this new thread, so mAdLoader is not set
        // when doLoadAdvert returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdLoader.Builder a_ = new AdLoader.Builder(context, advertId)
                        .a((NativeAppInstallAd.OnAppInstallAdLoadedListener) nativeAppInstallAd -> {
                            AdMobModelContainer container = new AdMobModelContainer
                                    (nativeAppInstallAd);
                            // Called before onAdLoadSuccess so mMediationPlatform is already set
                            // when doShowAdvert copies it into mAdData.
                            checkMediationPlatform(nativeAppInstallAd.f());
                            // Only the string forms of these values are stored in mAdData; the
                            // container still holds the ad itself for display.
                            mAdData.setTitle(nativeAppInstallAd.g().toString());
                            mAdData.setContent(nativeAppInstallAd.d().toString());
                            mAdData.setBtnText(nativeAppInstallAd.e().toString());
                            onAdLoadSuccess(container);
                        }).a((NativeContentAd.OnContentAdLoadedListener) nativeContentAd -> {
                            // Same steps as the app-install listener, but on the content ad's own
                            // members.
                            AdMobModelContainer container = new AdMobModelContainer
                                    (nativeContentAd);
                            checkMediationPlatform(nativeContentAd.g());
                            mAdData.setTitle(nativeContentAd.h().toString());
                            mAdData.setContent(nativeContentAd.e().toString());
                            mAdData.setBtnText(nativeContentAd.f().toString());
                            onAdLoadSuccess(container);
                        }).a(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                // Load failures report code 1202 with the SDK error number as
                                // text, e.g. error 3 becomes "3".
                                onAdLoadFail(1202, String.valueOf(i));
                            }

                            @Override
                            public void onAdOpened() {
                                // An opened native ad is counted as a click.
                                onAdClick();
                            }
                        });
                // 配置谷歌广告选项
                com.google.android.gms.ads.formats.NativeAdOptions.Builder options = null;
                // Only a platform type of "video" attaches VideoOptions; any other type uses
                // default native options.
                if ("video".equals(mPlatform.getType())) {
                    // 按视频广告配置
                    options = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                            .a(new VideoOptions.Builder()
                                    .c(true)
                                    .a());
                } else {
                    // 按图片广告配置
                    options = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();
                }
                // The AdChoices placement is looked up by ad slot id: stored values 0, 2 and 3
                // pass through, while 1, any other value, a missing key or a null or empty map
                // give 1. Example: {slot: 3} gives 3, {slot: 7} gives 1.
                Map<String, Integer> adChoicesPlacementMap = mConfig
                        .getGoogleAdChoicesPlacementMap();
                // AdChoices 图标位置
                int placement;
                if (null != adChoicesPlacementMap && !adChoicesPlacementMap.isEmpty() &&
                        adChoicesPlacementMap.containsKey(mAdData.getAdSlotId())) {
                    switch (adChoicesPlacementMap.get(mAdData.getAdSlotId())) {
                        case 0:
                            placement = 0;
                            break;
                        case 2:
                            placement = 2;
                            break;
                        case 3:
                            placement = 3;
                            break;
                        case 1:
                        default:
                            placement = 1;
                            break;
                    }
                } else {
                    placement = 1;
                }
                // Options must be applied before a_.a() builds the loader; the loader is built
                // only after this line.
                a_.a(options.a(placement).a());
                mAdLoader = a_.a();
                //发送广告请求
                AdRequest request = new AdRequest.Builder()
                        .a();
                mAdLoader.a(request);
            }
        }).start();
    }

    /**
     * Creates a new InterstitialAd on each call, replacing any earlier one, and maps its callbacks
     * onto the manager's events.
     */
    @Override
    protected void doLoadInterstitialAdvert(Activity activity) {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.a(getAdvertId());
        mInterstitialAd.a(new AdListener() {
            @Override
            public void onAdClosed() {
                // Qualified with GoogleAdManager.this because the listener's own onAdClosed has
                // the same name; without it the call would recurse into the listener.
                GoogleAdManager.this.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Uses the same failure code 1202 as native loads.
                onAdLoadFail(1202, String.valueOf(i));
            }

            @Override
            public void onAdLeftApplication() {
                // 作为广告点击统计
                onAdClick();
            }

            @Override
            public void onAdLoaded() {
                // Marks the interstitial as loaded; isInterstitialAdPrepared separately checks d()
                // on the ad.
                onInterstitialAdLoadSuccess();
            }

            @Override
            public void onAdOpened() {

            }
        });
        AdRequest request = new AdRequest.Builder()
                .a();
        mInterstitialAd.a(request);
    }

    /**
     * Binds a loaded native ad into the caller's view; a null context, view or ad returns with no
     * callback at all.
     */
    @Override
    protected void doShowAdvert(Context context, BaseAdView view, AdMobModelContainer advert) {
        if (context == null || view == null || advert == null) {
            return;
        }
        // Reports the source network found at load time as the sub-platform of the shown ad.
        if ("admob_mediation".equals(mPlatformName)) {
            mAdData.setSubPlatform(mMediationPlatform);
        }
        boolean isValidAdInfo = false;
        //自定义样式
        com.renvozo.hwbusinesskit.core.widget.NativeAdView nativeAdView = null;
        MultiNativeAdView multiNativeAdView = null;
        // Any view that is not a NativeAdView is treated as a MultiNativeAdView; the cover and
        // bottom images exist only on NativeAdView.
        if (view instanceof com.renvozo.hwbusinesskit.core.widget.NativeAdView) {
            nativeAdView = (com.renvozo.hwbusinesskit.core.widget.NativeAdView) view;
        } else {
            multiNativeAdView = (MultiNativeAdView) view;
        }
        // These three view calls come before the getters below, which read the child views of the
        // prepared layout.
        view.inflateContentView();
        view.separateContentView();
        view.removeOldAdContentView();
        RelativeLayout rlContainer = view.getRlContainer();
        TextView tvTitle = view.getTvTitle();
        TextView tvContent = view.getTvContent();
        TextView tvBtn = view.getTvButton();
        ImageView ivIcon = view.getIvIcon();
        ImageView ivAdChoices = view.getIvAdChoices();
        View viewPlatformAdChoices = view.getViewPlatformAdChoices();
        ImageView ivCover = nativeAdView == null ? null : nativeAdView.getIvCover();
        ImageView ivBottom = nativeAdView == null ? null : nativeAdView.getIvBottom();
        //多任务列表样式
        if (null != multiNativeAdView && mPreviousAdData != null &&
                mNextAdData != null) {
            //只展示标题和描述
            TextView tvPreviousTitle = multiNativeAdView.getPreviousTvTitle();
            TextView tvPreviousContent = multiNativeAdView.getPreviousTvContent();
            TextView tvNextTitle = multiNativeAdView.getTvNextTitle();
            TextView tvNextContent = multiNativeAdView.getTvNextContent();
            tvPreviousTitle.setText(mPreviousAdData.getTitle());
            tvPreviousContent.setText(mPreviousAdData.getContent());
            tvNextTitle.setText(mNextAdData.getTitle());
            tvNextContent.setText(mNextAdData.getContent());
        }

        // Set when a cover image or video is bound; at the end it decides between show success and
        // failure.
        boolean flag = false;
        //如果是app安装类广告
        if (advert.appInstallAd != null) {
            // A new platform view is made on each show and the caller's container is moved into
            // it, so the asset views registered below sit inside the platform view.
            NativeAppInstallAdView v = new NativeAppInstallAdView(context);
            if (rlContainer != null) {
                v.addView(rlContainer);
            }
            // 设置标题
            if (tvTitle != null) {
                v.setHeadlineView(tvTitle);
                tvTitle.setText(advert.appInstallAd.g());
                tvTitle.setVisibility(View.VISIBLE);
            }
            // 设置按钮
            if (tvBtn != null) {
                v.setCallToActionView(tvBtn);
                tvBtn.setText(advert.appInstallAd.e());
                tvBtn.setVisibility(View.VISIBLE);
            }
            // 设置描述
            if (tvContent != null) {
                v.setBodyView(tvContent);
                tvContent.setText(advert.appInstallAd.d());
                tvContent.setVisibility(View.VISIBLE);
            }
            // 设置图标
            boolean notSuccessShowIcon = true;
            // notSuccessShowIcon stays true when there is no icon view or the ad has no icon,
            // which later lets multi views use the first image as the icon.
            if (ivIcon != null) {
                // 有图标资源
                if (advert.appInstallAd.h() != null) {
                    // Clears any animation left on the reused ImageView before the ad drawable
                    // replaces it.
                    destroyImageLoaderGifAnim(ivIcon);
                    v.setIconView(ivIcon);
                    ivIcon.setImageDrawable(advert.appInstallAd.h().a());
                    ivIcon.setVisibility(View.VISIBLE);
                    notSuccessShowIcon = false;
                } else if (nativeAdView != null) {
                    //否则隐藏
                    ivIcon.setVisibility(nativeAdView.isSetGoneWhenNoIcon()
                            ? View.GONE :
                            View.INVISIBLE);
                }
            }
            // 设置视频
            boolean hasVideo = advert.appInstallAd
                    .n()
                    .d();
            // hasImg needs i() to be non-null and non-empty, so get(0) below is only reached with
            // at least one image.
            boolean hasImg = (advert.appInstallAd.i() != null && advert
                    .appInstallAd
                    .i()
                    .size() > 0);
            MediaView googleMediaView = null;
            if (nativeAdView != null) {
                View temp = nativeAdView.getGoogleMediaView();
                if (temp != null) {
                    if (temp instanceof MediaView) {
                        googleMediaView = (MediaView) temp;
                    }
                }
            }
            // Video is used only when the ad has video, the slot type is "video" and the view has
            // a MediaView; otherwise the image path is tried, e.g. a video ad on a "native" slot
            // shows its first image.
            if (hasVideo && "video".equals(mPlatform.getType()) && googleMediaView !=
                    null) {
                TestLog.log("展示admob视频广告");
                flag = true;
                if (hasImg) {
                    //按图片尺寸调整视频区域
                    Drawable drawable = ((com.google.android.gms.ads.formats.NativeAd.Image)
                            advert.appInstallAd.i()
                                    .get(0)).a();
                    // The media area takes the first image's intrinsic size, e.g. a 1200x628
                    // drawable gives resizeGoogleMediaView(1200, 628); the cover is made
                    // INVISIBLE, so it keeps its layout space.
                    nativeAdView.resizeGoogleMediaView(drawable.getIntrinsicWidth(), drawable
                            .getIntrinsicHeight());
                    //隐藏封面图
                    if (ivCover != null) {
                        ivCover.setVisibility(View.INVISIBLE);
                    }
                }
                v.setMediaView(googleMediaView);
            } else if (hasImg) {
                if ("admob".equals(mPlatformName)) {
                    TestLog.log("展示admob图片install广告");
                }
                if (ivCover != null) {
                    destroyImageLoaderGifAnim(ivCover);
                    v.setImageView(ivCover);
                    Drawable drawable = ((com.google.android.gms.ads.formats.NativeAd.Image)
                            advert.appInstallAd.i()
                                    .get(0)).a();
                    if (drawable != null && "admob".equals(mPlatformName)) {
                        TestLog.log("展示admob图片install广告：" + drawable);
                    }
                    ivCover.setImageDrawable(drawable);
                    ivCover.setVisibility(View.VISIBLE);
                }
                // Only multi views use the first image as a fallback icon, since they have no
                // cover view.
                if (notSuccessShowIcon && ivIcon != null && multiNativeAdView != null) {
                    destroyImageLoaderGifAnim(ivIcon);
                    v.setIconView(ivIcon);
                    ivIcon.setImageDrawable(((com.google.android.gms.ads.formats.NativeAd.Image) advert
                            .appInstallAd.i()
                            .get(0)).a());
                    ivIcon.setVisibility(View.VISIBLE);
                }
                // Set even when there is no cover view, so an image alone counts as valid content.
                flag = true;
            }
            // The ad is attached after all asset views are registered on the platform view.
            v.setNativeAd(advert.appInstallAd);
            view.addGoogleNativeAdView(v);
            // Kept so destroyNativeAd can call a() on this view.
            mAppInstallAdView = v;
        } else if (advert.contentAd != null) {
            //如果是内容类广告
            NativeContentAdView v = new NativeContentAdView(context);
            if (rlContainer != null) {
                v.addView(rlContainer);
            }
            // 设置标题
            if (tvTitle != null) {
                v.setHeadlineView(tvTitle);
                tvTitle.setText(advert.contentAd.h());
                tvTitle.setVisibility(View.VISIBLE);
            }
            // 设置按钮
            if (tvBtn != null) {
                v.setCallToActionView(tvBtn);
                tvBtn.setText(advert.contentAd.f());
                tvBtn.setVisibility(View.VISIBLE);
            }
            // 设置描述
            if (tvContent != null) {
                v.setBodyView(tvContent);
                tvContent.setText(advert.contentAd.e());
                tvContent.setVisibility(View.VISIBLE);
            }
            // 设置图标
            boolean notSuccessShowIcon = true;
            if (ivIcon != null) {
                // Content ads bind their icon through j() and setLogoView instead of the
                // app-install icon calls.
                if (advert.contentAd.j() != null) {
                    destroyImageLoaderGifAnim(ivIcon);
                    v.setLogoView(ivIcon);
                    ivIcon.setImageDrawable(advert.contentAd.j().a());
                    ivIcon.setVisibility(View.VISIBLE);
                    notSuccessShowIcon = false;
                } else if (nativeAdView != null) {
                    ivIcon.setVisibility(nativeAdView.isSetGoneWhenNoIcon()
                            ? View.GONE :
                            View.INVISIBLE);
                }
            }
            boolean hasImg = (advert.contentAd.i() != null && advert
                    .contentAd
                    .i()
                    .size() > 0);
            if (hasImg) {
                if ("admob".equals(mPlatformName)) {
                    TestLog.log("展示admob图片content广告");
                }
                // For content ads any image makes the show count as valid, even without a cover
                // view.
                flag = true;
                if (ivCover != null) {
                    v.setImageView(ivCover);
                    destroyImageLoaderGifAnim(ivCover);
                    Drawable drawable = ((com.google.android.gms.ads.formats.NativeAd.Image)
                            advert.contentAd.i()
                                    .get(0)).a();
                    if (drawable != null && "admob".equals(mPlatformName)) {
                        TestLog.log("展示admob图片content广告：" + drawable);
                    }
                    ivCover.setImageDrawable(drawable);
                    ivCover.setVisibility(View.VISIBLE);
                }
                if (notSuccessShowIcon && ivIcon != null && multiNativeAdView != null) {
                    destroyImageLoaderGifAnim(ivIcon);
                    v.setLogoView(ivIcon);
                    ivIcon.setImageDrawable(((com.google.android.gms.ads.formats.NativeAd.Image) advert
                            .contentAd.i()
                            .get(0)).a());
                    ivIcon.setVisibility(View.VISIBLE);
                    flag = true;
                }
            }
            v.setNativeAd(advert.contentAd);
            view.addGoogleNativeAdView(v);
            mContentAdView = v;
        }
        isValidAdInfo = flag;
        // Whatever branch ran, the platform's own AdChoices view is hidden and this view's
        // AdChoices and bottom images are shown.
        if (viewPlatformAdChoices != null) {
            viewPlatformAdChoices.setVisibility(View.GONE);
        }
        if (ivAdChoices != null) {
            ivAdChoices.setVisibility(View.VISIBLE);
        }
        if (ivBottom != null) {
            ivBottom.setVisibility(View.VISIBLE);
        }

        // Banner slots succeed without an image or video; other types report 1010, which includes
        // a container holding neither ad type.
        if (!isValidAdInfo && !"banner".equals(mPlatform.getType())) {
            // 数据不全，展示失败
            onAdShowFailed(1010, "缺少广告大图或视频");
        } else {
            onAdShowSuccess(advert, view);
        }
    }

    @Override
    protected void doShowInterstitialAdvert() {
        // Shows only when mInterstitialAd exists and d() is true; otherwise reports 1013 and
        // nothing is shown.
        if (mInterstitialAd != null && mInterstitialAd.d()) {
            mInterstitialAd.f();
        } else {
            onAdShowFailed(1013, "插屏广告未准备好");
        }
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return mInterstitialAd != null && mInterstitialAd.d();
    }

    @Override
    public void destroyInterstitialAd() {
        // Drops the reference only; the next doLoadInterstitialAdvert makes a new ad.
        mInterstitialAd = null;
    }

    @Override
    public void destroyNativeAd() {
        // Releases the held ad with b() before clearing the fields; an app-install ad is checked
        // first, and the container is cleared afterwards either way.
        if (mNativeAd != null) {
            if (mNativeAd.appInstallAd != null) {
                mNativeAd.appInstallAd.b();
                mNativeAd.appInstallAd = null;
            } else if (mNativeAd.contentAd != null) {
                mNativeAd.contentAd.b();
                mNativeAd.contentAd = null;
            }
            mNativeAd = null;
            TestLog.log(this + ":NativeAd置空");
        }
        // Calls a() on the saved platform view, checking the app-install view before the content
        // view.
        if (mAppInstallAdView != null) {
            mAppInstallAdView.a();
            mAppInstallAdView = null;
        } else if (mContentAdView != null) {
            mContentAdView.a();
            mContentAdView = null;
        }
        // Called last, after this class's own references are cleared.
        super.destroyNativeAd();
    }
}
