/*
 * Shows a native ad for one slot by asking PlatformChooserHelper for a platform manager and
 * passing it the target view. The checks run in order (view, slot, switch, platform), and each
 * failure calls adShowFailed with its own code. The view is kept weakly so pause, play, destroy
 * and a later reshow can reach it while it exists. The BaseAd hooks retry preload without the mode
 * check after a preload failure and preload again after a successful show. After a load failure
 * they show again on the remembered view.
 */
package com.renvozo.hwbusinesskit.core.ad;

import android.app.Activity;

import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.statistics.HWBFirebaseAnalyticsAgent;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;
import com.renvozo.library.application.BaseApplication;

import com.renvozo.beautyplusme.common.utils.NetworkUtils;

import java.lang.ref.WeakReference;

public class NativeAd extends BaseAd {

    private WeakReference<BaseAdView> mWeakAdView;

    public NativeAd(String adSlotId) {
        super(adSlotId);
    }

    /**
     * Returns null when no view was stored, the view was collected, or it is a BaseAdView that is
     * not a NativeAdView. In those cases pause, play and destroy do nothing to the view.
     */
    private NativeAdView getNativeAdView() {
        if (null != mWeakAdView) {
            BaseAdView adView = mWeakAdView.get();
            if (null != adView && adView instanceof NativeAdView) {
                return (NativeAdView) adView;
            }
        }

        return null;
    }

    /**
     * Reuses the view from the last accepted show. A null activity leaves the manager's activity
     * unchanged, and logEvent false stops a retry from counting as a new show request.
     */
    private void reshow() {
        BaseAdView adView = null;
        if (null != mWeakAdView) {
            adView = mWeakAdView.get();
        }
        if (null == adView) {
            TestLog.log("停止展示广告，广告页面已经跳转或控件不存在");
            adShowFailed(1001);
            return;
        }

        show(null, adView, false);
    }

    private void show(Activity activity, BaseAdView adView, boolean logEvent) {
        TestLog.log("开始展示广告：" + mAdSlotId);
        if (logEvent) {
            HWBFirebaseAnalyticsAgent.logEvent(mAdSlotId + "_show_req");
        }

        // The time is recorded before any check, so a show that fails right away still updates it.
        StartUpAdvertConfig.setAdDoLoadTime(mAdSlotId, System.currentTimeMillis());
        if (null == adView) {
            TestLog.log("异常，展示广告失败，广告控件为空：" + mAdSlotId);
            adShowFailed(1001);
            return;
        }

        if (null == mAdSlot) {
            TestLog.log("展示广告停止，没有对应广告位：" + mAdSlotId);
            adShowFailed(1007);
            return;
        }
        if (!mAdSlot.isAd_switch()) {
            TestLog.log("展示广告停止，广告位开关未打开：" + mAdSlotId);
            adShowFailed(1004);
            return;
        }
        // The view is stored only after the slot checks pass; if they fail, an earlier view stays
        // in place for reshow.
        mWeakAdView = new WeakReference<>(adView);

        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if (mBaseAdManager == null) {
            TestLog.log("异常，展示广告失败，获取不到展示平台：" + mAdSlotId);
            adShowFailed(1008);
            return;
        }

        if (null != activity) {
            mBaseAdManager.setCurrentActivity(activity);
        }
        mBaseAdManager.showNativeAd(mWeakAdView);
    }

    @Override
    public void destroy() {
        // The base cleanup runs first, then the view is stopped and emptied, the shown manager is
        // destroyed and the reference is dropped, so pause and play find no view afterwards.
        super.destroy();

        NativeAdView nativeAdView = getNativeAdView();
        if (null != nativeAdView) {
            nativeAdView.stop();
            nativeAdView.removeAllViews();
        }
        if (null != mShowedAdManager) {
            TestLog.log(mShowedAdManager + ":广告销毁");
            mShowedAdManager.destroyNativeAd();
            mShowedAdManager = null;
        }
        if (null != mWeakAdView) {
            mWeakAdView.clear();
            mWeakAdView = null;
        }

    }

    public void init(AdSlot adSlot, PlatformChooserHelper platformChooserHelper, AdSlotShowHelper adSlotShowHelper) {
        mAdSlot = adSlot;
        mPlatformChooserHelper = platformChooserHelper;
        mAdSlotShowHelper = adSlotShowHelper;
    }

    public void pause() {
        NativeAdView nativeAdView = getNativeAdView();
        if (null != nativeAdView) {
            nativeAdView.pause();
        }
    }

    public void play() {
        NativeAdView nativeAdView = getNativeAdView();
        if (null != nativeAdView) {
            nativeAdView.play();
        }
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
        // Mode 1 is the only mode preloaded by default; reloadWhenPreloadFailed passes true to
        // skip this check.
        if (!ignoreMode && 1 != mAdSlot.getMode()) {
            TestLog.log("预加载停止，该广告位是非缓存模式：" + mAdSlotId);
            return;
        }
        if (NetworkUtils.getNetworkType(BaseApplication.getApplication()) != 1) {
            TestLog.log("预加载失败，网络不可用：" + mAdSlotId);
            return;
        }

        // This replaces mBaseAdManager, so a later show picks a platform again through
        // chooseAdPlatform.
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
        preload();
    }

    @Override
    protected void reshowWhenLoadFailed() {
        reshow();
    }

    /**
     * Public entry points log the "_show_req" event; only reshow skips it.
     */
    public void show(Activity activity, BaseAdView adView) {
        show(activity, adView, true);
    }

    public void show(BaseAdView adView) {
        show(null, adView, true);
    }
}
