package com.renvozo.hwbusinesskit.core.ad;

import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;

/**
 * 协议广告：只读取广告位开关，展示由调用方自己完成，展示后记录次数
 */
public class ProtocolAd {

    private AdSlot mAdSlot;
    private PlatformChooserHelper mPlatformChooserHelper;

    public void init(AdSlot adSlot, PlatformChooserHelper platformChooserHelper) {
        mAdSlot = adSlot;
        mPlatformChooserHelper = platformChooserHelper;
    }

    public boolean isOpen() {
        return mAdSlot != null && mAdSlot.isAd_switch();
    }

    public void recordAdShowed() {
        if (mAdSlot != null && mPlatformChooserHelper != null) {
            mPlatformChooserHelper.recordAdShowed(mAdSlot, 0);
        }
    }
}
