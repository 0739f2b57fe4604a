/*
 * Loads and displays custom template native ads from DFP through the BaseAdManager hooks, while
 * every interstitial hook reports failure or does nothing. doLoadAdvert builds an AdLoader on a
 * background thread and routes loaded ads, clicks and failures to the base class callbacks.
 * doShowAdvert reads the template's text and image assets into mAdData and the container's views,
 * then reports the show as successful.
 */
package com.renvozo.hwbusinesskit.admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;
import com.renvozo.library.application.BaseApplication;

public class DFPAdManager extends BaseAdManager<NativeCustomTemplateAd, Object> {

    private static final int BG_TYPE_FULL_SCREEN = 1;
    private static final int BG_TYPE_NO_FULL_SCREEN = 0;

    @Override
    protected void doLoadAdvert(Context context) {
        // Devices without Google services fail early with code 1200, before any ids are read.
        if (!mConfig.isGoogleServiceAvailable()){
            onAdLoadFail(1200, "谷歌服务问题机型");
            return;
        }

        String dfpId = getAdvertId();
        final String adxId = getCustomId();

        // getAdvertId supplies the ad unit id and getCustomId the template id. If either is empty,
        // the load ends here with no callback.
        if (TextUtils.isEmpty(dfpId) || TextUtils.isEmpty(adxId)) {
            return;
        }

        // The loader runs on a new thread and uses the application context rather than the one
        // passed in.
        new Thread(() -> {
            new AdLoader.Builder(BaseApplication.getApplication(), dfpId)
                    .forCustomTemplateAd(adxId,
                            nativeAppInstallAd -> onCustomLoaded(nativeAppInstallAd),
                            (publisherAdView, s) -> onCustomClick(publisherAdView, s))
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Every load failure reports code 1202, with the SDK's error code as
                            // the message text.
                            onAdLoadFail(1202, String.valueOf(errorCode));
                        }

                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdOpened() {

                        }
                    })
                    .a(new NativeAdOptions.Builder()
                            .a()
                    )
                    .build()
                    .loadAd(new PublisherAdRequest.Builder().build());
        }).start();
    }

    private void onCustomLoaded(NativeCustomTemplateAd nativeAppInstallAd) {
        onAdLoadSuccess(nativeAppInstallAd);
    }

    private void onCustomClick(NativeCustomTemplateAd publisherAdView, String adxId) {
        onAdClick();
    }

    @Override
    protected void doLoadInterstitialAdvert(Activity activity) {
        onAdLoadFail(1209, "未支持插屏广告");
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return false;
    }

    @Override
    protected void doShowInterstitialAdvert() {
        onAdShowFailed(1012, "未支持插屏广告");
    }

    @Override
    public void destroyInterstitialAd() {

    }

    /**
     * 销毁广告对象
     */
    @Override
    public void destroyNativeAd() {
        // The template ad is destroyed and the field cleared before the base class runs its own
        // cleanup.
        if (mNativeAd != null) {
            ((NativeCustomTemplateAd) mNativeAd).destroy();
            mNativeAd = null;
            TestLog.log(this + ":NativeAd置空");
        }

        super.destroyNativeAd();
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView adContainer, NativeCustomTemplateAd ad) {
        if (context == null || adContainer == null || ad == null) {
            return;
        }

        int fullScreen = BG_TYPE_NO_FULL_SCREEN;
        String adType;

        NativeAdView nativeAdView = null;
        if (adContainer instanceof NativeAdView) {
            nativeAdView = (NativeAdView) adContainer;
        }

        // 获取广告自定义属性
        // 设置点击行为类型
        CharSequence adActionType = ad.getText("callType");
        // Empty or missing text assets are stored as null rather than as empty strings.
        mAdData.setAction(TextUtils.isEmpty(adActionType) ? null : adActionType.toString());
        // 设置点击跳转的url
        CharSequence adActionTypeUrl = ad.getText("callToUrl");
        mAdData.setUrl(TextUtils.isEmpty(adActionTypeUrl) ? null : adActionTypeUrl.toString());

        // 设置广告信息
        CharSequence adId = ad.getText("adId");
        mAdData.setAdId(TextUtils.isEmpty(adId) ? null : adId.toString());
        mAdData.setAdType("brand");

        // A missing adType or gadImage asset leaves adType or the drawable null.
        adType = ad.getText("adType") == null ? null : ad.getText("adType").toString();

        Drawable imageDrawable = ad.getImage("gadImage") == null ? null : ad.getImage("gadImage").getDrawable();

        // A null or non-numeric adType makes parseInt throw, leaving fullScreen at 0; a value of
        // "1" sets it to 1.
        try {
            fullScreen = Integer.parseInt(adType);
        } catch (Exception e) {
            // 解析失败时保持默认值
        }

        // The container's views are prepared before any of its image views are looked up below.
        adContainer.inflateContentView();
        adContainer.addContentView();
        adContainer.removeOldAdContentView();

        ImageView iv_ad = null;
        ImageView iv_close = null;
        ImageView iv_ad_bg = null;
        ImageView iv_admob_ad_choices = adContainer.getIvAdChoices();

        RelativeLayout background = adContainer.getRlContainer();

        // The close, background and cover views exist only on a NativeAdView; for other containers
        // they stay null.
        if (nativeAdView != null) {
            iv_close = nativeAdView.getIvBottom();
            iv_ad_bg = nativeAdView.getIvBackground();
            iv_ad = nativeAdView.getIvCover();
        }

        // 优先使用背景图控件
        if (iv_ad_bg != null) {
            iv_ad = iv_ad_bg;
        }

        if (background != null) {
            // 根据fullScreen属性控制底部控件的显示
            if (iv_close != null) {
                CharSequence browser = ad.getText("fullScreen");
                // A value of "0", or one that fails to parse, shows the close view; any other
                // number hides it. An empty fullScreen asset leaves its visibility unchanged.
                if (!TextUtils.isEmpty(browser)) {
                    int browserType = 0;
                    try {
                        browserType = Integer.parseInt(browser.toString());
                    } catch (Exception e) {
                        // 解析失败时保持默认值
                    }

                    if (browserType == 0) {
                        iv_close.setVisibility(View.VISIBLE);
                    } else {
                        iv_close.setVisibility(View.GONE);
                    }
                }
            }

            // 加载广告图片
            if (imageDrawable != null && iv_ad != null) {
                // The image is shown only when both the drawable and a target view exist, and a
                // tap on it is passed to the ad as a click on the gadImage asset.
                destroyImageLoaderGifAnim(iv_ad);
                iv_ad.setImageDrawable(imageDrawable);
                iv_ad.setVisibility(View.VISIBLE);
                ad.f();

                iv_ad.setOnClickListener(v -> ad.performClick("gadImage"));
            }
        }

        // 显示广告标识
        if (iv_admob_ad_choices != null) {
            // fullScreen comes from the adType asset, not from the fullScreen asset read above.
            // Any nonzero value shows this view, while 0 or an unparsable value hides it.
            iv_admob_ad_choices.setVisibility(fullScreen != BG_TYPE_NO_FULL_SCREEN ? View.VISIBLE : View.GONE);
        }

        // Reached whenever the three arguments are non-null, even if no image was set.
        onAdShowSuccess(ad, adContainer);
    }

}
