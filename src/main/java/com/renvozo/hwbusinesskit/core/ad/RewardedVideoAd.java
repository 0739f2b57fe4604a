/*
 * Shows a rewarded video ad for one slot, built on BaseAd like NativeAd but without a view. show
 * works out a failure code through one chain and reports it once through adShowFailed; the success
 * path returns early. preload follows the same guard order as the native ad. After a load failure
 * the show runs again without logging a new request. A successful show does not preload.
 */
package com.renvozo.hwbusinesskit.core.ad;

import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.statistics.HWBFirebaseAnalyticsAgent;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.library.application.BaseApplication;

import com.renvozo.beautyplusme.common.utils.NetworkUtils;

public class RewardedVideoAd extends BaseAd {

    public RewardedVideoAd(String adSlotId) {
        super(adSlotId);
    }

    /**
     * Runs the whole show again, including platform choice, but does not log "_show_req".
     */
    private void reshow() {
        show(false);
    }

    /**
     * Public so callers can release the shown manager without a full destroy; destroy repeats
     * these same steps.
     */
    public void destoryShowedAd() {
        if (null != mShowedAdManager) {
            TestLog.log(mShowedAdManager + ":广告销毁");
            mShowedAdManager.destroyNativeAd();
            mShowedAdManager = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (null != mBaseAdManager) {
            // Called on the current manager before the shown one is released, so a video still
            // loading does not appear later.
            mBaseAdManager.dontShowRewardedVideoAdAfterLoaded();
        }
        if (null != mShowedAdManager) {
            TestLog.log(mShowedAdManager + ":广告销毁");
            mShowedAdManager.destroyNativeAd();
            mShowedAdManager = null;
        }
    }

    public void init(AdSlot adSlot, PlatformChooserHelper platformChooserHelper, AdSlotShowHelper adSlotShowHelper) {
        mAdSlot = adSlot;
        mPlatformChooserHelper = platformChooserHelper;
        mAdSlotShowHelper = adSlotShowHelper;
    }

    public void preload() {
        preload(false);
    }

    public void preload(boolean ignoreMode) {
        TestLog.log("开始预加载广告：" + mAdSlotId);
        if (null == mAdSlot) {
            TestLog.log("预加载停止，没有对应广告位：" + mAdSlotId);
            return;
        }
        if (!mAdSlot.isAd_switch()) {
            TestLog.log("预加载停止，广告位开关未打开：" + mAdSlotId);
            return;
        }
        // With ignoreMode true (reloadWhenPreloadFailed), a slot whose mode is not 1 still
        // preloads.
        if (!ignoreMode && 1 != mAdSlot.getMode()) {
            TestLog.log("预加载停止，该广告位是非缓存模式：" + mAdSlotId);
            return;
        }
        if (NetworkUtils.getNetworkType(BaseApplication.getApplication()) != 1) {
            TestLog.log("预加载失败，网络不可用：" + mAdSlotId);
            return;
        }

        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if (mBaseAdManager == null) {
            TestLog.log("异常，预加载广告失败，获取不到展示平台：" + mAdSlotId);
            return;
        }
        mBaseAdManager.preloadNativeAd();
    }

    @Override
    protected void reloadWhenPreloadFailed() {
        preload(true);
    }

    @Override
    protected void reloadWhenShowSuccess() {
        //预加载不在这里做
    }

    @Override
    protected void reshowWhenLoadFailed() {
        reshow();
    }

    public void show() {
        show(true);
    }

    public void show(boolean logEvent) {
        TestLog.log("开始展示广告：" + mAdSlotId);
        if (logEvent) {
            HWBFirebaseAnalyticsAgent.logEvent(mAdSlotId + "_show_req");
        }

        StartUpAdvertConfig.setAdDoLoadTime(mAdSlotId, System.currentTimeMillis());

        // The chain sets exactly one code: 1007 for no slot, 1004 for the switch being off, 1008
        // for no platform. Only the success branch returns before adShowFailed.
        int adInvalidMsg;
        if (null == mAdSlot) {
            TestLog.log("展示广告停止，没有对应广告位：" + mAdSlotId);
            adInvalidMsg = 1007;
        } else if (!mAdSlot.isAd_switch()) {
            TestLog.log("展示广告停止，广告位开关未打开：" + mAdSlotId);
            adInvalidMsg = 1004;
        } else {
            mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
            if (mBaseAdManager == null) {
                TestLog.log("异常，展示广告失败，获取不到展示平台：" + mAdSlotId);
                adInvalidMsg = 1008;
            } else {
                mBaseAdManager.showRewardedVideoAd();
                return;
            }
        }

        adShowFailed(adInvalidMsg);
    }

}
