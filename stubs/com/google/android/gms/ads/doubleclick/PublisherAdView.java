/*
 * Stand-in for Google Ad Manager's banner view (the ad SDK cannot be had here): a plain empty view
 * that loads nothing; each loadAd is answered on the main thread with
 * onAdFailedToLoad(ERROR_CODE_NO_FILL), so the screens keep their placeholders.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class PublisherAdView extends FrameLayout {

    private AdListener adListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PublisherAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Nothing is shown or refreshed here, so there is nothing to hold back. */
    public void pause() {
    }

    public void resume() {
    }

    /** A destroyed view reports to no listener. */
    public void destroy() {
        adListener = null;
    }
}
