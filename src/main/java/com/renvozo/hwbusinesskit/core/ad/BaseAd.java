/*
 * Abstract base for an ad slot wrapper; subclasses fill in mAdSlot and the helpers, then ask
 * PlatformChooserHelper for a platform manager. Every chosen manager reports back through
 * mAdManagerListener, which forwards events to the per-instance OnAdListener and the
 * GlobalAdListener, sends analytics, and updates the helper's show and failure records. Load
 * failures pile up as StatisticsData until a show succeeds or adShowFailed sends them as one
 * event. When other platforms remain after a failure, the subclass hooks decide how to retry. The
 * query methods re-choose the manager on each call and store it in mBaseAdManager, which later
 * calls then use.
 */
package com.renvozo.hwbusinesskit.core.ad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.listener.GlobalAdListener;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.statistics.HWBFirebaseAnalyticsAgent;
import com.renvozo.hwbusinesskit.core.statistics.StatisticsData;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告基类，每个广告实现都需要继承
 */

public abstract class BaseAd {
    public static final String STYLE_BANNER = "banner";
    public static final String STYLE_POP_WINDOW = "pop_window";

    protected String mAdSlotId;
    protected AdSlot mAdSlot;
    /**
     * Bound to the main looper, so the show-time-up callback runs on the main thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected BaseAdManager mBaseAdManager;
    /**
     * Set to the current mBaseAdManager when a show succeeds.
     */
    protected BaseAdManager mShowedAdManager;

    private GlobalAdListener mGlobalAdListener;
    protected OnAdListener mOnAdListener;

    protected AdSlotShowHelper mAdSlotShowHelper;
    /*记录各平台广告位加载信息*/
    protected PlatformChooserHelper mPlatformChooserHelper;

    /**
     * Entries are added here; each failure report sends every entry collected in the current cycle.
     */
    private List<StatisticsData> mStatisticsDatas = new ArrayList<>();

    /**
     * Reads mOnAdListener when it runs, so after destroy() clears the listener a late run does
     * nothing.
     */
    private final Runnable mShowTimeUpRunnable = () -> {
        if (mOnAdListener != null) {
            mOnAdListener.onShowTimeUp();
        }
    };

    /**
     * Passed to chooseAdPlatform, so each manager the chooser hands out reports its events here.
     */
    protected BaseAdManager.AdManagerListener mAdManagerListener = new BaseAdManager.AdManagerListener() {
        @Override
        public void onAdLoadSuccess(AdData adData) {
            if (mOnAdListener != null) {
                mOnAdListener.onLoaded(adData.getPlatform());
            }
            if (mGlobalAdListener != null) {
                mGlobalAdListener.onLoaded(adData);
            }
            HWBFirebaseAnalyticsAgent.loadSuccessStatistics(adData);
        }

        @Override
        public void onAdShowSuccess(AdData adData) {
            TestLog.log("展示成功：" + adData.getAdSlotId() + "；平台: " + adData.getPlatform());
            mShowedAdManager = mBaseAdManager;
            // A successful show discards the collected load failures, so a later failure report
            // does not include them.
            mStatisticsDatas.clear();
            AdSlot adSlot = adData.getAdSlot();
            mPlatformChooserHelper.recordAdShowed(adSlot, adData.getPlatformOrder());
            mPlatformChooserHelper.removeAdManager(adData.getAdSlotId());

            if (mOnAdListener != null) {
                mOnAdListener.onShowed(adData);
                // The timer is posted only when an OnAdListener is set and the show time is
                // positive; zero means no timer.
                if (adData.getShowTimeSecond() > 0) {
                    // Seconds to milliseconds, e.g. 5 becomes 5000. destroy() cancels this callback.
                    mHandler.postDelayed(mShowTimeUpRunnable, adData.getShowTimeSecond() * 1000);
                }
            }
            if (mGlobalAdListener != null) {
                mGlobalAdListener.onShowed(adData);
            }
            // 广告展示成功数据统计
            Bundle bundle = new Bundle();
            bundle.putString("platform", adData.getPlatform());
            if (!TextUtils.isEmpty(adData.getSubPlatform())) {
                bundle.putString("subPlatform", adData.getSubPlatform());
            }
            HWBFirebaseAnalyticsAgent.logEvent(adData.getAdSlotId() + "_show_suc", bundle);
            // Only slots in mode 1 trigger the subclass hook after a show.
            if (adSlot.getMode() == 1) {
                reloadWhenShowSuccess();
            }
        }

        @Override
        public void onAdLoadFailed(AdData adData, int errorCode, String errorMessage) {
            /*加载失败记录*/
            mPlatformChooserHelper.recordAdLoadFailed(adData.getAdSlot(), adData.getPlatformOrder());
            /*移除管理器资源*/
            mPlatformChooserHelper.removeAdManager(adData.getAdSlotId());
            //记录加载失败
            mStatisticsDatas.add(new StatisticsData(adData.getPlatform(), adData.getSubPlatform(), errorCode));
            // 全平台加载失败，回调加载失败
            if (mPlatformChooserHelper.isAllPlatformLoadFailed(adData.getAdSlot())) {
                // Code 1002 makes adShowFailed log the "_sf_load_err" event with the collected
                // failures.
                adShowFailed(1002);
            } else {
                // The failed platform has already been recorded above when the subclass retry
                // runs.
                reshowWhenLoadFailed();
            }
            HWBFirebaseAnalyticsAgent.loadFailedStatistics(adData, errorCode, errorMessage);
        }

        @Override
        public void onAdShowFailed(AdData adData, int errorCode) {
            mPlatformChooserHelper.removeAdManager(adData.getAdSlotId());
            adShowFailed(errorCode);
        }

        @Override
        public void onAdShowStop(AdData adData, int errorCode) {
            // Unlike a show failure, a stop leaves the manager registered with the helper.
            adShowFailed(errorCode);
        }

        @Override
        public void onAdPreloadFailed(AdData adData, int errorCode, String errorMessage) {
            mPlatformChooserHelper.recordAdLoadFailed(adData.getAdSlot(), adData.getPlatformOrder());
            mPlatformChooserHelper.removeAdManager(adData.getAdSlotId());
            mStatisticsDatas.add(new StatisticsData(adData.getPlatform(), adData.getSubPlatform(), errorCode));
            // 全平台加载失败，回调加载失败
            if (mPlatformChooserHelper.isAllPlatformLoadFailed(adData.getAdSlot())) {
                if (mOnAdListener != null) {
                    // When every platform fails a preload, the listener gets 1300 directly and the
                    // collected entries are cleared without any failure event being sent.
                    mOnAdListener.onFailed(1300);
                }
                mStatisticsDatas.clear();
            } else {
                reloadWhenPreloadFailed();
            }
            HWBFirebaseAnalyticsAgent.loadFailedStatistics(adData, errorCode, errorMessage);
        }

        @Override
        public void onAdClick(AdData adData) {
            TestLog.log("点击广告：" + adData.getAdSlotId() + "；平台：" + adData.getPlatform());
            if (mOnAdListener != null) {
                mOnAdListener.onClick(adData);
            }
            if (mGlobalAdListener != null) {
                mGlobalAdListener.onClick(adData);
            }
        }

        @Override
        public void onAdClosed(AdData adData) {
            TestLog.log("关闭广告：" + adData.getAdSlotId() + "；平台：" + adData.getPlatform());
            if (mOnAdListener != null) {
                mOnAdListener.onClosed(adData.getPlatform());
            }
        }

        @Override
        public void onAdStartRequest(AdData adData) {
            TestLog.log("开始请求广告：" + adData.getAdSlotId() + "；平台：" + adData.getPlatform());
            if (mGlobalAdListener != null) {
                mGlobalAdListener.onStartRequest(adData);
            }
            HWBFirebaseAnalyticsAgent.loadRequestStatistics(adData);
        }

        @Override
        public void onRewardedCompleted() {
            if (mOnAdListener != null) {
                mOnAdListener.onRewardedCompleted();
            }
        }
    };

    public BaseAd(String adSlotId) {
        this.mAdSlotId = adSlotId;
    }

    /**
     * Turns each collected failure into a bundle entry keyed by platform, or by
     * platform_subPlatform when a sub-platform is set, holding its error code; for example,
     * entries (p, "", 3) and (q, s, 2) give p=3 and q_s=2, and a repeated key keeps the later
     * code. The event name then follows errorCode: 1001 gives "_sf_page_dis", 1002 gives
     * "_sf_load_err", and anything else gives "_sf" with an extra error_code entry.
     */
    protected void adShowFailed(int errorCode) {
        Bundle bundle = new Bundle();
        for (StatisticsData statisticsData : mStatisticsDatas) {
            String platform = statisticsData.getPlatform();
            if (!TextUtils.isEmpty(statisticsData.getSubPlatform())) {
                platform = platform + "_" + statisticsData.getSubPlatform();
            }
            // Entries with an empty key are skipped.
            if (!TextUtils.isEmpty(platform)) {
                bundle.putInt(platform, statisticsData.getLoadFailedErrorCode());
            }
        }
        // Cleared before logging, so each report carries one cycle's failures.
        mStatisticsDatas.clear();
        if (errorCode == 1001) {
            HWBFirebaseAnalyticsAgent.logEvent(mAdSlotId + "_sf_page_dis", bundle);
        } else if (errorCode == 1002) {
            HWBFirebaseAnalyticsAgent.logEvent(mAdSlotId + "_sf_load_err", bundle);
        } else {
            bundle.putInt("error_code", errorCode);
            HWBFirebaseAnalyticsAgent.logEvent(mAdSlotId + "_sf", bundle);
        }
        if (mOnAdListener != null) {
            mOnAdListener.onFailed(errorCode);
        }
    }

    /**
     * 加载失败回调
     */
    protected abstract void reshowWhenLoadFailed();

    /**
     * 预加载失败回调
     */
    protected abstract void reloadWhenPreloadFailed();

    /**
     * 自动化，展示成功
     */
    protected abstract void reloadWhenShowSuccess();

    /**
     * 获取广告位模式
     */
    public int getAdSlotMode() {
        // Without slot config the slot counts as MODE_NO_CACHE; style is "" and wait time is 0
        // below.
        if (mAdSlot == null) {
            return AdSlot.MODE_NO_CACHE;
        }
        return mAdSlot.getMode();
    }

    /**
     * 获取广告位样式
     */
    public String getAdStyle() {
        if (mAdSlot != null) {
            return mAdSlot.getStyle();
        }
        return "";
    }

    public int getAdWaitTime() {
        if (mAdSlot == null) {
            return 0;
        }
        return mAdSlot.getWaitTimeSecond();
    }

    /**
     * 计算广告位时间间隔
     */
    public void countIntervalTime() {
        if (mAdSlotShowHelper != null) {
            mAdSlotShowHelper.countIntervalTime(mAdSlotId);
        }
    }

    /*是否到达广告间隔时间*/
    public boolean isReachIntervalTime() {
        if (mAdSlotShowHelper != null) {
            return mAdSlotShowHelper.isReachIntervalTime(mAdSlotId);
        }
        // Without a show helper, the interval is reported as not reached.
        return false;
    }

    /**
     * 清除广告位时间间隔，根据使用场景使用
     */
    public void clearIntervalTime() {
        if (mAdSlotShowHelper != null) {
            mAdSlotShowHelper.clearIntervalTime(mAdSlotId);
        }
    }

    /**
     * 检查当前广告位是否开启
     */
    public boolean isOpen() {
        return mAdSlot != null && mAdSlot.isAd_switch();
    }

    /**
     * 是否有可用广告，返回后再展示广告
     *
     * @return 是否有缓存
     */
    public boolean hasCacheAd() {
        // Side effect: replaces mBaseAdManager with the chooser's current pick, which show and
        // isPrepared then use.
        boolean hasCacheAd = false;
        if (mPlatformChooserHelper != null && mAdSlot != null) {
            mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
            if (mBaseAdManager != null) {
                hasCacheAd = mBaseAdManager.hasCacheAd(mAdSlot);
            }
        }
        return hasCacheAd;
    }

    /**
     * 是否存在过期广告
     */
    public boolean hasExpireAd() {
        boolean hasExpireAd = false;
        if (mPlatformChooserHelper != null && mAdSlot != null) {
            mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
            if (mBaseAdManager != null) {
                hasExpireAd = mBaseAdManager.hasExpireAd();
            }
        }
        return hasExpireAd;
    }

    /**
     * 获取当前平台
     *
     * @return 平台标识
     */
    public String getCurrentPlatform() {
        if (mPlatformChooserHelper != null && mAdSlot != null) {
            mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
            if (mBaseAdManager != null) {
                return mBaseAdManager.getPlatformName();
            }
        }
        return "";
    }

    /**
     * 清除广告缓存
     */
    public void removeCache() {
        // Releases through the helper by slot id; the instance's own mBaseAdManager reference
        // stays set.
        if (mPlatformChooserHelper != null) {
            mPlatformChooserHelper.releaseAdManager(mAdSlotId);
        }
    }

    /**
     * 设置广告状态监听
     */
    public void setOnAdListener(OnAdListener onAdListener) {
        mOnAdListener = onAdListener;
    }

    /**
     * 设置全局广告状态监听
     */
    public void setGlobalAdListener(GlobalAdListener globalAdListener) {
        mGlobalAdListener = globalAdListener;
    }

    public void destroy() {
        // The listener and pending show-time callback are dropped here; subclasses release their managers.
        mHandler.removeCallbacks(mShowTimeUpRunnable);
        // The global listener is left in place.
        mOnAdListener = null;
    }
}
