/*
 * Ad listener for the share screen's business-kit ads. A click opens the ad's target through
 * AdvertClickHandler and then logs the click; each show is logged through AdStatistics.
 */
package com.renvozo.beautyplusme.common.activity;

import com.renvozo.beautyplusme.advertisiting.AdStatistics;
import com.renvozo.beautyplusme.advertisiting.AdvertClickHandler;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;

class ImageShareAdListener extends OnAdListener {
    final ImageShareActivity activity;

    ImageShareAdListener(ImageShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(AdData adData) {
        // The target is opened before the click is logged, so the statistics call cannot delay
        // navigation.
        AdvertClickHandler.openUrl(this.activity, adData);
        AdStatistics.logClick(adData);
    }

    @Override
    public void onShowed(AdData adData) {
        AdStatistics.logShow(adData);
    }
}
