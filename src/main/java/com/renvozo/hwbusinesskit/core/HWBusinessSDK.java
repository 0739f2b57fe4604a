/*
 * Static entry point that holds a single HWBusinessExecutor created by init and forwards most
 * calls to it. Until init runs, queries return false or MODE_NO_CACHE, actions do nothing, and
 * getters return bare ad objects built from the slot id alone, with no slot config, helpers or
 * listener. Layout-id binding, the ad-data methods and the Facebook test device list go straight
 * to their own static holders and work without init. Each init replaces the executor, so a global
 * listener set earlier must be set again.
 */
package com.renvozo.hwbusinesskit.core;

import android.app.Activity;
import android.support.annotation.WorkerThread;

import com.renvozo.hwbusinesskit.core.ad.InterstitialAd;
import com.renvozo.hwbusinesskit.core.ad.MultiNativeAd;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.ad.ProtocolAd;
import com.renvozo.hwbusinesskit.core.ad.RewardedVideoAd;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.listener.FirebaseListener;
import com.renvozo.hwbusinesskit.core.listener.GlobalAdListener;
import com.renvozo.hwbusinesskit.core.manager.AdManagerFactory;
import com.renvozo.hwbusinesskit.core.mt.MTAdManager;
import com.renvozo.hwbusinesskit.core.mt.bean.HWBusinessMtAdCollection;

import java.util.Collection;
import java.util.Map;

/**
 * @desc 对外接口
 */
public class HWBusinessSDK {
    /**
     * Null until init; each init call replaces it with a new executor.
     */
    private static HWBusinessExecutor mHWBusinessExecutor;
    /**
     * Stored as passed in and returned as is by the getter; it does not depend on init.
     */
    private static Collection<String> fbTestDevices;

    /**
     * 自定义广告静态布局Id绑定
     *
     * @param type     广告类型
     * @param layoutId 布局Id
     */
    public static void bindLayoutId(String type, int layoutId) {
        // Goes straight to the factory, so layouts can be bound before init.
        AdManagerFactory.addLayoutId(type, layoutId);
    }

    /**
     * 自定义广告静态布局Id绑定
     *
     * @param idMap 类型-布局Ids的集合
     */
    public static void bindLayoutId(Map<String, Integer> idMap) {
        AdManagerFactory.addLayoutId(idMap);
    }

    public static void clearIntervalTime(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.clearIntervalTime(adSlotId);
        }
    }

    /**
     * 清除美图广告数据
     */
    @WorkerThread
    public static void clearMtAdData() {
        // Marked for a worker thread; it is passed directly to MTAdManager regardless of init.
        MTAdManager.clearMtAdData();
    }

    public static void countIntervalTime(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.countIntervalTime(adSlotId);
        }
    }

    /**
     * 手动强制预加载广告
     *
     * @param adSlotId 广告位Id
     */
    public static void forcePreloadAdvert(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadAdvert(adSlotId, true);
        }
    }

    /**
     * 手动强制预加载集合广告
     *
     * @param adSlotId 集合广告位Id
     */
    public static void forcePreloadMultiAdvert(String adSlotId) {
        // Routes through the two-argument overload with the force flag set to true.
        preloadMultiAdvert(adSlotId, true);
    }

    /**
     * 手动强制预加载激励视频广告
     *
     * @param adSlotId 广告位Id
     */
    public static void forcePreloadRewardedVideoAdvert(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadRewardedVideoAdvert(adSlotId, true);
        }
    }

    public static int getAdSlotMode(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            return mHWBusinessExecutor.getAdSlotMode(adSlotId);
        }
        return AdSlot.MODE_NO_CACHE;
    }

    public static Collection<String> getFacebookTestDevices() {
        return fbTestDevices;
    }

    /**
     * 获取插屏广告实例
     *
     * @param adSlotId 广告位Id
     */
    public static InterstitialAd getInterstitialAd(Activity activity, String adSlotId) {
        // Without an executor, the caller gets an uninitialised ad that carries only the slot id.
        return mHWBusinessExecutor != null ?
                mHWBusinessExecutor.getInterstitialAd(activity, adSlotId) :
                new InterstitialAd(adSlotId);
    }

    /**
     * 获取插屏广告实例，不绑定页面
     *
     * @param adSlotId 广告位Id
     */
    public static InterstitialAd getInterstitialAd(String adSlotId) {
        // Passes a null activity, so the interstitial is initialised without a page.
        return getInterstitialAd(null, adSlotId);
    }

    /**
     * 获取多广告实例
     *
     * @param adSlotId 广告位Id
     */
    public static MultiNativeAd getMultiNativeAd(String adSlotId) {
        return mHWBusinessExecutor != null ?
                mHWBusinessExecutor.getMultiNativeAd(adSlotId) :
                new MultiNativeAd(adSlotId);
    }

    /**
     * 获取原生自渲染广告实例
     *
     * @param adSlotId 广告位 Id
     */
    public static NativeAd getNativeAd(String adSlotId) {
        return mHWBusinessExecutor != null ?
                mHWBusinessExecutor.getNativeAd(adSlotId) :
                new NativeAd(adSlotId);
    }

    public static ProtocolAd getProtocolAd(String adSlotId) {
        return mHWBusinessExecutor != null ?
                mHWBusinessExecutor.getProtocolAd(adSlotId) :
                new ProtocolAd();
    }

    public static RewardedVideoAd getRewardedVideoAd(String adSlotId) {
        return mHWBusinessExecutor != null ?
                mHWBusinessExecutor.getRewardedVideoAd(adSlotId) :
                new RewardedVideoAd(adSlotId);
    }

    /**
     * 是否有可用广告
     */
    public static boolean hasCacheAd(String adSlotId) {
        return mHWBusinessExecutor != null && mHWBusinessExecutor.hasCacheAd(adSlotId);
    }

    /**
     * 使用自定义的SDK基础配置数据初始化SDK
     *
     * @param config {@link MTHWBusinessConfig }
     */
    public static synchronized void init(MTHWBusinessConfig config) {
        // Both init overloads are synchronized on the class so two init calls cannot interleave.
        // Each call builds a new executor, which reloads the local config and creates fresh
        // helpers.
        HWBusinessSDK.mHWBusinessExecutor = new HWBusinessExecutor(config);
    }

    /**
     * 使用默认的SDK基础配置数据初始化SDK
     */
    public static synchronized void init(boolean isDebug) {
        // The built config sets only the debug flag; every other setting comes from the builder's
        // defaults.
        MTHWBusinessConfig config = new MTHWBusinessConfig.Builder().isDebug(isDebug).build();
        HWBusinessSDK.mHWBusinessExecutor = new HWBusinessExecutor(config);
    }

    public static boolean isAdSlotOpen(String adSlotId) {
        return mHWBusinessExecutor != null && mHWBusinessExecutor.isAdSlotOpen(adSlotId);
    }

    public static boolean isFromInvoke() {
        return mHWBusinessExecutor != null && mHWBusinessExecutor.isFromInvoke();
    }

    public static boolean isNeedShowStartupAd(String adSlotId, boolean isAdLoading) {
        // Short-circuit: without an executor no startup ad is shown, whatever isAdLoading is.
        return mHWBusinessExecutor != null &&
                mHWBusinessExecutor.isNeedShowStartupAd(adSlotId, isAdLoading);
    }

    public static boolean isReachIntervalTime(String adSlotId) {
        return mHWBusinessExecutor != null && mHWBusinessExecutor.isReachIntervalTime(adSlotId);
    }

    /**
     * 加载Firebase远程配置数据
     *
     * @param activity 上下文
     */
    public static void loadRemoteData(Activity activity) {
        if (mHWBusinessExecutor != null) {
            // Same as the listener overload, with a null Firebase listener.
            mHWBusinessExecutor.loadRemoteData(activity, null);
        }
    }

    /**
     * 加载Firebase远程配置数据
     *
     * @param activity 上下文
     */
    public static void loadRemoteData(Activity activity, FirebaseListener firebaseListener) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.loadRemoteData(activity, firebaseListener);
        }
    }

    /**
     * 预加载某个广告位的广告
     *
     * @param adSlotId 广告位Id
     */
    public static void preloadAdvert(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadAdvert(adSlotId, false);
        }
    }

    /**
     * 预加载某个集合广告Id的广告
     *
     * @param adSlotId 集合广告位Id
     */
    public static void preloadMultiAdvert(String adSlotId) {
        preloadMultiAdvert(adSlotId, false);
    }

    /**
     * 预加载集合广告
     *
     * @param adSlotId     广告位Id
     * @param ignoreSwitch 是否强制预加载
     */
    public static void preloadMultiAdvert(String adSlotId, boolean ignoreSwitch) {
        if (mHWBusinessExecutor != null) {
            // The ignoreSwitch value is passed through as the executor's isForce flag.
            mHWBusinessExecutor.preloadMultiAdvert(adSlotId, ignoreSwitch);
        }

    }

    /**
     * 预加载某个广告位的激励视频广告
     *
     * @param adSlotId 广告位Id
     */
    public static void preloadRewardedVideoAdvert(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadRewardedVideoAdvert(adSlotId, false);
        }
    }

    public static void setFacebookTestDevices(Collection<String> fbTestDevices) {
        // Replaces any previous collection; null is accepted and returned later as null.
        HWBusinessSDK.fbTestDevices = fbTestDevices;
    }

    /**
     * 全局广告监听
     */
    public static void setGlobalAdListener(GlobalAdListener globalAdListener) {
        // The listener is stored only on the current executor; if it is set before init it is
        // dropped, and a later init starts without it.
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.setGlobalAdListener(globalAdListener);
        }
    }

    /**
     * 设置定位国家码
     *
     * @param countryCode 国家码
     */
    public static void setLocationCountryCode(String countryCode) {
        if (mHWBusinessExecutor != null) {
            // Empty codes are filtered out by the executor, not here.
            mHWBusinessExecutor.setLocationCountryCode(countryCode);
        }
    }

    /**
     * 设置美图广告数据
     *
     * @param data 外部传入的原始集合数据
     */
    @WorkerThread
    public static void setMtAdData(HWBusinessMtAdCollection data) {
        // Marked for a worker thread and handed directly to MTAdManager, so it works before init.
        MTAdManager.setMtData(data);
    }

}
