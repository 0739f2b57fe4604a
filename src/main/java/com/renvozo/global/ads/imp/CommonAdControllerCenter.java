/*
 * Picks, drives and reports on one ad view at a time. showAd maps appShowType 1, 2 and 3 to
 * NativeAdView, IabBannerAdView or VideoAdView, gives each a ControlInterfaceImpl callback and
 * calls loadAd. Every callback goes through dispatchAction, which moves it to the main thread; a
 * prepared view is placed into the container inflated from common_ad_layout, and the whole layout
 * is passed to the ViewEventListener. preloadAds works through a list one ad at a time, moving on
 * from inside each completion callback and counting successes. placementId and the listeners
 * should be set before showAd or preloadAds, because views receive placementId when they are
 * built.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvozo.global.ads.R;
import com.renvozo.global.ads.api.AdStatus;
import com.renvozo.global.ads.api.InternalAdError;
import com.renvozo.global.ads.imp.image.ImageLoader;
import com.renvozo.global.ads.imp.internal.loader.Ad;
import com.renvozo.global.ads.imp.report.AdStatusReporter;
import com.renvozo.global.ads.util.AdLogger;
import com.renvozo.global.ads.util.AsyncExecutor;
import com.renvozo.global.ads.util.TaskRunner;

import java.util.List;

/**
 * 普通广告的控制中心，负责与界面交互，各子类负责create
 */
public class CommonAdControllerCenter {

    /**
     * showAd sets this, and dispatchAction reads it to give video ads the common_ad_black_bg
     * container background.
     */
    enum AdType {
        Unknown,
        Native,
        Banner,
        Video
    }

    private Context context;

    private String placementId;

    private AdType adType = AdType.Unknown;

    private ViewEventListener eventListener;

    private ImpressionListener impressionListener;

    /**
     * Holds the view created by the latest showAd; until then it is null, and pause, resume,
     * destroy, setVisible and isReady do nothing or report false.
     */
    private AccountHelper adView;
    private boolean defaultMute;
    private WebViewPreparedListener webViewPreparedListener;

    private View adLayout;

    private RelativeLayout adContainer = null;

    /**
     * This count is never reset, so onPreloadDone reports the total across all preloadAds calls on
     * this instance.
     */
    private int loadedCount = 0;//预加载的数量，为了统计日志

    private PreloadListener preloadListener = null;

    /**
     * showAd copies this onto banner ads only, before their view is built.
     */
    private boolean needPrepareWebView = true;

    public CommonAdControllerCenter(Context context) {
        this.context = context;
        // The layout is inflated without a parent; banner views receive the whole layout, and a
        // prepared view of any type is added into its container.
        adLayout = LayoutInflater.from(context).inflate(R.layout.common_ad_layout, null);
        adContainer = adLayout.findViewById(R.id.common_ad_container);
    }

    /**
     * These action codes only travel from ControlInterfaceImpl and showAd into dispatchAction.
     */
    public static final int ACTION_VIEW_PREPARED = 1;
    public static final int ACTION_PREPARE_FAILED = 2;
    public static final int ACTION_IMPRESSION = 3;
    public static final int ACTION_CLOSE = 4;
    public static final int ACTION_CLICK = 5;

    /**
     * 当前广告展示时的弃用，异步上报abandon废弃
     */
    private void abandonAd(final Ad ad) {
        // The report runs on AsyncExecutor, so showAd returns without waiting; placementId is read
        // when the task runs.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AdStatusReporter.report(placementId, ad, AdStatus.ABANDON);
            }
        });
    }

    /**
     * 暂停广告
     */
    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * 恢复广告播放
     */
    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * 真正结束一个广告生命的时候，销毁所有资源
     */
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * 广告View是否可用，即canShow
     */
    public boolean isReady() {
        if (adView != null) {
            return adView.isReady();
        }
        return false;
    }

    /**
     * appShowType 1 is native, 2 is banner and 3 is video; any other value is rejected by showAd
     * and skipped by preloadAds.
     */
    private boolean isNativeAd(Ad ad) {
        return ad.getAppShowType() == 1;
    }

    private boolean isVideoAd(Ad ad) {
        return ad.getAppShowType() == 3;
    }

    private boolean isBannerAd(Ad ad) {
        return ad.getAppShowType() == 2;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setVisible(boolean isVisible) {
        if (adView != null) {
            adView.setVisible(isVisible);
        }
    }

    public void setNeedPrepareWebView(boolean needPrepareWebView) {
        this.needPrepareWebView = needPrepareWebView;
    }

    public void setDefaultMute(boolean defaultMute) {
        this.defaultMute = defaultMute;
    }

    public void setWebViewPreparedListener(WebViewPreparedListener listener) {
        this.webViewPreparedListener = listener;
    }

    public void setEventListener(ViewEventListener listener) {
        this.eventListener = listener;
    }

    public void setImpressionListener(ImpressionListener listener) {
        this.impressionListener = listener;
    }

    public void setPreloadListener(PreloadListener preloadListener) {
        this.preloadListener = preloadListener;
    }

    /**
     * 依次预加载广告：视频广告预加载视图，原生广告预加载背景图，全部处理完后回调预加载成功的数量。
     *
     * @param ads 待预加载的广告，处理过的广告会从列表中移除
     */
    public void preloadAds(final List<Ad> ads) {
        // This base case is also reached after the last ad is processed, and it reports the
        // running loadedCount.
        if (ads == null || ads.isEmpty()) {
            AdLogger.log("CommonAdView", "CommonAdControllerCenter preLoadAds adlist is empty:" + loadedCount);
            if (this.preloadListener != null) {
                this.preloadListener.onPreloadDone(loadedCount);
            }
            return;
        }
        // The caller's list is changed in place and ends up empty; the next step starts only from
        // the previous ad's callback, so ads are preloaded strictly one after another.
        final Ad ad = ads.remove(0);
        if (isVideoAd(ad)) {
            AdLogger.log("CommonAdView", "CommonAdControllerCenter preLoadAds:" + ad.getPkg());
            // This temporary VideoAdView exists only to prepare the view; its click, impression
            // and close callbacks are ignored, and a success or a failure both continue the chain.
            new VideoAdView(context, placementId, new AccountHelper.ViewCallback() {
                @Override
                public void onAdClick() {

                }

                @Override
                public void onViewPrepared(View view) {
                    AdLogger.log("CommonAdView", "CommonAdControllerCenter preLoadAds success:" + ad.getPkg());
                    loadedCount++;
                    preloadAds(ads);
                }

                @Override
                public void onViewPrepareFailed(int errorCode) {
                    AdLogger.log("CommonAdView", "CommonAdControllerCenter preLoadAds failed:" + ad.getPkg());
                    preloadAds(ads);
                }

                @Override
                public void onImpression() {
                }

                @Override
                public void onAdClose() {

                }
            }).loadAd(ad);
        } else if (isNativeAd(ad)) {
            String url = ad.getBackground();
            // A native ad with no background URL moves on without adding to the count, as does a
            // failed image load.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.load(context, url, false, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(String url, String filePath, boolean isFromCache) {
                        loadedCount++;
                        preloadAds(ads);
                    }

                    @Override
                    public void onFailed(String url, InternalAdError fail) {
                        preloadAds(ads);
                    }
                });
            } else {
                preloadAds(ads);
            }
        } else {
            AdLogger.log("CommonAdView", "CommonAdControllerCenter preLoadAds:" + ad.getPkg() + " donnt need preload");
            preloadAds(ads);
        }
    }

    /**
     * 展示广告的入口,分别根据类型调用VideoView、IabView、NativeView。
     */
    public void showAd(Ad ad) {
        if (isNativeAd(ad)) {
            AdLogger.log("CommonAdView", "CommonAdControllerCenter commonAdControl isNative");
            adType = AdType.Native;
            adView = new NativeAdView(context, placementId, new ControlInterfaceImpl());
        } else if (isBannerAd(ad)) {
            AdLogger.log("CommonAdView", "CommonAdControllerCenter commonAdControl isIabBanner");
            adType = AdType.Banner;
            // The flag is set on the ad before the banner view is built.
            ad.setNeedPrepareWebView(needPrepareWebView);
            adView = new IabBannerAdView(context, placementId, new ControlInterfaceImpl());
            IabBannerAdView adIabView = (IabBannerAdView) adView;
            adIabView.setAdLayout(adLayout);
        } else if (isVideoAd(ad)) {
            AdLogger.log("CommonAdView", "CommonAdControllerCenter commonAdControl isVideo");
            adType = AdType.Video;
            adView = new VideoAdView(context, placementId, new ControlInterfaceImpl());
        } else {
            AdLogger.log("CommonAdView", "CommonAdControllerCenter commonAdControl not support appshowtype:" + ad.getAppShowType());
            // Unsupported types fail with error code 108 and no view, and are reported as
            // abandoned.
            dispatchAction(ACTION_PREPARE_FAILED, null, 108);
            this.abandonAd(ad);
            return;
        }

        if (adView != null) {
            adView.loadAd(ad);
        }
    }

    /**
     * 回调协议，通过dispatchAction转到主线程再通知监听者
     */
    private class ControlInterfaceImpl implements AccountHelper.ViewCallback {
        @Override
        public void onViewPrepared(View view) {
            AdLogger.log("CommonAdView", "CommonAdControllerCenter CommonAdControlInterfaceImp onViewPrepared:" + view);
            dispatchAction(ACTION_VIEW_PREPARED, view, 0);
        }

        @Override
        public void onAdClose() {
            dispatchAction(ACTION_CLOSE, null, 0);
        }

        @Override
        public void onAdClick() {
            dispatchAction(ACTION_CLICK, null, 0);
        }

        @Override
        public void onViewPrepareFailed(int errorCode) {
            AdLogger.log("CommonAdView", "CommonAdControllerCenter CommonAdControlInterfaceImp onViewPrepareFailed:" + errorCode);
            dispatchAction(ACTION_PREPARE_FAILED, null, errorCode);
        }

        @Override
        public void onImpression() {
            dispatchAction(ACTION_IMPRESSION, null, 0);
        }
    }

    /**
     * Without an eventListener every action is dropped, including impressions meant for
     * impressionListener.
     */
    private void dispatchAction(final int action, final View view, final int errorCode) {
        if (eventListener == null) {
            return;
        }
        TaskRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                switch (action) {
                    case ACTION_VIEW_PREPARED: {
                        if (adContainer == null) {
                            return;
                        }
                        if (adType == AdType.Video) {
                            adContainer.setBackgroundColor(context.getResources().getColor(R.color.common_ad_black_bg));
                        }
                        // The shared container only ever shows the latest prepared view; listeners
                        // receive the outer adLayout rather than the inner view, and
                        // webViewPreparedListener is then told for every ad type.
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                        eventListener.onViewPrepared(adLayout);
                        if (webViewPreparedListener != null) {
                            webViewPreparedListener.onWebViewPrepared();
                        }
                    }
                    break;
                    case ACTION_PREPARE_FAILED:
                        eventListener.onViewPrepareFailed(errorCode);
                        break;
                    case ACTION_IMPRESSION:
                        // impressionListener is called first, then the event listener.
                        if (impressionListener != null) {
                            impressionListener.onImpression();
                        }
                        eventListener.onAdImpression();
                        break;
                    case ACTION_CLOSE:
                        if (eventListener != null) {
                            eventListener.onAdClose();
                        }
                        break;
                    case ACTION_CLICK:
                        if (eventListener != null) {
                            eventListener.onAdClick();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Receives events on the main thread; close and impression are optional, with empty defaults.
     */
    public interface ViewEventListener {

        void onViewPrepared(View view);//广告view准备好了

        void onViewPrepareFailed(int errorCode);

        default void onAdClose() {
        }

        default void onAdImpression() {
        }

        void onAdClick();
    }

    public interface WebViewPreparedListener {
        void onWebViewPrepared();
    }

    public interface ImpressionListener {
        void onImpression();
    }

    /**
     * count is the cumulative number of ads whose view or background image was loaded.
     */
    public interface PreloadListener {
        void onPreloadDone(int count);
    }

}
