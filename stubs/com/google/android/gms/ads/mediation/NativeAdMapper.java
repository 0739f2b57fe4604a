/*
 * Stand-in for Google Mobile Ads mediation (the ad SDK cannot be had here): maps a network'\''s native ad onto Google'\''s
 * assets. The stand-in SDK runs no mediation, so it only keeps what it is given.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

public class NativeAdMapper {

    private Bundle extras = new Bundle();
    private boolean overrideImpressionRecording;
    private boolean overrideClickHandling;

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setOverrideImpressionRecording(boolean value) {
        overrideImpressionRecording = value;
    }

    public void setOverrideClickHandling(boolean value) {
        overrideClickHandling = value;
    }

    public void trackView(View view) {
    }
}
