/*
 * Runs a native ad slot through a MultiAdManager taken from PlatformChooserHelper, rather than a
 * single platform manager. init must come first: without a slot, preload and show only log and
 * return. Both paths check the slot's switch, fetch a manager bound to the shared listener and
 * call preload or show on it. The listener passes events on to the optional OnAdListener and
 * GlobalAdListener and logs statistics. When its ads have all been shown, it keeps the used
 * manager for destroy and preloads a fresh one.
 */
package com.renvozo.hwbusinesskit.core.ad;

import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.listener.GlobalAdListener;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.hwbusinesskit.core.multiad.MultiAdManager;
import com.renvozo.hwbusinesskit.core.statistics.HWBFirebaseAnalyticsAgent;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.MultiAdContainer;
import com.renvozo.library.application.BaseApplication;

import com.renvozo.beautyplusme.common.utils.NetworkUtils;

import java.lang.ref.WeakReference;

public class MultiNativeAd {

    private String mAdSlotId;
    private AdSlot mAdSlot;

    private PlatformChooserHelper mPlatformChooserHelper;
    private OnAdListener mOnAdListener;
    private GlobalAdListener mGlobalAdListener;
    /**
     * Holds the manager whose ads were all shown, so destroy can still release it after preload()
     * replaces mMultiAdManager.
     */
    private MultiAdManager mLastMultiAdManager;
    private MultiAdManager mMultiAdManager;

    /**
     * Set only once, so the helper entry is removed on the first successful show and never again
     * for this instance.
     */
    private boolean mIsFirstAdShowed = false;

    /**
     * One listener instance shared by every manager this object requests, so its callbacks always
     * read the current mAdSlot and listeners.
     */
    private MultiAdManager.MultiAdManagerListener mMultiAdManagerListener = new MultiAdManager.MultiAdManagerListener() {
        @Override
        public void onAdClick(AdData adData) {
            TestLog.log("点击广告：" + mAdSlot.getAd_slot_id() + "；平台：" + adData.getPlatform());
            if (null != mOnAdListener) {
                mOnAdListener.onClick(adData);
            }
            if (null != mGlobalAdListener) {
                mGlobalAdListener.onClick(adData);
            }
        }

        @Override
        public void onAdShowSuccess(AdData adData, int number) {
            TestLog.log("展示成功：" + mAdSlot.getAd_slot_id() + "；平台: " + adData.getPlatform());

            if (!mIsFirstAdShowed) {
                mIsFirstAdShowed = true;

                /*
                当首个广告展示成功时，删除该MultiAdManager
                 */
                mPlatformChooserHelper.removeMultiAdManager(mAdSlot.getAd_slot_id());
            }

            // The per-call listener is told before the global one, the same order as the click
            // callback.
            if (null != mOnAdListener) {
                mOnAdListener.onShowed(adData);
            }
            if (null != mGlobalAdListener) {
                mGlobalAdListener.onShowed(adData);
            }
        }

        @Override
        public void onAllAdShowed() {
            // Saved before preload() overwrites mMultiAdManager; if preload stops early (mode not
            // 1, network check), both fields point to the same manager.
            mLastMultiAdManager = mMultiAdManager;
            preload();
        }

        @Override
        public void onLoadFailed() {
            // The helper entry is dropped on load failure, so the next getMultiAdManager call for
            // this slot id starts over; the caller gets the fixed code 1200.
            mPlatformChooserHelper.removeMultiAdManager(mAdSlot.getAd_slot_id());

            if (null != mOnAdListener) {
                mOnAdListener.onFailed(1200);
            }
        }

        @Override
        public void onLoadSuccess() {
            if (null != mOnAdListener) {
                mOnAdListener.onLoaded();
            }
            // The global listener and the statistics get a bare AdData holding only the slot id,
            // since no platform is known yet.
            AdData adData = new AdData.Builder().setAdSlotId(mAdSlot.getAd_slot_id()).build();
            if (null != mGlobalAdListener) {
                mGlobalAdListener.onLoaded(adData);
            }
            HWBFirebaseAnalyticsAgent.loadSuccessStatistics(adData);
        }

        @Override
        public void onPreloadFailed() {
            // Same handling as onLoadFailed but with code 1300, so callers can tell preload
            // failures apart.
            mPlatformChooserHelper.removeMultiAdManager(mAdSlot.getAd_slot_id());

            if (null != mOnAdListener) {
                mOnAdListener.onFailed(1300);
            }
        }

        @Override
        public void onShowFailed(int errorCode) {
            // Show failures pass through the manager's own error code and also drop the helper
            // entry.
            mPlatformChooserHelper.removeMultiAdManager(mAdSlot.getAd_slot_id());

            if (null != mOnAdListener) {
                mOnAdListener.onFailed(errorCode);
            }
        }

        @Override
        public void onShowStop(int errorCode) {
            // Unlike onShowFailed, the helper entry is kept here and only the per-call listener
            // hears of it.
            if (null != mOnAdListener) {
                mOnAdListener.onFailed(errorCode);
            }
        }

        @Override
        public void onStartRequestAd() {
            AdData adData = new AdData.Builder().setAdSlotId(mAdSlot.getAd_slot_id()).build();
            if (null != mGlobalAdListener) {
                mGlobalAdListener.onStartRequest(adData);
            }
            HWBFirebaseAnalyticsAgent.loadRequestStatistics(adData);
        }
    };

    public MultiNativeAd(String adSlotId) {
        mAdSlotId = adSlotId;
    }

    /**
     * Releases only one manager: the one saved by onAllAdShowed comes first, otherwise the current
     * one. Both fields are then cleared.
     */
    public void destroy() {
        if (null != mLastMultiAdManager) {
            mLastMultiAdManager.release();
        } else if (null != mMultiAdManager) {
            mMultiAdManager.release();
        }

        mLastMultiAdManager = null;
        mMultiAdManager = null;
    }

    public void init(AdSlot adSlot, PlatformChooserHelper platformChooserHelper) {
        mAdSlot = adSlot;
        mPlatformChooserHelper = platformChooserHelper;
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
        // ignoreMode skips only the mode check: with preload(true), a slot whose mode is not 1
        // still loads, as long as the switch and network checks pass.
        if (!ignoreMode && 1 != mAdSlot.getMode()) {
            TestLog.log("预加载停止，该广告位是非缓存模式：" + mAdSlotId);
            return;
        }
        // Preload goes ahead only when getNetworkType returns 1; other values are logged as
        // network unavailable.
        if (NetworkUtils.getNetworkType(BaseApplication.getApplication()) != 1) {
            TestLog.log("预加载失败，网络不可用：" + mAdSlotId);
            return;
        }
        mMultiAdManager = mPlatformChooserHelper.getMultiAdManager(mAdSlot, mMultiAdManagerListener);
        if (mMultiAdManager == null) {
            TestLog.log("异常，预加载失败，获取不到展示平台：" + mAdSlotId);
            return;
        }
        mMultiAdManager.preload();
    }

    public void setGlobalAdListener(GlobalAdListener adListener) {
        mGlobalAdListener = adListener;
    }

    public void setOnAdListener(OnAdListener adListener) {
        mOnAdListener = adListener;
    }

    /**
     * No mode or network check here, unlike preload. The container is checked before the slot.
     */
    public void show(MultiAdContainer multiAdContainer) {
        TestLog.log("开始展示广告：" + mAdSlotId);
        if (null == multiAdContainer) {
            TestLog.log("异常，展示广告失败，广告容器为空：" + mAdSlotId);
            return;
        }
        if (null == mAdSlot) {
            TestLog.log("展示广告停止，没有对应广告位：" + mAdSlotId);
            return;
        }
        if (!mAdSlot.isAd_switch()) {
            TestLog.log("展示广告停止，广告位开关未打开：" + mAdSlotId);
            return;
        }
        mMultiAdManager = mPlatformChooserHelper.getMultiAdManager(mAdSlot, mMultiAdManagerListener);

        if (mMultiAdManager == null) {
            TestLog.log("异常，展示失败，获取不到展示平台：" + mAdSlotId);
            return;
        }
        // The manager gets the container only through a WeakReference, so it does not keep the
        // container alive.
        mMultiAdManager.show(new WeakReference<>(multiAdContainer));
    }
}
