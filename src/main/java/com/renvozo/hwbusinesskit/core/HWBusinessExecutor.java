/*
 * Chooses which ad configuration is active and builds ready-to-use ad objects from it. On
 * construction it loads the stored local business config and the bundled default config, keeps the
 * local one only when both have the same config_version, and passes the chosen config to a show
 * helper and a platform chooser that share one HWBusinessSPConfig. Each getter and preload method
 * makes a new ad object and initialises it with the current slot, those helpers and the global
 * listener. A successful remote load replaces the config in this class and in both helpers, so ads
 * created afterwards use the remote slots.
 */
package com.renvozo.hwbusinesskit.core;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.renvozo.hwbusinesskit.core.ad.InterstitialAd;
import com.renvozo.hwbusinesskit.core.ad.MultiNativeAd;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.ad.ProtocolAd;
import com.renvozo.hwbusinesskit.core.ad.RewardedVideoAd;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.config.HWBusinessSPConfig;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.LocalConfigHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.helper.RemoteConfigHelper;
import com.renvozo.hwbusinesskit.core.listener.FirebaseListener;
import com.renvozo.hwbusinesskit.core.listener.GlobalAdListener;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.manager.StartupLifecycleManager;
import com.renvozo.hwbusinesskit.core.utils.SingleInstanceUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.utils.ThreadExecutorUtil;
import com.renvozo.library.application.BaseApplication;

/**
 * @desc 与HWBusinessSDK相关的实现类
 */
public class HWBusinessExecutor {

    /**
     * 默认配置
     */
    private Business mDefaultBusiness;

    private AdSlotShowHelper mAdSlotShowHelper;
    private PlatformChooserHelper mPlatformChooserHelper;

    private GlobalAdListener mGlobalAdListener;

    private MTHWBusinessConfig mSDKConfig;
    private StartupLifecycleManager mStartupLifecycleManager;
    /**
     * Active configuration: the local or default config at first, replaced on a successful remote
     * load; it can be null if the default config is null, which is why callers check it before
     * use.
     */
    private Business mBusiness;

    public HWBusinessExecutor(MTHWBusinessConfig config) {
        this.mSDKConfig = config;

        this.mStartupLifecycleManager = new StartupLifecycleManager();

        Gson gson = SingleInstanceUtil.getGson();
        Business localBusiness = LocalConfigHelper.loadLocalConfig(BaseApplication.a(), gson);
        mDefaultBusiness = LocalConfigHelper.loadDefaultLocalConfig(BaseApplication.a(), gson);
        // Local config is kept only when its version equals the default's. For example, local
        // version 3 against default 4, or no local config at all, both fall back to the default.
        if (localBusiness == null || localBusiness.getConfig_version() != mDefaultBusiness.getConfig_version()) {
            mBusiness = mDefaultBusiness;
            // The log line is written only when a local config existed but its version differed,
            // not when it was absent.
            if (localBusiness != null && localBusiness.getConfig_version() != mDefaultBusiness.getConfig_version()) {
                TestLog.log("默认配置更新版本，默认配置版本：" + mDefaultBusiness.getConfig_version() + "，本地配置版本：" + localBusiness.getConfig_version());
            }
            TestLog.logBusinessAds("本地配置不可用，使用默认配置", mBusiness);
        } else {
            mBusiness = localBusiness;
            TestLog.logBusinessAds("本地配置读取成功", mBusiness);
        }
        // One preferences object is shared by both helpers, so show counts and platform choices
        // read the same stored state.
        HWBusinessSPConfig businessSPConfig = new HWBusinessSPConfig();
        mAdSlotShowHelper = new AdSlotShowHelper(businessSPConfig, mBusiness);
        mPlatformChooserHelper = new PlatformChooserHelper(businessSPConfig, mSDKConfig, mBusiness);
        // The advertising ID is requested only when the SDK config reports Google services as
        // available.
        if (mSDKConfig.isGoogleServiceAvailable()) {
            initGoogleAdvertisingId();
        }
    }

    /**
     * 获取GoogleAdvertisingId
     */
    private void initGoogleAdvertisingId() {
        // getAdvertisingIdInfo blocks and may not be called on the main thread, so it runs as a
        // background task; any failure is only printed and the ID stays unset.
        ThreadExecutorUtil.executeTask(() -> {
            AdvertisingIdClient.Info info;
            try {
                info = AdvertisingIdClient.getAdvertisingIdInfo(BaseApplication.a());
                MTHWBusinessConfig.setGaid(info.getId());
                MTHWBusinessConfig.setIsLimitAdTrackingEnabled(info.isLimitAdTrackingEnabled());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private boolean checkDiffTime(AdSlot adSlot) {
        // Compares whole seconds since the app last went to the background with the slot's
        // threshold. Truncation matters: 90,999 ms gives 90, which passes a 90-second threshold,
        // while 89,999 ms gives 89, which fails it.
        long backTimeDiff = System.currentTimeMillis() - StartUpAdvertConfig.getLastBackTime();
        int second = (int) (backTimeDiff / 1000f);
        return second >= adSlot.getDiffTimeSecond();
    }

    public void clearIntervalTime(String adSlotId) {
        mAdSlotShowHelper.clearIntervalTime(adSlotId);
    }

    public void countIntervalTime(String adSlotId) {
        mAdSlotShowHelper.countIntervalTime(adSlotId);
    }

    /**
     * Falls back to MODE_NO_CACHE when there is no config or the slot id is unknown.
     */
    public int getAdSlotMode(String adSlotId) {
        if (mBusiness == null) {
            return AdSlot.MODE_NO_CACHE;
        }
        AdSlot adSlot = mBusiness.getAdSlotById(adSlotId);
        if (adSlot == null) {
            return AdSlot.MODE_NO_CACHE;
        }
        return adSlot.getMode();
    }

    public InterstitialAd getInterstitialAd(Activity activity, String adSlotId) {
        // The slot can be null when there is no config or the id is unknown, and it is passed to
        // init as null.
        AdSlot adSlot = mBusiness != null ? mBusiness.getAdSlotById(adSlotId) : null;
        InterstitialAd interstitialAd = new InterstitialAd(adSlotId);
        interstitialAd.init(activity, adSlot, mPlatformChooserHelper, mAdSlotShowHelper);
        interstitialAd.setGlobalAdListener(mGlobalAdListener);
        return interstitialAd;
    }

    public MultiNativeAd getMultiNativeAd(String adSlotId) {
        AdSlot adSlot = mBusiness != null ? mBusiness.getAdSlotById(adSlotId) : null;
        // Unlike the native and interstitial ads, this one is initialised without the show helper.
        MultiNativeAd nativeAd = new MultiNativeAd(adSlotId);
        nativeAd.init(adSlot, mPlatformChooserHelper);
        nativeAd.setGlobalAdListener(mGlobalAdListener);
        return nativeAd;
    }


    public NativeAd getNativeAd(String adSlotId) {
        AdSlot adSlot = mBusiness != null ? mBusiness.getAdSlotById(adSlotId) : null;
        NativeAd nativeAd = new NativeAd(adSlotId);
        nativeAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);
        nativeAd.setGlobalAdListener(mGlobalAdListener);
        return nativeAd;
    }

    public ProtocolAd getProtocolAd(String adSlotId) {
        AdSlot adSlot = mBusiness != null ? mBusiness.getAdSlotById(adSlotId) : null;
        // The protocol ad takes no slot id in its constructor and gets no global listener.
        ProtocolAd protocolAd = new ProtocolAd();
        protocolAd.init(adSlot, mPlatformChooserHelper);
        return protocolAd;
    }

    public RewardedVideoAd getRewardedVideoAd(String adSlotId) {
        AdSlot adSlot = mBusiness != null ? mBusiness.getAdSlotById(adSlotId) : null;
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(adSlotId);
        rewardedVideoAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);
        rewardedVideoAd.setGlobalAdListener(mGlobalAdListener);
        return rewardedVideoAd;
    }

    public boolean hasCacheAd(String adSlotId) {
        if (mBusiness == null) {
            return false;
        }
        AdSlot adSlot = mBusiness.getAdSlotById(adSlotId);
        // A cached ad counts only if the slot exists, its switch is on, and the chooser has a
        // manager for this slot id that reports a cache.
        if (adSlot == null || !adSlot.isAd_switch()) {
            return false;
        }
        BaseAdManager adManager = mPlatformChooserHelper.getAdManager(adSlotId);
        return adManager != null && adManager.hasCacheAd(adSlot);
    }

    public boolean isAdSlotOpen(String adSlotId) {
        if (mBusiness == null) {
            return false;
        }
        AdSlot adSlot = mBusiness.getAdSlotById(adSlotId);
        if (adSlot == null) {
            return false;
        }
        return adSlot.isAd_switch();
    }

    public boolean isFromInvoke() {
        return mStartupLifecycleManager.isHotStartup();
    }

    public boolean isNeedShowStartupAd(String adSlotId, boolean isAdLoading) {
        // When an ad is loading, a startup ad is considered only on hot startup. A cold start with
        // isAdLoading true returns false at once.
        if (isAdLoading && !mStartupLifecycleManager.isHotStartup()) {
            return false;
        }
        if (mBusiness == null) {
            return false;
        }
        AdSlot adSlot = mBusiness.getAdSlotById(adSlotId);
        if (adSlot == null || !adSlot.isAd_switch()) {
            TestLog.log("判断开屏广告条件：AdSlot为空或者广告开关关闭");
            return false;
        }
        // Passing null as the second argument only checks that some platform can be chosen for the
        // slot.
        if (mPlatformChooserHelper.chooseAdPlatform(adSlot, null) == null) {
            TestLog.log("判断开屏广告条件：获取不到展示平台");
            return false;
        }
        // Without a pending load, the interval check is skipped. For example, a slot with its
        // switch on and an available platform returns true here.
        if (!isAdLoading) {
            return true;
        }
        boolean isConditionMatched = checkDiffTime(adSlot);
        TestLog.log("判断开屏广告条件，间隔时间是否满足：" + isConditionMatched);
        return isConditionMatched;
    }

    public boolean isReachIntervalTime(String adSlotId) {
        return mAdSlotShowHelper.isReachIntervalTime(adSlotId);
    }

    public void loadRemoteData(Activity activity, FirebaseListener firebaseListener) {
        // Without Google services the remote fetch, and the day-change reset below it, are skipped
        // entirely.
        if (!mSDKConfig.isGoogleServiceAvailable()) {
            return;
        }
        TestLog.log("远程配置开始拉取");
        try {
            RemoteConfigHelper.loadRemoteConfig(activity, mDefaultBusiness, mSDKConfig, new RemoteConfigHelper.OnLoadListener() {
                @Override
                public void onSuccess(Business business) {
                    // A null result leaves the current config and both helpers unchanged.
                    if (business == null) {
                        TestLog.log("远程配置拉取无效");
                        return;
                    }
                    TestLog.logBusinessAds("远程配置拉取成功", business);
                    // The field and both helpers are updated together, so ads created later see
                    // one consistent config.
                    mBusiness = business;
                    mAdSlotShowHelper.updateData(business);
                    mPlatformChooserHelper.updateData(business);
                }
            }, firebaseListener);
        } catch (Exception e) {
            // Only exceptions thrown while starting the request are caught here; the current
            // config stays in use.
            e.printStackTrace();
        }
        // Runs right after the request is issued, using whatever mBusiness holds at that moment,
        // whether or not onSuccess has run yet.
        mPlatformChooserHelper.resetIfDayChanged(mBusiness);
    }

    public void preloadAdvert(String adSlotId, boolean isForce) {
        if (mBusiness == null) {
            return;
        }
        // Unlike the checks elsewhere, the slot is not checked for null here; the NativeAd
        // receives it as it is.
        AdSlot adSlot = mBusiness.getAdSlotById(adSlotId);
        NativeAd nativeAd = new NativeAd(adSlotId);
        nativeAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);
        nativeAd.setGlobalAdListener(mGlobalAdListener);
        nativeAd.preload(isForce);
    }

    public void preloadMultiAdvert(String adSlotId, boolean isForce) {
        if (mBusiness == null) {
            return;
        }
        // Reuses the getter, so the preloaded instance is set up the same way as one handed to
        // callers.
        MultiNativeAd multiNativeAd = getMultiNativeAd(adSlotId);
        multiNativeAd.preload(isForce);
    }

    public void preloadRewardedVideoAdvert(String adSlotId, boolean isForce) {
        if (mBusiness == null) {
            return;
        }
        AdSlot adSlot = mBusiness.getAdSlotById(adSlotId);
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(adSlotId);
        rewardedVideoAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);
        rewardedVideoAd.setGlobalAdListener(mGlobalAdListener);
        rewardedVideoAd.preload(isForce);
    }

    public void setGlobalAdListener(GlobalAdListener globalAdListener) {
        this.mGlobalAdListener = globalAdListener;
    }

    public void setLocationCountryCode(String countryCode) {
        // Null or empty codes are ignored and the previously set country code stays.
        if (!TextUtils.isEmpty(countryCode)) {
            MTHWBusinessConfig.setCountryCode(countryCode);
            TestLog.log("定位国家码设置为：" + countryCode);
        }
    }
}
