/*
 * Serves as an AdMob custom event that loads native ads through AdLoader and returns them in
 * mapped form. requestNativeAd keeps the mediation listener, checks its inputs, and registers one
 * listener per ad format. Whichever format loads is wrapped in a mapper that copies its assets and
 * reports success or failure through a small callback interface. The adapter forwards that
 * outcome, along with load failures and ad opens, to the kept listener.
 */
package com.renvozo.hwbusinesskit.admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeContentAdMapper;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

/**
 * Adx原生广告的自定义事件适配器，同时请求应用安装广告和内容广告
 */
public class AdxMediationAdapter implements CustomEventNative {

    private static final String TAG = "AdxMediationAdapter";
    /**
     * Set on each requestNativeAd call and read by every inner callback, so a newer request
     * redirects the callbacks of an older one.
     */
    private CustomEventNativeListener mNativeListener;

    /**
     * The lifecycle hooks have nothing to release or resume, so they do nothing.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestNativeAd(Context context, CustomEventNativeListener listener, String serverParameter, NativeMediationAdRequest mediationAdRequest, Bundle mediationExtras) {
        this.mNativeListener = listener;
        // Error code 1 matches AdRequest.ERROR_CODE_INVALID_REQUEST. The context is checked first,
        // so the log names it when both inputs are bad.
        if (context == null || TextUtils.isEmpty(serverParameter)) {
            Log.w(TAG, "Failed to request native ad, " + (context == null ? "context" : "serverParameters") + " is null");
            mNativeListener.onAdFailedToLoad(1);
        } else {
            // Both l() and n() on the mediation request must return true; otherwise the request
            // fails with the same code before any load starts.
            if(!mediationAdRequest.l() || !mediationAdRequest.n()){
                Log.w(TAG, "Failed to request native ad. Both app install and content ad should be requested");
                mNativeListener.onAdFailedToLoad(1);
                return;
            }
            // The server parameter is used as the ad unit id for the loader.
            new AdLoader.Builder(context, serverParameter)
                    .forAppInstallAd(new MyOnAppInstallAdLoadedListener())
                    .forContentAd(new MyOnContentAdLoadedListener())
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            mNativeListener.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdOpened() {
                            mNativeListener.g();
                        }
                    })
                    .a(new NativeAdOptions.Builder().a())
                    .build().loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Lets a mapper report synchronously whether the ad had the assets it needs, so the loader
     * listener can choose between onAdLoaded and onAdFailedToLoad.
     */
    private interface NativeAdMapperListener{
        void onMappingSuccess();
        void onMappingFailed();
    }

    private class MyOnContentAdLoadedListener implements NativeContentAd.OnContentAdLoadedListener {

        @Override
        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
            // Code 0 matches AdRequest.ERROR_CODE_INTERNAL_ERROR.
            if (nativeContentAd == null) {
                Log.w(TAG, "Ad loaded is not a native ad.");
                mNativeListener.onAdFailedToLoad(0);
                return;
            }

            // Declared final so the anonymous callback can hand this same mapper to onAdLoaded.
            final AdxContentMapper mapper = new AdxContentMapper(nativeContentAd);

            mapper.mapNativeAd(new NativeAdMapperListener(){
                @Override
                public void onMappingSuccess() {
                    mNativeListener.onAdLoaded(mapper);
                }

                @Override
                public void onMappingFailed() {
                    // Code 3 matches AdRequest.ERROR_CODE_NO_FILL and is used when required assets
                    // are absent.
                    mNativeListener.onAdFailedToLoad(3);
                }

            });
        }
    }

    private class AdxContentMapper extends NativeContentAdMapper {

        private NativeContentAd mNativeContentAd;

        public AdxContentMapper(NativeContentAd nativeContentAd){
            this.mNativeContentAd = nativeContentAd;
        }

        private boolean containsRequiredFieldsForNativeContentAd(NativeContentAd contentAd) {
            // These three values are later turned into strings for the headline, body and call to
            // action, so checking them first keeps mapNativeAd from hitting a null there. Images
            // and logo may be null.
            return contentAd.h() != null && contentAd.e() != null && contentAd.f() != null;
        }

        public void mapNativeAd(NativeAdMapperListener listener){
            if (!containsRequiredFieldsForNativeContentAd(mNativeContentAd)) {
                Log.w(TAG, "Ad from Adx doesn't have all assets required for the app install format.");
                listener.onMappingFailed();
                return;
            }

            setHeadline(mNativeContentAd.h().toString());
            setImages(mNativeContentAd.getImages());
            setBody(mNativeContentAd.e().toString());
            setLogo(mNativeContentAd.getLogo());
            setCallToAction(mNativeContentAd.f().toString());

            Bundle extra = new Bundle();
            // Tags the mapped ad with its source platform in the extras bundle.
            extra.putCharSequence("mediation_platform","adx");
            setExtras(extra);
            listener.onMappingSuccess();
        }

        @Override
        public void trackView(View v) {
            // Both overrides tell the SDK that this mapper handles impressions and clicks, which
            // it does by binding the original ad to a NativeContentAdView. Any other view type
            // gets the flags but no binding.
            setOverrideImpressionRecording(true);
            setOverrideClickHandling(true);
            if (v instanceof NativeContentAdView) {
                ((NativeContentAdView) v).setNativeAd(mNativeContentAd);
            }
        }
    }

    private class MyOnAppInstallAdLoadedListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
            if (nativeAppInstallAd == null) {
                Log.w(TAG, "Ad loaded is not a native ad.");
                mNativeListener.onAdFailedToLoad(0);
                return;
            }

            final AdxAppInstallMapper mapper = new AdxAppInstallMapper(nativeAppInstallAd);

            mapper.mapNativeAd(new NativeAdMapperListener() {
                @Override
                public void onMappingSuccess() {
                    mNativeListener.onAdLoaded(mapper);
                }

                @Override
                public void onMappingFailed() {
                    mNativeListener.onAdFailedToLoad(3);
                }
            });
        }
    }

    private class AdxAppInstallMapper extends NativeAppInstallAdMapper {

        private NativeAppInstallAd mNativeAppInstallAd;

        public AdxAppInstallMapper(NativeAppInstallAd nativeAppInstallAd){
            this.mNativeAppInstallAd = nativeAppInstallAd;
        }

        private boolean containsRequiredFieldsForNativeAppInstallAd(NativeAppInstallAd appInstallAd) {
            // The headline, body and call to action come from these three values through
            // toString(), so all three must be non-null; icon, images and star rating are copied
            // unchecked.
            return appInstallAd.g() != null && appInstallAd.d() != null && appInstallAd.e() != null;
        }

        public void mapNativeAd(NativeAdMapperListener listener){
            if (!containsRequiredFieldsForNativeAppInstallAd(mNativeAppInstallAd)) {
                Log.w(TAG, "Ad from Adx doesn't have all assets required for the app install format.");
                listener.onMappingFailed();
                return;
            }

            setHeadline(mNativeAppInstallAd.g().toString());
            setImages(mNativeAppInstallAd.getImages());
            setBody(mNativeAppInstallAd.d().toString());
            setIcon(mNativeAppInstallAd.getIcon());
            setCallToAction(mNativeAppInstallAd.e().toString());
            setStarRating(mNativeAppInstallAd.getStarRating());

            Bundle extra = new Bundle();
            extra.putCharSequence("mediation_platform","adx");
            setExtras(extra);
            listener.onMappingSuccess();
        }

        @Override
        public void trackView(View v) {
            // Uses the same override scheme as the content mapper, binding the ad only when the
            // view is a NativeAppInstallAdView.
            setOverrideImpressionRecording(true);
            setOverrideClickHandling(true);
            if (v instanceof NativeAppInstallAdView) {
                ((NativeAppInstallAdView) v).setNativeAd(mNativeAppInstallAd);
            }
        }
    }
}
