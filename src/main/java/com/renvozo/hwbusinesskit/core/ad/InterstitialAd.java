/*
 * Interstitial slot wrapper: init must run first to supply the activity, slot config and helpers.
 * load and show each check that the slot has the "interstitial" type and is switched on; load also
 * requires a network state of 1. Each then re-chooses the platform manager, destroys the previous
 * manager's interstitial if the chooser returned a different one, and preloads or shows through
 * the new manager. All three retry hooks run load.
 */
package com.renvozo.hwbusinesskit.core.ad;

import android.app.Activity;

import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.library.application.BaseApplication;

import com.renvozo.beautyplusme.common.utils.NetworkUtils;

/**
 * 插屏广告
 */

public class InterstitialAd extends BaseAd {
    private Activity mActivity;
    /** Whether a shown ad loads the next one at once (off unless set). */
    private boolean reloadAfterShowed;

    public InterstitialAd(String adSlotId) {
        super(adSlotId);
    }

    public void init(Activity activity, AdSlot adSlot, PlatformChooserHelper helper, AdSlotShowHelper adSlotShowHelper) {
        mActivity = activity;
        mAdSlot = adSlot;
        mPlatformChooserHelper = helper;
        mAdSlotShowHelper = adSlotShowHelper;
    }

    /**
     * 加载失败回调
     */
    @Override
    protected void reshowWhenLoadFailed() {
        // After a load failure with platforms remaining, a fresh load runs rather than a show.
        load();
    }

    /**
     * 预加载失败回调
     */
    @Override
    protected void reloadWhenPreloadFailed() {
        load();
    }

    @Override
    protected void reloadWhenShowSuccess() {
        // Reached only for mode-1 slots, as BaseAd decides.
        if (reloadAfterShowed) {
            load();
        }
    }

    public void setIsReloadAfterShowed(boolean reload) {
        reloadAfterShowed = reload;
    }

    /**
     * 预加载广告
     */
    public void load() {
        TestLog.log("开始预加载广告：" + mAdSlotId);
        if (mAdSlot == null || !mAdSlot.containsType("interstitial")) {
            TestLog.log("预加载停止，没有对应广告位：" + mAdSlotId);
            return;
        }
        if (!mAdSlot.isAd_switch()) {
            TestLog.log("预加载停止，广告位开关未打开：" + mAdSlotId);
            return;
        }
        // 无网直接返回
        if (NetworkUtils.getNetworkState(BaseApplication.getApplication()) != 1) {
            TestLog.log("预加载失败，网络不可用：" + mAdSlotId);
            return;
        }
        // Keeps the old manager so that its interstitial is destroyed only when the chooser
        // returns a different instance.
        BaseAdManager temporaryAdManager = mBaseAdManager;
        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if (temporaryAdManager != null && temporaryAdManager != mBaseAdManager) {
            temporaryAdManager.destroyInterstitialAd();
        }

        // 未获取到展示平台，加载错误回调
        if (mBaseAdManager == null) {
            TestLog.log("异常，加载广告失败，获取不到展示平台：" + mAdSlotId);
            if (mOnAdListener != null) {
                mOnAdListener.onFailed(1008);
            }
            return;
        }
        mBaseAdManager.preloadInterstitialAd(mActivity);
    }

    /**
     * 预加载广告；插屏广告总是忽略缓存模式加载
     */
    public void preload(boolean ignoreMode) {
        // ignoreMode is not read; this is the same as load().
        load();
    }

    /**
     * 展示广告
     */
    public void show() {
        TestLog.log("开始展示广告：" + mAdSlotId);
        // Unlike load, show reports each early stop through the listener (1007, 1004, 1008) and
        // does not check the network.
        if (mAdSlot == null || !mAdSlot.containsType("interstitial")) {
            TestLog.log("展示广告停止，没有对应广告位：" + mAdSlotId);
            if (mOnAdListener != null) {
                mOnAdListener.onFailed(1007);
            }
            return;
        }
        if (!mAdSlot.isAd_switch()) {
            TestLog.log("展示广告停止，广告位开关未打开：" + mAdSlotId);
            if (mOnAdListener != null) {
                mOnAdListener.onFailed(1004);
            }
            return;
        }
        BaseAdManager temporaryAdManager = mBaseAdManager;
        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if (temporaryAdManager != null && temporaryAdManager != mBaseAdManager) {
            temporaryAdManager.destroyInterstitialAd();
        }

        // 未获取到展示平台，展示错误回调
        if (mBaseAdManager == null) {
            TestLog.log("异常，展示广告失败，获取不到展示平台：" + mAdSlotId);
            if (mOnAdListener != null) {
                mOnAdListener.onFailed(1008);
            }
            return;
        }
        mBaseAdManager.showInterstitialAd(mActivity);
    }

    /** Shows the ad over the given activity. */
    public void show(Activity activity) {
        // The activity stays stored, so later loads use it too.
        mActivity = activity;
        show();
    }

    /**
     * 检查广告是否准备好
     */
    public boolean isPrepared() {
        // Uses the current manager without re-choosing, unlike hasCacheAd.
        return mAdSlot != null && mBaseAdManager != null && mBaseAdManager.hasCacheAd(mAdSlot);
    }

    @Override
    public void destroy() {
        // super.destroy() cancels the show timer and drops the listener first, then the manager's
        // interstitial is destroyed and the slot removed from the helper.
        super.destroy();
        if (mBaseAdManager != null) {
            TestLog.log("释放插屏广告资源，平台：" + mBaseAdManager.getPlatformName());
            mBaseAdManager.destroyInterstitialAd();
        }
        if (mPlatformChooserHelper != null) {
            mPlatformChooserHelper.removeAdManager(mAdSlotId);
        }
    }
}
