/*
 * Banner-ad listener for NavigationActivity. Only onAdLoaded acts: it hides the placeholder image,
 * and INVISIBLE keeps the image's space in the layout. The failure, open and close callbacks do
 * nothing, so the placeholder stays visible.
 */
package com.renvozo.beautyplusme.navigation;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class NavigationAdListener extends AdListener {

    private final NavigationActivity activity;

    NavigationAdListener(NavigationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLoaded() {
        activity.placeholderImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAdOpened() {
    }


}
