package com.renvozo.hwbusinesskit.core.mt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 外部传入的自有广告数据集合，按类型分组
 */
public class HWBusinessMtAdCollection implements Serializable {

    private ArrayList<HWBusinessMtAd> launch_ads;

    public ArrayList<HWBusinessMtAd> getLaunchAds() {
        return launch_ads;
    }

    public void setLaunchAds(ArrayList<HWBusinessMtAd> launchAds) {
        this.launch_ads = launchAds;
    }
}
