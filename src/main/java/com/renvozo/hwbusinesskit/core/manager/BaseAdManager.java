/*
 * Coordinates loading, caching and showing of one ad slot's ad from one platform, and leaves the
 * platform SDK calls to subclasses through the abstract load, show and destroy hooks. The show and
 * preload entry points first try a cached ad that has not passed its expiry. Otherwise they claim
 * the shared state under a lock, report the request start, call the subclass loader and arm a
 * main-thread timeout. Subclasses report results through the load-success, load-fail and show
 * callbacks. The load callbacks act only while a load is in flight, cancel the timeouts, cache the
 * ad for an hour and, when a show request is waiting, display it. Every listener event is
 * delivered on the main thread.
 */
package com.renvozo.hwbusinesskit.core.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Platform;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.library.application.BaseApplication;

import com.renvozo.beautyplusme.common.utils.NetworkUtils;

import java.lang.ref.WeakReference;

/**
 * The type parameters are the platform's ad object types: NativeAd holds native and rewarded video
 * ads in mNativeAd, and InterstitialAd holds the interstitial in mInterstitialAd.
 */
public abstract class BaseAdManager<NativeAd, InterstitialAd> {

    protected MTHWBusinessConfig mConfig;
    protected AdData mAdData;
    protected String mAdSlotId;
    protected Platform mPlatform;
    protected AdSlot mAdSlot;
    protected NativeAd mNativeAd;
    protected InterstitialAd mInterstitialAd;
    /**
     * Held weakly so a view that goes away during a load can be collected; the load-success path
     * reports a show stop when get() returns null.
     */
    protected WeakReference<BaseAdView> mAdView;
    protected WeakReference<Activity> mCurrentActivity;
    protected String mPlatformName;
    protected String mMediationPlatform;
    protected AdData mPreviousAdData;

    protected AdData mNextAdData;

    /**
     * Read and written only inside synchronized (this) blocks, so concurrent show, preload and
     * platform callbacks agree on whether a load is in flight and whether a waiting caller wants
     * it shown.
     */
    private State mState = State.NONE;

    /**
     * Absolute wall-clock deadline in milliseconds; the value NO_EXPIRATION_TIME (0) makes every
     * validity check treat the cached ad as never expiring.
     */
    protected long mExpirationTime = NO_EXPIRATION_TIME;

    public static final long NO_EXPIRATION_TIME = 0L;

    /**
     * 3600 * 1000 = 3 600 000 ms, so an ad cached at time T stays valid until T + 3 600 000.
     */
    private static final long DEFAULT_AD_VALID_TIME = 3600 * 1000;

    /**
     * Set only after a successful load and cleared when a validity check finds the cached ad gone
     * or expired; the expiry checks look at mExpirationTime only while this is true.
     */
    private boolean mHasCacheAd = false;

    /**
     * A show-triggered load fails with code 1201 if no result arrives within 30 000 ms; a preload
     * gets 45 000 ms and code 1301.
     */
    private static final long LOAD_OVERTIME = 30 * 1000;

    private static final long PRELOAD_OVERTIME = 45 * 1000;

    private Runnable preloadOvertimeRunnable;

    private Runnable loadOvertimeRunnable;

    /**
     * Bound to the main looper, so timeout runnables and every posted listener callback run on the
     * main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private AdManagerListener mAdManagerListener;

    /**
     * Index into the slot's platform list, used to select mPlatform and recorded in the AdData.
     */
    private int mPlatformOrder;

    /**
     * Checked only when a rewarded video load finishes with a show request waiting;
     * showRewardedVideoAd resets it to true and dontShowRewardedVideoAdAfterLoaded clears it, so a
     * caller can let the load cache the ad without displaying it.
     */
    private boolean mShowRvAdAfterLoaded = true;

    public String getPlatformName() {
        return mPlatformName;
    }

    public int getPlatformOrder() {
        return mPlatformOrder;

    }

    /**
     * The show, preload and callback paths all read the fields set here, so this runs before them.
     * The AdData built here is the single object passed to every listener callback.
     */
    public void init(AdSlot adSlot, int platformOrder, MTHWBusinessConfig config) {
        mAdSlot = adSlot;
        mAdSlotId = mAdSlot.getAd_slot_id();
        mPlatformOrder = platformOrder;
        mPlatform = mAdSlot.getPlatform(mPlatformOrder);
        mPlatformName = mPlatform.getPlatform();
        mConfig = config;
        mAdData = new AdData.Builder()
                .setAdSlotId(mAdSlotId)
                .setAdSlot(mAdSlot)
                .setTag(mAdSlot.getTag())
                .setPlatform(mPlatformName)
                .setPlatformOrder(mPlatformOrder)
                .setAdType(mPlatform.getType())
                .setShowTimeSecond(mAdSlot.getShowTimeSecond())
                .build();
    }

    /**
     * With a valid cached ad, shows it at once on the main thread; otherwise starts a load whose
     * success path shows the ad into the stored view.
     */
    public void showNativeAd(WeakReference<BaseAdView> adView) {
        if (hasValidNativeAd(mAdSlotId)) {
            TestLog.log("获取到缓存广告：" + mAdSlotId + "；平台：" + mPlatformName);
            BaseAdView baseAdView = adView.get();
            if (baseAdView == null) {
                onAdShowStop(1001, "广告控件已不存在");
                return;
            }
            // 交给主线程去处理展示
            doMainThreadTask(() -> doShowAdvert(BaseApplication.getApplication(), baseAdView, mNativeAd));
        } else {
            // 判断当前网络状态
            boolean isNetworkUseable = NetworkUtils.getNetworkType(BaseApplication.getApplication()) == 1;
            // Only a network type of exactly 1 counts as usable; anything else reports a show
            // failure with code 1003 and starts no load.
            if (!isNetworkUseable) {
                onAdShowFailed(1003, "网络不可用");
                return;
            }

            // Stored before the state check so that, when this call joins an in-flight load, the
            // success callback still finds the view to show into.
            mAdView = adView;

            // 非缓存的情况下需要去加载
            synchronized (this) {
                // A load already running is taken over rather than restarted: promoting
                // PRE_LOADING to LOADING makes its eventual success display the ad.
                if (mState == State.LOADING || mState == State.PRE_LOADING) {
                    mState = State.LOADING;
                    TestLog.log("加载停止，该广告位已处于加载状态：" + mAdSlotId);
                    return;
                }
                // LOAD_SUCCESS without a valid cache, LOAD_FAILED and SHOW_FAILED all stop here,
                // because only NONE may start a new request.
                if (mState != State.NONE) {
                    TestLog.log("加载停止，该广告位已经下载失败或者展示成功：" + mAdSlotId);
                    return;
                }
                mState = State.LOADING;
            }

            // 执行子平台开始请求广告回调事件
            onAdStartRequest();

            // 不同平台各自实现
            doLoadAdvert(BaseApplication.getApplication());

            // 加载超时检测
            checkLoadOvertime();
        }
    }

    /**
     * Same flow as the native show but without a view: doShowAdvert receives null, and mAdView is
     * left untouched.
     */
    public void showRewardedVideoAd() {
        // Reset on each call so an earlier dontShowRewardedVideoAdAfterLoaded does not suppress
        // this show.
        mShowRvAdAfterLoaded = true;
        if (hasValidNativeAd(mAdSlotId)) {
            TestLog.log("获取到缓存广告：" + mAdSlotId + "；平台：" + mPlatformName);
            // 交给主线程去处理展示
            doMainThreadTask(() -> doShowAdvert(BaseApplication.getApplication(), null, mNativeAd));
        } else {
            // 判断当前网络状态
            boolean isNetworkUseable = NetworkUtils.getNetworkType(BaseApplication.getApplication()) == 1;
            if (!isNetworkUseable) {
                onAdShowFailed(1003, "网络不可用");
                return;
            }


            // 非缓存的情况下需要去加载
            synchronized (this) {
                if (mState == State.LOADING || mState == State.PRE_LOADING) {
                    mState = State.LOADING;
                    TestLog.log("加载停止，该广告位已处于加载状态：" + mAdSlotId);
                    return;
                }
                if (mState != State.NONE) {
                    TestLog.log("加载停止，该广告位已经下载失败或者展示成功：" + mAdSlotId);
                    return;
                }
                mState = State.LOADING;
            }

            // 执行子平台开始请求广告回调事件
            onAdStartRequest();

            // 不同平台各自实现
            doLoadAdvert(BaseApplication.getApplication());

            // 加载超时检测
            checkLoadOvertime();
        }
    }

    /**
     * The cached path posts the platform show and then reports success. Off the main thread both
     * go through the same handler queue, so the show runs before the listener hears of it.
     */
    public void showInterstitialAd(Activity activity) {
        if (hasValidInterstitialAd(mAdSlotId)) {
            TestLog.log("获取到缓存插屏广告：" + mAdSlotId + "；平台：" + mPlatformName);
            // 交给主线程去处理展示
            doMainThreadTask(this::doShowInterstitialAdvert);
            // Reported without waiting for the platform's show to finish; onAdShowSuccess still
            // requires LOAD_SUCCESS, which a valid cached interstitial has after its load.
            onAdShowSuccess(mInterstitialAd, null);
        } else {
            // 判断当前网络状态
            boolean isNetworkUseable = NetworkUtils.getNetworkType(BaseApplication.getApplication()) == 1;
            if (!isNetworkUseable) {
                onAdShowFailed(1003, "网络不可用");
                return;
            }

            // 非缓存的情况下需要去加载
            synchronized (this) {
                if (mState == State.LOADING || mState == State.PRE_LOADING) {
                    mState = State.LOADING;
                    TestLog.log("加载插屏广告停止，该广告位已处于加载状态：" + mAdSlot);
                    return;
                }
                if (mState != State.NONE) {
                    TestLog.log("加载插屏广告停止，该广告位已经下载失败或者展示成功：" + mAdSlot);
                    return;
                }
                mState = State.LOADING;
            }

            TestLog.log("插屏广告下载中：" + mAdSlot + "；平台：" + mPlatformName);

            // 执行子平台开始请求广告回调事件
            onAdStartRequest();

            // 不同平台各自实现
            doLoadInterstitialAdvert(activity);

            // 加载超时检测
            checkLoadOvertime();
        }

    }

    /**
     * Loads without showing: a success in PRE_LOADING only caches the ad and notifies the
     * listener.
     */
    public void preloadNativeAd() {
        if (hasValidNativeAd(mAdSlotId)) {
            TestLog.log("预加载停止，该广告位已有缓存：" + mAdSlotId);
            return;
        }

        synchronized (this) {
            // An in-flight load, even a LOADING one started by a show call, is marked PRE_LOADING
            // here, so its success only caches the ad.
            if (mState == State.LOADING || mState == State.PRE_LOADING) {
                mState = State.PRE_LOADING;
                TestLog.log("预加载停止，该广告位已处于加载状态：" + mAdSlotId);
                return;
            }
            if (mState != State.NONE) {
                TestLog.log("预加载停止，该广告位已经下载失败或者展示成功：" + mAdSlotId);
                return;
            }
            mState = State.PRE_LOADING;
        }

        TestLog.log("预加载中：" + mAdSlotId + "；平台：" + mPlatformName);

        // 执行子平台开始请求广告回调事件
        onAdStartRequest();

        // 不同平台各自实现
        doLoadAdvert(BaseApplication.getApplication());

        // 加载超时检测
        checkPreloadOvertime();
    }

    /**
     * Interstitial counterpart of preloadNativeAd, with the same state rules; the activity is
     * passed to the subclass loader.
     */
    public void preloadInterstitialAd(Activity activity) {
        if (hasValidInterstitialAd(mAdSlotId)) {
            TestLog.log("预加载插屏广告停止，该广告位已有缓存：" + mAdSlotId);
            return;
        }

        synchronized (this) {
            if (mState == State.LOADING || mState == State.PRE_LOADING) {
                mState = State.PRE_LOADING;
                TestLog.log("预加载插屏广告停止，该广告位已处于加载状态：" + mAdSlotId);
                return;
            }
            if (mState != State.NONE) {
                TestLog.log("预加载插屏广告停止，该广告位已经下载失败或者展示成功：" + mAdSlotId);
                return;
            }
            mState = State.PRE_LOADING;
        }

        TestLog.log("预加载插屏广告中：" + mAdSlotId + "；平台：" + mPlatformName);

        // 执行子平台开始请求广告回调事件
        onAdStartRequest();

        // 不同平台各自实现
        doLoadInterstitialAdvert(activity);

        // 加载超时检测
        checkPreloadOvertime();
    }

    /**
     * The slot argument only chooses which check runs and names the slot in the log; the cached
     * fields checked are this manager's own. A null slot returns false. Like the checks it calls,
     * this can discard an expired ad and reset the state to NONE.
     */
    public boolean hasCacheAd(AdSlot adSlot) {
        if (adSlot == null) {
            return false;
        }
        return adSlot.containsType("interstitial") ? hasValidInterstitialAd(adSlot.getAd_slot_id()) : hasValidNativeAd(adSlot.getAd_slot_id());
    }

    /**
     * Unlike the validity checks, this only reports expiry and changes nothing. Example: cached at
     * 1 000 000 ms, expiry 4 600 000, so at 4 600 001 it returns true.
     */
    public boolean hasExpireAd() {
        return mHasCacheAd && mExpirationTime != NO_EXPIRATION_TIME && System.currentTimeMillis() > mExpirationTime;
    }

    public void dontShowRewardedVideoAdAfterLoaded() {
        mShowRvAdAfterLoaded = false;
    }

    public AdData getAdData() {
        return mAdData;
    }

    /**
     * Removing before posting keeps at most one pending preload timeout; the runnable is created
     * once and reused.
     */
    private void checkPreloadOvertime() {
        mHandler.removeCallbacks(preloadOvertimeRunnable);
        if (preloadOvertimeRunnable == null) {
            preloadOvertimeRunnable = new Runnable() {
                @Override
                public void run() {
                    // onAdLoadFail ignores this if a result already moved the state out of
                    // loading. It reports a preload or a load failure by the current state, not by
                    // which timer fired.
                    onAdLoadFail(1301, "预加载广告超时");
                }
            };
        }
        mHandler.postDelayed(preloadOvertimeRunnable, PRELOAD_OVERTIME);
    }

    private void checkLoadOvertime() {
        mHandler.removeCallbacks(loadOvertimeRunnable);
        if (loadOvertimeRunnable == null) {
            loadOvertimeRunnable = new Runnable() {
                @Override
                public void run() {
                    onAdLoadFail(1201, "加载广告超时");
                }
            };
        }
        mHandler.postDelayed(loadOvertimeRunnable, LOAD_OVERTIME);
    }

    /**
     * Called on every result so a late timeout cannot report failure for a load that already
     * finished.
     */
    private void removeOvertimeRunnable() {
        mHandler.removeCallbacks(loadOvertimeRunnable);
        mHandler.removeCallbacks(preloadOvertimeRunnable);
    }

    /**
     * Only drops the stored activity reference; the cached native ad, its expiry and the state are
     * left as they are.
     */
    public void destroyNativeAd() {
        if (mCurrentActivity != null) {
            mCurrentActivity.clear();
            mCurrentActivity = null;
        }
    }

    public abstract void destroyInterstitialAd();

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    /**
     * Every method here is invoked through doMainThreadTask, so implementations run on the main
     * thread and are skipped when no listener is set.
     */
    public interface AdManagerListener {
        void onAdStartRequest(AdData adData);

        void onAdLoadFailed(AdData adData, int errorCode, String errorMsg);

        void onAdPreloadFailed(AdData adData, int errorCode, String errorMsg);

        void onAdLoadSuccess(AdData adData);

        void onAdShowSuccess(AdData adData);

        void onAdShowFailed(AdData adData, int errorCode);

        void onAdShowStop(AdData adData, int errorCode);

        void onAdClick(AdData adData);

        void onAdClosed(AdData adData);

        void onRewardedCompleted();
    }

    public void setAdManagerListener(AdManagerListener listener) {
        this.mAdManagerListener = listener;
    }

    /**
     * The formal id is used if formal ids are forced, if not in debug, or if the test id is empty.
     * The test id is used only in debug with a non-empty test id and formal ids not forced. A null
     * platform returns null.
     */
    protected String getAdvertId() {
        String adId = null;
        if (mPlatform != null) {
            if (MTHWBusinessConfig.isUseFormalAdId() || !MTHWBusinessConfig.isDebug() || TextUtils.isEmpty(mPlatform.getTest_id())) {
                adId = mPlatform.getAdIdByStyleAndMode(mAdSlot.getStyle(), mAdSlot.getMode());
            } else {
                adId = mPlatform.getTest_id();
            }
        }
        TestLog.log("使用广告id：" + adId);
        return adId;
    }

    /**
     * Unlike getAdvertId, the forced-formal setting is not consulted: a debug build with a
     * non-empty test custom id always gets the test value.
     */
    protected String getCustomId() {
        String customId = null;
        if (mPlatform != null) {
            if (MTHWBusinessConfig.isDebug() && !TextUtils.isEmpty(mPlatform.getTest_custom_id())) {
                customId = mPlatform.getTest_custom_id();
            } else {
                customId = mPlatform.getCustom_id();
            }
        }
        return customId;
    }

    /**
     * Besides answering, this discards an invalid cache: when the flag is set but the ad is null
     * or past expiry, it clears both and returns the state to NONE so the next show or preload can
     * load again.
     */
    private boolean hasValidNativeAd(String slotId) {
        if (mHasCacheAd) {
            long currentTime = System.currentTimeMillis();
            if (mNativeAd != null && (mExpirationTime == NO_EXPIRATION_TIME || currentTime <= mExpirationTime)) {
                return true;
            }
            // 广告过期，释放资源
            TestLog.log("缓存的广告过期：" + slotId + "，过期时间：" + mExpirationTime + "，当前时间：" + currentTime);
            mNativeAd = null;
            mHasCacheAd = false;
            synchronized (this) {
                mState = State.NONE;
            }
        }
        return false;
    }

    /**
     * Same rules as the native check, but readiness comes from the subclass via
     * isInterstitialAdPrepared, and an invalid interstitial is released through
     * destroyInterstitialAd.
     */
    protected boolean hasValidInterstitialAd(String slotId) {
        if (mHasCacheAd) {
            if (isInterstitialAdPrepared() && (mExpirationTime == NO_EXPIRATION_TIME || System.currentTimeMillis() <= mExpirationTime)) {
                return true;
            }
            // 广告过期，释放资源
            TestLog.log("缓存的广告过期：" + slotId);
            destroyInterstitialAd();
            mHasCacheAd = false;
            synchronized (this) {
                mState = State.NONE;
            }
        }
        return false;
    }

    protected abstract boolean isInterstitialAdPrepared();

    /**
     * Called after each successful load, so every cached ad expires one hour after its load
     * finished, not after the request started.
     */
    protected void setExpirationTime() {
        mExpirationTime = System.currentTimeMillis() + DEFAULT_AD_VALID_TIME;
    }

    protected void onAdStartRequest() {
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                mAdManagerListener.onAdStartRequest(mAdData);
            }
        });
    }

    /**
     * Platform subclasses call this when a native ad arrives. Only the first result of a load is
     * accepted: a second call, or one after a timeout failure, finds the state no longer loading
     * and returns.
     */
    protected void onAdLoadSuccess(NativeAd nativeAd) {
        // 加载成功
        boolean isLongConduct;
        synchronized (this) {
            // 线程同步标记为非等待和广告正在加载状态
            if (mState == State.LOADING || mState == State.PRE_LOADING) {
                // True when a show call is waiting (LOADING), false for a pure preload.
                isLongConduct = mState == State.LOADING;
                mState = State.LOAD_SUCCESS;
            } else {
                return;
            }
        }

        // 移除超时任务
        removeOvertimeRunnable();
        TestLog.log("预加载成功：" + mAdSlotId + "；平台：" + mPlatformName);
        mNativeAd = nativeAd;
        setExpirationTime();
        mHasCacheAd = true;
        TestLog.log("缓存广告成功：" + mAdSlotId + "；广告对象：" + mPlatformName + "@" + (nativeAd == null ? "null" : Integer.toHexString(nativeAd.hashCode())));
        callbackAdLoadSuccess();

        if (isLongConduct) {
            TestLog.log("加载成功：" + mAdSlotId + "；平台：" + mPlatformName);

            // The ad is already cached at this point, so stopping here still leaves it for a later
            // show.
            BaseAdView adView = mAdView == null ? null : mAdView.get();
            if (adView == null) {
                onAdShowStop(1001, "广告控件已不存在");
                return;
            }

            // 判断广告加载时间是否超过展示时间，如果超过了就按照超时情况来处理，不做展示了
            int waitTimeSecond = mAdSlot.getWaitTimeSecond();
            // Seconds since StartUpAdvertConfig's recorded load time for this slot, truncated.
            // Example: recorded 12 500 ms ago gives 12.
            int localMinusTokenTime = (int) (((System.currentTimeMillis() - StartUpAdvertConfig.getAdDoLoadTime(mAdSlotId)) / 1000.0f));
            TestLog.log("线上设置等待时间(s)：" + waitTimeSecond + " 本地拉取等待时间(s)：" + localMinusTokenTime);
            // A wait time of 0 or less disables this check. With a wait time of 10 and 12 seconds
            // elapsed, the show is stopped, but the ad stays cached.
            if (waitTimeSecond > 0 && localMinusTokenTime > waitTimeSecond) {
                onAdShowStop(1001, "广告拉取超过等待时间");
                return;
            }

            doMainThreadTask(() -> {
                // 具体平台各自实现
                doShowAdvert(BaseApplication.getApplication(), adView, nativeAd);
            });
        }
    }

    /**
     * Public so the timeout runnables and platform subclasses share one failure path. It acts only
     * on the first result of a load, moving the state to LOAD_FAILED. Only the cache checks set
     * NONE again, and only while a cached ad is flagged.
     */
    public void onAdLoadFail(int errorCode, String errorMsg) {
        boolean isPreLoad;
        synchronized (this) {
            // 线程同步标记为非等待和广告正在加载状态
            if (mState == State.LOADING || mState == State.PRE_LOADING) {
                // A preload failure and a failed load that a caller waited on reach the listener
                // through different callbacks.
                isPreLoad = mState == State.PRE_LOADING;
                mState = State.LOAD_FAILED;
            } else {
                return;
            }
        }

        // 移除超时任务
        removeOvertimeRunnable();

        // 回调
        Runnable runnable;
        if (isPreLoad) {
            TestLog.log("预加载失败：" + mAdSlotId + "；平台：" + mPlatformName + "；错误信息：" + errorMsg);
            runnable = () -> {
                if (mAdManagerListener != null) {
                    mAdManagerListener.onAdPreloadFailed(mAdData, errorCode, errorMsg);
                }
            };
        } else {
            TestLog.log("下载失败：" + mAdSlotId + "；平台：" + mPlatformName + "；错误信息：" + errorMsg);
            runnable = () -> {
                if (mAdManagerListener != null) {
                    mAdManagerListener.onAdLoadFailed(mAdData, errorCode, errorMsg);
                }
            };
        }
        doMainThreadTask(runnable);
    }

    /**
     * Nothing here assigns mInterstitialAd. The object logged and reported is whatever the field
     * holds when this runs.
     */
    protected void onInterstitialAdLoadSuccess() {
        boolean isLongConduct;
        synchronized (this) {
            // 线程同步标记为非等待和广告正在加载状态
            if (mState == State.LOADING || mState == State.PRE_LOADING) {
                isLongConduct = mState == State.LOADING;
                mState = State.LOAD_SUCCESS;
            } else {
                return;
            }
        }

        // 移除超时任务
        removeOvertimeRunnable();

        // With a waiting caller the interstitial is shown at once. Either way the cache flag and a
        // one-hour expiry are set, so a later request goes through the cache validity check.
        if (isLongConduct) {
            TestLog.log("加载插屏广告成功：" + mAdSlotId + "；平台：" + mPlatformName);
            setExpirationTime();
            mHasCacheAd = true;
            callbackAdLoadSuccess();
            doMainThreadTask(this::doShowInterstitialAdvert);
            // Success is reported right after the show is queued, as in the cached path of
            // showInterstitialAd.
            onAdShowSuccess(mInterstitialAd, null);
        } else {
            TestLog.log("预加载插屏广告成功：" + mAdSlotId + "；平台：" + mPlatformName);
            setExpirationTime();
            mHasCacheAd = true;
            TestLog.log("缓存插屏广告成功：" + mAdSlotId + "；广告对象：" + mPlatformName + "@" + (mInterstitialAd == null ? "null" : Integer.toHexString(mInterstitialAd.hashCode())));
            callbackAdLoadSuccess();
        }
    }

    /**
     * Mirrors the native success path but has no view. Auto-show also needs mShowRvAdAfterLoaded,
     * and the wait-time check applies as for native ads.
     */
    protected void onRewardedVideoAdLoadSuccess(NativeAd nativeAd) {
        boolean isLongConduct;
        synchronized (this) {
            // 线程同步标记为非等待和广告正在加载状态
            if (mState == State.LOADING || mState == State.PRE_LOADING) {
                isLongConduct = mState == State.LOADING;
                mState = State.LOAD_SUCCESS;
            } else {
                return;
            }
        }

        // 移除超时任务
        removeOvertimeRunnable();

        TestLog.log("预加载成功：" + mAdSlotId + "；平台：" + mPlatformName);
        mNativeAd = nativeAd;
        setExpirationTime();
        mHasCacheAd = true;
        TestLog.log("缓存广告成功：" + mAdSlotId + "；广告对象：" + mPlatformName + "@" + (nativeAd == null ? "null" : Integer.toHexString(nativeAd.hashCode())));
        callbackAdLoadSuccess();

        if (isLongConduct && mShowRvAdAfterLoaded) {
            // 判断广告加载时间是否超过展示时间，如果超过了就按照超时情况来处理，不做展示了
            int waitTimeSecond = mAdSlot.getWaitTimeSecond();
            int localMinusTokenTime = (int) (((System.currentTimeMillis() - StartUpAdvertConfig.getAdDoLoadTime(mAdSlotId)) / 1000.0f));
            TestLog.log("线上设置等待时间(s)：" + waitTimeSecond + " 本地拉取等待时间(s)：" + localMinusTokenTime);
            if (waitTimeSecond > 0 && localMinusTokenTime > waitTimeSecond) {
                onAdShowStop(1001, "广告拉取超过等待时间");
                return;
            }

            // 具体平台各自实现
            doMainThreadTask(() -> {
                doShowAdvert(BaseApplication.getApplication(), null, nativeAd);
            });
        }
    }

    private void callbackAdLoadSuccess() {
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                mAdManagerListener.onAdLoadSuccess(mAdData);
            }
        });
    }

    /**
     * Ignored unless the state is LOAD_SUCCESS, so a show report cannot follow a failed or
     * unfinished load.
     */
    protected void onAdShowSuccess(Object adObject, BaseAdView baseAdView) {
        synchronized (this) {
            if (mState != State.LOAD_SUCCESS) {
                TestLog.log("展示异常，展示前不是加载成功状态");
                return;
            }
        }

        TestLog.log("展示广告：" + mAdSlotId + "；广告对象：" + mPlatformName + "@" + (adObject == null ? "null" : Integer.toHexString(adObject.hashCode())));
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                // The view is made visible only inside the listener check, so with no listener set
                // it keeps its current visibility.
                if (baseAdView != null) {
                    baseAdView.setVisibility(View.VISIBLE);
                }
                mAdManagerListener.onAdShowSuccess(mAdData);
            }
        });
    }

    protected void onRewardedCompleted() {
        TestLog.log("激励广告展示完毕：" + mAdSlotId);
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                mAdManagerListener.onRewardedCompleted();
            }
        });
    }

    protected void onAdShowStop(int errorCode, String errorMsg) {
        TestLog.log("广告展示停止，" + errorMsg);
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                mAdManagerListener.onAdShowStop(mAdData, errorCode);
            }
        });
    }

    protected void onAdClosed() {
        // 广告关闭
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                mAdManagerListener.onAdClosed(mAdData);
            }
        });
    }

    /**
     * Sets SHOW_FAILED whatever the prior state, including from the network check in the show
     * methods. The show and preload methods then stop at their state check, since no load is in
     * flight.
     */
    protected void onAdShowFailed(int errorCode, String errorMsg) {
        synchronized (this) {
            mState = State.SHOW_FAILED;
        }
        TestLog.log("广告展示失败，" + errorMsg);
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                mAdManagerListener.onAdShowFailed(mAdData, errorCode);
            }
        });
    }

    public void onAdClick() {
        // 广告点击
        doMainThreadTask(() -> {
            if (mAdManagerListener != null) {
                mAdManagerListener.onAdClick(mAdData);
            }
        });
    }

    /**
     * 缓存下一条应用的广告数据 和 已应用广告数据
     *
     * @param previousData 已应用广告数据
     * @param nextData     下一条应用的广告数据
     */
    public void cacheAdInfos(AdData previousData, AdData nextData) {
        mPreviousAdData = previousData;
        mNextAdData = nextData;
    }

    protected abstract void doLoadAdvert(Context context);

    protected abstract void doShowAdvert(Context context, BaseAdView baseAdView, NativeAd nativeAd);

    protected abstract void doLoadInterstitialAdvert(Activity activity);

    protected abstract void doShowInterstitialAdvert();

    protected void destroyImageLoaderGifAnim(ImageView imageView) {
    }

    /**
     * 主线程中执行Runnable任务
     **/
    public void doMainThreadTask(Runnable runnable) {
        // On the main thread the task runs inline, so it completes before the caller continues.
        // From other threads it is posted and runs later in FIFO order. A null task is ignored.
        if (runnable != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                mHandler.post(runnable);
            }
        }
    }

    /**
     * Load lifecycle: NONE moves to PRE_LOADING or LOADING, and those move to LOAD_SUCCESS or
     * LOAD_FAILED on the first result. SHOW_FAILED is set from anywhere, and NONE comes back only
     * when a cache check discards a flagged ad.
     */
    private enum State {
        /**
         * 未操作状态
         */
        NONE,

        /**
         * 预加载状态
         */
        PRE_LOADING,

        /**
         * 正在下载状态
         */
        LOADING,

        /**
         * 加载失败状态
         */
        LOAD_FAILED,

        /**
         * 加载成功状态
         */
        LOAD_SUCCESS,

        /**
         * 展示失败状态
         */
        SHOW_FAILED

    }
}
