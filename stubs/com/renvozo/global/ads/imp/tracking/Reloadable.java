/*
 * Stand-in for the in-house ad exchange SDK's reloadable ad view (that SDK's core is not in the project): a view that can take a raw ad and reload.
 */
package com.renvozo.global.ads.imp.tracking;

import com.renvozo.global.ads.imp.internal.loader.Ad;

public interface Reloadable {

    void setCommonRawAd(Ad ad);

    void reloadAd();
}
