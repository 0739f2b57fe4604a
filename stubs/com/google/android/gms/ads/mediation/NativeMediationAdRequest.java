/*
 * Stand-in for Google Mobile Ads mediation (the ad SDK cannot be had here): which native formats a mediated request asks
 * for. Short names (l, n) are the ones the app'\''s code calls.
 */
package com.google.android.gms.ads.mediation;

public interface NativeMediationAdRequest {

    boolean isAppInstallAdRequested();

    boolean isContentAdRequested();

    default boolean l() {
        return isAppInstallAdRequested();
    }

    default boolean n() {
        return isContentAdRequested();
    }
}
