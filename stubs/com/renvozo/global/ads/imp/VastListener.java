/*
 * Stand-in for the in-house ad exchange SDK's VAST callbacks (that SDK's core is not in the project): what a VAST agent reports to its video view.
 */
package com.renvozo.global.ads.imp;

public interface VastListener {

    void onAdClicked();

    void onVideoComplete();

    void onAdShown();
}
