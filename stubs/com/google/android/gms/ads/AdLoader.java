/*
 * Stand-in for Google Mobile Ads (the ad SDK cannot be had here): a loader that loads nothing and answers
 * every request with onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread. Short names (a) are
 * the ones some of the app's code calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

public class AdLoader {

    private final AdListener listener;

    AdLoader(AdListener listener) {
        this.listener = listener;
    }

    private void answerNoFill() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void loadAd(AdRequest request) {
        answerNoFill();
    }

    public void loadAd(PublisherAdRequest request) {
        answerNoFill();
    }

    public void a(AdRequest request) {
        loadAd(request);
    }

    /** No ad was served, so no mediation adapter served it. */
    public String getMediationAdapterClassName() {
        return null;
    }

    public String a() {
        return getMediationAdapterClassName();
    }

    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener l) {
            return this;
        }

        public Builder a(NativeAppInstallAd.OnAppInstallAdLoadedListener l) {
            return forAppInstallAd(l);
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener l) {
            return this;
        }

        public Builder a(NativeContentAd.OnContentAdLoadedListener l) {
            return forContentAd(l);
        }

        public Builder forCustomTemplateAd(String templateId,
                NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener loaded,
                NativeCustomTemplateAd.OnCustomClickListener click) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder a(AdListener listener) {
            return withAdListener(listener);
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder a(NativeAdOptions options) {
            return withNativeAdOptions(options);
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }

        public AdLoader a() {
            return build();
        }
    }
}
