package com.renvozo.beautyplusme.advert.listener;

/**
 * What AdManager reports for each banner position: the platform whose ad was shown or clicked.
 */
public interface AdvertListener {

    void onAdShown(String platform, int position);

    void onAdClicked(String platform, int position);
}
