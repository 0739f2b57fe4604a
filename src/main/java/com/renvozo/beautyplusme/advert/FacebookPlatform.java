/*
 * Facebook implementation of AdPlatform that creates one NativeAd per load request, with the ad
 * unit id taken from the config for that slot. Results return through a FacebookAdListener bound
 * to the requesting activity and position.
 */
package com.renvozo.beautyplusme.advert;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.renvozo.beautyplusme.advert.config.AdvertConfig;

import java.util.EnumSet;
import java.util.List;

public class FacebookPlatform extends AdPlatform<Ad> {

    private List<String> testDevices;

    public FacebookPlatform(AdListeners.AdEventListener listeners, AdvertConfig config){
        super(listeners, config);
    }

    public void setTestDevices(List<String> ids){
        this.testDevices = ids;
    }

    @Override
    protected void doLoadAd(Activity activity, int position) {
        NativeAd ad = new NativeAd(activity, this.getAdUnitId("facebook", position));
        ad.setAdListener(new FacebookAdListener(this, activity, position));
        // Test devices are registered through the global AdSettings before the load starts.
        if(testDevices != null) {
            AdSettings.addTestDevices(testDevices);
        }
        // Icon-only slots cache just the icon; all other slots cache all media.
        ad.loadAd(config.isIconOnly(position)
                ? EnumSet.of(NativeAd.MediaCacheFlag.ICON) : NativeAd.MediaCacheFlag.ALL);
    }
}
