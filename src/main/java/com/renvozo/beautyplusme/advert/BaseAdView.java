/*
 * Base RelativeLayout for ad slots. Subclasses supply the Facebook and AdMob binding methods. When
 * an ad is shown, the view hands the ad to AdViewBinder and records that binding happened, which
 * isBound later reports.
 */
package com.renvozo.beautyplusme.advert;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAd;
import com.renvozo.beautyplusme.advert.model.NativeAdHolder;
import com.renvozo.beautyplusme.advert.policy.AdViewBinder;

public abstract class BaseAdView extends RelativeLayout implements AdCallbacks.AdShowListener {

    protected Context context;
    /**
     * Starts false and is set only in onAdShown, after AdViewBinder.bind returns; nothing in this
     * class resets it.
     */
    protected boolean bound = false;

    public BaseAdView(Context context) {
        this(context, null, 0);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onAdShown(Object ad, int position) {
        AdViewBinder.bind(context, this, position, ad);
        bound = true;
    }

    public abstract  void bindNativeAd(Context context, NativeAd ad);

    public abstract void bindNativeWrapper(Context context, NativeAdHolder adHolder);

    public boolean isBound() {
        return  bound;
    }
}
