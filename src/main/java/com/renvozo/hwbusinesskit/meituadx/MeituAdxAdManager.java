/*
 * Adapts the ad SDK in com.renvozo.global.ads.api to BaseAdManager, loading banner, native or
 * template, video-card and interstitial ads and later rendering them into a BaseAdView.
 * doLoadAdvert picks a loader from mPlatform.getType(); each loader wraps the SDK object in an
 * AdxContainer and reports back through onAdLoadSuccess or onAdLoadFail. doShowAdvert later sends
 * that container, by the same type string, to a matching show method. A video load stores the
 * SDK-built view in mAdView, which showVideoAd requires, and destroyNativeAd clears it.
 * Interstitials live in mInterstitialAd and run load, then an isReady check, then show. Every load
 * failure here uses code 1202.
 */
package com.renvozo.hwbusinesskit.meituadx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvozo.global.ads.api.AppContextProvider;
import com.renvozo.global.ads.api.BannerView;
import com.renvozo.global.ads.api.InterstitialAd;
import com.renvozo.global.ads.api.InterstitialAdListener;
import com.renvozo.global.ads.api.NativeAd;
import com.renvozo.global.ads.api.VideoCardAd;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.GlideUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

import java.io.File;

public class MeituAdxAdManager extends BaseAdManager<AdxContainer,InterstitialAd> {

    /**
     * Set only by a successful video-card load, read by showVideoAd (which refuses to show while
     * it is null) and reset to null by destroyNativeAd.
     */
    private View mAdView = null;

    /**
     * Not guarded by any flag, so it runs again on every load. It hands the context to the SDK,
     * turns off the SDK's own logging and mirrors the kit's debug flag, dumping environment
     * parameters only in debug builds.
     */
    private void initIfNeed(Context context){
        AppContextProvider.init(context,false,true);
        AppContextProvider.setLogEnabled(context,false);
        AppContextProvider.setDebug(MTHWBusinessConfig.isDebug());
        if(MTHWBusinessConfig.isDebug()){
            AppContextProvider.logEnvironment(); // 打印环境参数
        }
    }

    /**
     * The AdxContainer is created before loading so the listener can pass that same container to
     * onAdLoadSuccess. Only onBannerLoaded counts as success; the prepared and webview callbacks
     * report nothing.
     */
    private void doLoadBanner(Context context){
        final BannerView mAdBanner = new BannerView(context);
        final AdxContainer adxContainer = new AdxContainer(mAdBanner);
        mAdBanner.setPosId(getAdvertId());
        // The same request mode value 2 is also used for native and interstitial loads.
        mAdBanner.setRequestMode(2);
        mAdBanner.setBannerAdListener(new BannerView.BannerAdListener() {
            @Override
            public void onBannerPrepared(BannerView bannerView) {
            }

            @Override
            public void onBannerFailed(BannerView bannerView, int code) {
                // The SDK error code is appended to the message, so code 3 gives "Meitu adx load
                // banner error 3".
                onAdLoadFail(1202, "Meitu adx load banner error " + code);
            }

            @Override
            public void onBannerLoaded(BannerView bannerView, int code) {
                onAdLoadSuccess(adxContainer);
            }

            @Override
            public void onBannerClicked(BannerView bannerView) {
                onAdClick();
            }

            @Override
            public void onWebViewErrorMsg(String msg) {
                TestLog.log(msg);
            }

        });
        // Webview preparation results are ignored; load success or failure is reported only
        // through the banner listener above.
        mAdBanner.setPrepareWebviewListener(new BannerView.PrepareWebviewListener() {
            @Override
            public void onWebViewPreparedSuccess() {
            }

            @Override
            public void onWebViewPreparedFailed(int i) {
            }
        });
        mAdBanner.loadAd();
    }

    /**
     * Needs no context, since the NativeAd is built from the advert id alone. Clicks are forwarded
     * to the manager, and impressions are ignored.
     */
    private void doLoadNative(){
        final NativeAd nativeAd = new NativeAd(getAdvertId());
        final AdxContainer adxContainer = new AdxContainer(nativeAd);

        nativeAd.setRequestMode(2);
        nativeAd.setLoadListener(new NativeAd.NativeLoadListener() {
            @Override
            public void onAdLoaded(NativeAd data) {
                // For the template type, load success is held back until Glide has downloaded the
                // ad image, so a template is reported loaded only once its picture is available.
                // For plain native, success is reported at once.
                if("template".equalsIgnoreCase(mPlatform.getType())){
                    String imageUrl = data.getImageUrl();
                    //模板首先加载图片
                    GlideUtil.downloadOnly(imageUrl, new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            onAdLoadFail(1202, "Meitu adx load template image error.");
                            // Returning true marks the event as handled by this listener, so Glide
                            // does not also pass it on to the download target.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            onAdLoadSuccess(adxContainer);
                            return true;
                        }
                    });
                }else{
                    onAdLoadSuccess(adxContainer);
                }
            }

            @Override
            public void onFailed(int i) {
                onAdLoadFail(1202, "Meitu adx load native error " + i);
            }
        });
        nativeAd.setInteractionListener(new NativeAd.NativeInteractionListener() {
            @Override
            public void onAdClick() {
                // Qualified with the outer class because the listener's own method is also named
                // onAdClick; an unqualified call would call itself over and over.
                MeituAdxAdManager.this.onAdClick();
            }

            @Override
            public void onAdImpression() {
            }
        });
        nativeAd.load();
    }

    private void doLoadVideo(final Context context){
        String adId = getAdvertId();
        // Repeats the id check from doLoadAdvert and also rejects a null context, which the
        // VideoCardAd constructor below receives.
        if (TextUtils.isEmpty(adId) || context == null) {
            onAdLoadFail(1202, "Advert id is empty.");
            return;
        }

        VideoCardAd videoCardAd = new VideoCardAd(context, adId, new VideoCardAd.VideoEventListener() {
            @Override
            public void onImpression() {
            }

            @Override
            public void onStart() {
                // Each lifecycle callback logs whether a listener is attached and forwards only
                // when mOnVideoLifecycleListener is non-null, so videos still play when nobody
                // listens.
                TestLog.log("Meitu adx video Video生命周期 ：onStart" + (mOnVideoLifecycleListener != null));
                if(mOnVideoLifecycleListener != null){
                    mOnVideoLifecycleListener.onVideoStart();
                }
            }

            @Override
            public void onFinished() {
                TestLog.log("Meitu adx video Video生命周期 ：onFinished" + (mOnVideoLifecycleListener != null));
                if(mOnVideoLifecycleListener != null){
                    mOnVideoLifecycleListener.onVideoEnd();
                }
            }

            @Override
            public void onLearnMore(String s) {
                // A learn-more tap is counted as an ad click.
                onAdClick();
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onReplay() {
            }

            @Override
            public void onPlay() {
                TestLog.log("Meitu adx video Video生命周期 ：onPlay" + (mOnVideoLifecycleListener != null));
                if(mOnVideoLifecycleListener != null){
                    mOnVideoLifecycleListener.onVideoPlay();
                }
            }

            @Override
            public void onPaused() {
                TestLog.log("Meitu adx video Video生命周期 ：onPaused" + (mOnVideoLifecycleListener != null));
                if(mOnVideoLifecycleListener != null){
                    mOnVideoLifecycleListener.onVideoPause();
                }
            }

            @Override
            public void onKeyPercentProgress(float v) {
            }

            @Override
            public void onMediaPlayerError(int i, int i1) {
                // Player errors are only logged; they do not report a load or show failure.
                TestLog.log("i = "+i+", i1 = " + i1);
            }
        });

        // Wrapped before loadAd so the load callback can pass this container to onAdLoadSuccess.
        final AdxContainer adxContainer = new AdxContainer(videoCardAd);

        // This and the player options below are all applied before loadAd is called.
        videoCardAd.setPageIndex(2);

        // 禁用跳过
        videoCardAd.setSkipEnabled(false);
        // 禁止静音
        videoCardAd.setMuteVisible(false);
        // 禁用过渡按钮"Skip"
        videoCardAd.setSkipButtonEnabled(false);
        // 禁用重播
        videoCardAd.setReplayEnabled(false);
        videoCardAd.setProgressBarEnabled(true);
        //禁用LearnMore
        videoCardAd.setLearnMoreEnabled(false);

        videoCardAd.loadAd(new VideoCardAd.LoadListener() {
            @Override
            public void onLoadSuccess(View view, int type, int code) {
                // The view is stored before onAdLoadSuccess, so any show that success handling
                // starts already finds mAdView set.
                mAdView = view;
                onAdLoadSuccess(adxContainer);
            }

            @Override
            public void onFailed(int errorCode) {
                onAdLoadFail(1202,"Meitu adx load video error " + errorCode);
            }
        });
    }

    @Override
    protected void doLoadAdvert(Context context) {
        // An empty id fails before the SDK is initialised.
        if(TextUtils.isEmpty(getAdvertId())){
            onAdLoadFail(1202, "Advert id is empty.");
            return;
        }
        initIfNeed(context);
        // Type matching ignores case. Banner covers three size variants, native and template share
        // one loader, and video has its own. Any other type string starts no load and reports
        // neither success nor failure.
        if("banner".equalsIgnoreCase(mPlatform.getType())
                || "banner_320*50".equalsIgnoreCase(mPlatform.getType())
                || "banner_300*250".equalsIgnoreCase(mPlatform.getType())){
            doLoadBanner(context);
        }else if("native".equalsIgnoreCase(mPlatform.getType())
                || "template".equalsIgnoreCase(mPlatform.getType())){
            doLoadNative();
        }else if("video".equalsIgnoreCase(mPlatform.getType())){
            doLoadVideo(context);
        }
    }

    /**
     * 加载插屏广告
     */
    @Override
    protected void doLoadInterstitialAdvert(Context context) {
        if(TextUtils.isEmpty(getAdvertId())){
            onAdLoadFail(1202, "Advert id is empty.");
            return;
        }
        initIfNeed(context);
        // Assigned to the shared field before loading, so isInterstitialAdPrepared and
        // doShowInterstitialAdvert work on this instance.
        mInterstitialAd = new InterstitialAd(context,getAdvertId());
        mInterstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onAdLoaded() {
                // No ad object is passed here; the show path later reads it from mInterstitialAd.
                onInterstitialAdLoadSuccess();
            }

            @Override
            public void onAdLoadFailed(int i) {
                onAdLoadFail(1202,"Meitu adx load interstitial error " + i);
            }

            @Override
            public void onAdDisplayed() {
            }

            @Override
            public void onAdClicked() {
                onAdClick();
            }

            @Override
            public void onAdDismissed() {
                // Dismissal is mapped to onAdClosed. onAdDisplayed is ignored because show success
                // is reported by doShowInterstitialAdvert instead.
                onAdClosed();
            }
        });

        mInterstitialAd.setRequestMode(2);
        mInterstitialAd.load();
    }

    /**
     * 展示插屏广告
     */
    @Override
    protected void doShowInterstitialAdvert() {
        // Show success is reported as soon as show() returns, not from the SDK's displayed
        // callback. A null or not-ready ad fails with 1013.
        if(mInterstitialAd != null && mInterstitialAd.isReady()){
            mInterstitialAd.show();
            onAdShowSuccess(mInterstitialAd,null);
        }else{
            onAdShowFailed(1013,"插屏广告未准备好");
        }
    }

    /**
     * 插屏广告是否准备好了
     */
    @Override
    protected boolean isInterstitialAdPrepared() {
        return (mInterstitialAd != null && mInterstitialAd.isReady());
    }

    /**
     * 释放插屏广告资源
     */
    @Override
    public void destroyInterstitialAd() {
        if(mInterstitialAd != null){
            // The listener is detached first, so a late callback from the SDK object no longer
            // reaches this manager. After the field is nulled, isInterstitialAdPrepared returns
            // false.
            mInterstitialAd.setAdListener(null);
            mInterstitialAd = null;
            TestLog.log(this + ":InterstitialAd置空");
        }
    }


    @Override
    public void destroyNativeAd(){
        // After the base cleanup, the inherited mNativeAd is destroyed if present. Clearing
        // mAdView makes showVideoAd fail until a new video load succeeds.
        super.destroyNativeAd();
        if(mNativeAd != null){
            mNativeAd.onDestroy();
        }
        mAdView = null;
    }

    /**
     * Needs a NativeAdView and the NativeAd held in the container; otherwise it reports failure
     * 1202. The template branch reports show success only when Glide has drawn the image. The
     * native branch fills text and images and reports success at once.
     */
    private void showNativeAd(Context context, BaseAdView adView, AdxContainer model){
        if(adView == null || model == null){
            onAdLoadFail(1202, "Data or view is empty.");
            return;
        }
        NativeAd nativeAd = model.getNativeAd();
        NativeAdView nativeAdView = null;
        if(adView instanceof NativeAdView){
            nativeAdView = (NativeAdView) adView;
        }
        if(nativeAdView == null || nativeAd == null){
            onAdLoadFail(1202, "Data or view is empty.");
            return;
        }

        // Template ads show only the ad image as the background, along with the bottom image and
        // the ad-choices icon when the view has them.
        if("template".equalsIgnoreCase(mPlatform.getType())){
            adView.inflateContentView();
            adView.addContentView();
            adView.removeOldAdContentView();
            adView.setVisibility(View.VISIBLE);
            ImageView bottomImageView = nativeAdView.getIvBottom();
            if(bottomImageView != null){
                bottomImageView.setVisibility(View.VISIBLE);
            }
            ImageView adChoicesImageView = adView.getIvAdChoices();
            if(adChoicesImageView != null){
                adChoicesImageView.setVisibility(View.VISIBLE);
            }
            ImageView mImageView =  nativeAdView.getIvBackground();
            if(mImageView != null){
                // Prefers the activity held in mCurrentActivity and falls back to the passed
                // context when the reference or its target is null.
                Context currentContext = (mCurrentActivity != null && mCurrentActivity.get() != null)?mCurrentActivity.get():context;
                GlideUtil.show(currentContext, nativeAd.getImageUrl(), mImageView, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object imageModel, Target<Drawable> target, boolean isFirstResource) {
                        onAdShowFailed(1010,"Metitu adx 图片加载失败");
                        // Returning false leaves Glide's normal failure handling of the target in
                        // place after show failure 1010 is reported.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object imageModel, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mImageView.setImageDrawable(resource);
                        TestLog.logGlide("MeituAdxAdManager","showNativeAd()->onResourceReady():drawable = " + resource);
                        onAdShowSuccess(model,adView);
                        return false;
                    }
                });
            }
            // The view is registered straight away, without waiting for the image request above to
            // finish.
            nativeAd.registerView(nativeAdView);
        }else{
            nativeAdView.inflateContentView();
            nativeAdView.addContentView();
            nativeAdView.removeOldAdContentView();
            nativeAdView.setVisibility(View.VISIBLE);
            TextView tvTitle = nativeAdView.getTvTitle();
            TextView tvContent = nativeAdView.getTvContent();
            TextView tvButton = nativeAdView.getTvButton();
            ImageView ivIcon = nativeAdView.getIvIcon();
            ImageView ivCover = nativeAdView.getIvCover();
            String title = nativeAd.getText();
            // Each text view is filled and made visible only when its text is non-empty; otherwise
            // its visibility is left unchanged.
            if(!TextUtils.isEmpty(title)){
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            }
            String content = nativeAd.getText();
            if(!TextUtils.isEmpty(content)){
                tvContent.setText(content);
                tvContent.setVisibility(View.VISIBLE);
            }
            String button = nativeAd.getText();
            if(!TextUtils.isEmpty(button)){
                tvButton.setText(button);
                tvButton.setVisibility(View.VISIBLE);
            }
            String iconUrl = nativeAd.getIconUrl();
            if(!TextUtils.isEmpty(iconUrl)){
                // Icon and cover load with no listener, so onAdShowSuccess below does not wait for
                // either image.
                GlideUtil.show(context,iconUrl,ivIcon,null);
            }
            String coverUrl = nativeAd.getImageUrl();
            if(!TextUtils.isEmpty(coverUrl)){
                GlideUtil.show(context,coverUrl,ivCover,null);
            }
            nativeAd.registerView(nativeAdView);
            onAdShowSuccess(model,adView);
        }
    }

    /**
     * Requires a NativeAdView, a VideoCardAd in the container that reports isAvailable, and the
     * view stored by the video load; if any is missing it reports 1202.
     */
    private void showVideoAd(Context context, BaseAdView adView, AdxContainer model){
        if(adView == null || model == null){
            onAdLoadFail(1202, "Data or view is empty.");
            return;
        }
        VideoCardAd videoCardAd = model.getVideoCardAd();
        NativeAdView nativeAdView = null;
        if(adView instanceof NativeAdView){
            nativeAdView = (NativeAdView) adView;
        }
        if(nativeAdView == null || videoCardAd == null || !videoCardAd.isAvailable() || mAdView == null){
            onAdLoadFail(1202, "Data or view is empty.");
            return;
        }
        nativeAdView.inflateContentView();
        nativeAdView.addContentView();
        nativeAdView.removeOldAdContentView();
        // Clearing all children after the standard content setup leaves the SDK video view, added
        // next, as the only child.
        nativeAdView.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nativeAdView.addView(mAdView, layoutParams);
        // Only the slot id business_launch_ad gets a black background behind the video.
        if("business_launch_ad".equalsIgnoreCase(mAdSlotId)){
            nativeAdView.setBackgroundColor(Color.BLACK);
        }
        // The SDK view is passed as the third argument alongside the host view.
        onAdShowSuccess(model,nativeAdView,mAdView);
    }

    /**
     * Takes no context, and a null adView returns without reporting anything. The model is not
     * null-checked here because doShowAdvert has already rejected null.
     */
    private void showBannerAd(BaseAdView adView, AdxContainer model){
        if(adView == null){
            return;
        }
        adView.inflateContentView();
        adView.addContentView();
        adView.removeOldAdContentView();

        BannerView mAdBanner = model.getBannerView();
        if(mAdBanner != null){
            // Small banners are centred horizontally inside adView. A banner_300*250 is not added
            // to adView here; it is handed to onAdShowSuccess as a separate view instead.
            if("banner".equalsIgnoreCase(mPlatform.getType())
                    || "banner_320*50".equalsIgnoreCase(mPlatform.getType())){
                adView.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adView.addThirdPartyNativeAdView(mAdBanner,params);
                onAdShowSuccess(model,adView);
            }else if("banner_300*250".equalsIgnoreCase(mPlatform.getType())){
                onAdShowSuccess(model,adView,mAdBanner);
            }
        }else{
            // A container without a BannerView fails with 1001.
            onAdShowFailed(1001,"Banner控件不存在");
        }
    }

    @Override
    protected void doShowAdvert(Context context,BaseAdView adView, AdxContainer adModel) {
        // Null arguments return silently, with no success or failure callback.
        if(context == null || adView == null || adModel == null){
            return;
        }
        // Every type that is neither a banner variant nor video, including native and template,
        // goes to showNativeAd.
        if("banner".equalsIgnoreCase(mPlatform.getType())
                || "banner_320*50".equalsIgnoreCase(mPlatform.getType())
                || "banner_300*250".equalsIgnoreCase(mPlatform.getType())){
            showBannerAd(adView,adModel);
        }else if("video".equalsIgnoreCase(mPlatform.getType())){
            showVideoAd(context,adView,adModel);
        }else{
            showNativeAd(context,adView,adModel);
        }
    }

}
