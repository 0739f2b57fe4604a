/*
 * Loads a fixed number of native ads for one ad slot into the per-slot AdQueue, then shows them in
 * a container as a carousel of MultiNativeAdView children that fade between each other on a
 * main-thread timer. load starts a chain in which chooseNextLoadPlatform picks a platform manager
 * and preloadNativeAd runs. The listener's success and preload-failure callbacks then call
 * loadNextAd until enough ads are queued or the attempt cap is reached, and onLoadCompleted takes
 * managers from the queue. A State value guarded by synchronized(this) decides whether completion
 * shows the ads, only reports success, or does nothing. Swipe, touch and timer events share the
 * current index and the current and last views.
 */
package com.renvozo.hwbusinesskit.core.multiad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.renvozo.hwbusinesskit.core.ResourceRecycleManager;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.MultiAdContainer;
import com.renvozo.hwbusinesskit.core.widget.MultiNativeAdView;
import com.renvozo.library.application.BaseApplication;

import com.renvozo.beautyplusme.common.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Acts as the fade-out animation listener and as the change and touch listener of every carousel
 * view it creates.
 */
public class MultiAdManager implements Animation.AnimationListener, MultiNativeAdView.OnAdChangeListener,
        MultiNativeAdView.OnAdTouchListener {

    private static final int ALPHA_ANIM_DURATION = 500;

    /**
     * Number of ads the carousel needs; onLoadCompleted treats a queue holding fewer than this as
     * a failed load.
     */
    private static final int DEFAULT_AD_COUNT = 2;
    /**
     * Cap on load attempts counted in mHasLoadTimes; both titled and untitled successes and
     * preload failures use up one attempt.
     */
    private static final int DEFAULT_LOAD_MAX_TIMES = 15;
    /**
     * Minimum display time in seconds per ad; doShow raises any shorter slot show time to this
     * value.
     */
    private static final int DEFAULT_SHOW_NEXT_AD_DELAY_TIME = 3;

    private static final int MSG_WHAT_NEXT_AD = 1;

    private List<BaseAdManager> mAdManagers;

    private AdSlot mAdSlot;
    private WeakReference<MultiAdContainer> mAdContainer;
    private PlatformChooserHelper mPlatformChooserHelper;

    /**
     * mLoadTimes counts ads still missing and drops only on a titled success; mHasLoadTimes counts
     * every finished attempt against DEFAULT_LOAD_MAX_TIMES.
     */
    private int mLoadTimes = 0, mHasLoadTimes = 0;

    /**
     * Reset in doShow; onAdShowSuccess polls the queue only while this is within the manager
     * count.
     */
    private int mHasShowedTimes = 0;

    /**
     * Starts at 500 * 2 * 3 = 3000 ms, but doShow recomputes it from the slot before the first
     * timer is sent.
     */
    private long mShowNextAdDelayTime = ALPHA_ANIM_DURATION * 2 * 3;
    private BaseAdManager mCurrentShowAdManager;

    /**
     * Indexes both mAdManagers and the container's children, which doShow creates in the same
     * order; -1 until the first show.
     */
    private int mCurrentShowAdIndex = -1;

    private BaseAdManager mCurrentLoadAdManager;

    private View mCurrentAdView;

    /**
     * View being faded out during a transition; set in onAdChanged before the index moves.
     */
    private View mLastAdView;

    private State mState = State.NONE;

    private MultiAdManagerListener mMultiAdManagerListener;

    /**
     * Bound to the main looper, so the auto-advance message always reaches the views on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_NEXT_AD) {
                // The instanceof test already rejects null; the message asks the current carousel
                // view to scroll on.
                if (mCurrentAdView != null && mCurrentAdView instanceof MultiNativeAdView) {
                    ((MultiNativeAdView) mCurrentAdView).scrollToNextAd();
                }
            }
        }
    };

    private BaseAdManager.AdManagerListener mAdManagerListener = new BaseAdManager.AdManagerListener() {
        @Override
        public void onAdStartRequest(AdData adData) {
            TestLog.log("请求广告：" + adData.getAdSlotId() + "；平台：" + adData.getPlatform());
        }

        @Override
        public void onAdLoadSuccess(AdData adData) {
            if (mPlatformChooserHelper == null) {
                onLoadCompleted();
                return;
            }
            // An ad with an empty title is recorded as a failure and not queued, yet it still uses
            // an attempt below.
            if (TextUtils.isEmpty(adData.getTitle())) {
                mPlatformChooserHelper.recordAdLoadFailed(adData.getAdSlot(), adData.getPlatformOrder());
            } else {
                mLoadTimes--;
                mPlatformChooserHelper.recordAdLoadSuccess(adData.getAdSlot(), adData.getPlatformOrder());
                // Queues the manager that started the latest request, so every callback is assumed
                // to belong to that request.
                AdQueue.offer(adData.getAdSlotId(), mCurrentLoadAdManager);
            }
            mHasLoadTimes++;
            // Trace with two ads missing: first titled success gives mLoadTimes 1 and one attempt,
            // so another platform is requested; the second gives mLoadTimes 0, and loadNextAd
            // completes.
            if (mHasLoadTimes < DEFAULT_LOAD_MAX_TIMES) {
                loadNextAd();
            } else {
                onLoadCompleted();
            }
        }

        @Override
        public void onAdPreloadFailed(AdData adData, int errorCode, String errorMsg) {
            if (mPlatformChooserHelper == null) {
                onLoadCompleted();
                return;
            }
            // A failed preload costs an attempt and moves on to the next platform, rather than
            // ending the load.
            mPlatformChooserHelper.recordAdLoadFailed(adData.getAdSlot(), adData.getPlatformOrder());
            mHasLoadTimes++;
            if (mHasLoadTimes < DEFAULT_LOAD_MAX_TIMES) {
                loadNextAd();
            } else {
                onLoadCompleted();
            }
        }

        @Override
        public void onAdLoadFailed(AdData adData, int errorCode, String errorMsg) {
        }

        @Override
        public void onAdShowSuccess(AdData adData) {
            mHasShowedTimes++;
            // Only the first size() shows poll the queue and record a show; later laps of the
            // carousel are just forwarded. With two ads, the second show also fires onAllAdShowed.
            if (mHasShowedTimes <= mAdManagers.size()) {
                AdQueue.poll(adData.getAdSlotId());
                mPlatformChooserHelper.recordAdShowed(adData.getAdSlot(), adData.getPlatformOrder());
                if (mHasShowedTimes == mAdManagers.size() && mMultiAdManagerListener != null) {
                    mMultiAdManagerListener.onAllAdShowed();
                }
            }
            if (mMultiAdManagerListener != null) {
                mMultiAdManagerListener.onAdShowSuccess(adData, adData.getPlatformOrder());
            }
        }

        @Override
        public void onAdShowFailed(AdData adData, int errorCode) {
        }

        @Override
        public void onAdShowStop(AdData adData, int errorCode) {
        }

        @Override
        public void onAdClick(AdData adData) {
            if (mMultiAdManagerListener != null) {
                mMultiAdManagerListener.onAdClick(adData);
            }
        }

        @Override
        public void onAdClosed(AdData adData) {

        }

        @Override
        public void onRewardedCompleted() {
        }
    };

    public MultiAdManager(AdSlot adSlot, PlatformChooserHelper platformChooserHelper, MultiAdManagerListener multiAdManagerListener) {
        this.mAdSlot = adSlot;
        this.mPlatformChooserHelper = platformChooserHelper;
        this.mMultiAdManagerListener = multiAdManagerListener;
    }

    /**
     * Runs inline when already on the main thread, otherwise posts to mHandler.
     */
    private void doMainThreadTask(Runnable runnable) {
        if (runnable != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                mHandler.post(runnable);
            }
        }
    }

    private void doShow() {
        TestLog.log("准备展示广告");
        MultiAdContainer container = mAdContainer == null ? null : mAdContainer.get();
        if (container == null) {
            onAdShowStop(1001, "广告控件已不存在");
            return;
        }

        // Attaching the listener here routes show-success and click callbacks of the queued
        // managers back into this class.
        for (BaseAdManager baseAdManager : mAdManagers) {
            baseAdManager.setAdManagerListener(mAdManagerListener);
        }

        if (mAdManagers == null || mAdManagers.isEmpty()) {
            return;
        }

        mState = State.SHOW_START;

        // Clearing first keeps child index i paired with mAdManagers index i.
        container.removeAllViews();

        for (int i = 0; i < mAdManagers.size(); i++) {
            MultiNativeAdView adView = new MultiNativeAdView(container.getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(layoutParams);
            adView.setVisibility(View.GONE);
            adView.setOnAdChangeListener(this);
            adView.setOnAdTouchListener(this);
            // Each view gets the total count and its own position for its indicator.
            adView.setIndicatorSize(mAdManagers.size(), i);
            container.addView(adView);
        }

        mHasShowedTimes = 0;
        mCurrentShowAdIndex = 0;
        mCurrentAdView = container.getChildAt(mCurrentShowAdIndex);
        mCurrentAdView.setVisibility(View.VISIBLE);
        mCurrentShowAdManager = mAdManagers.get(mCurrentShowAdIndex);
        // The first ad is given the last ad's data as previous and index 1 as next; index 1 exists
        // because both callers reach this only with at least DEFAULT_AD_COUNT managers.
        mCurrentShowAdManager.cacheAdInfos(mAdManagers.get(mAdManagers.size() - 1).getAdData(), mAdManagers.get(1).getAdData());
        mCurrentShowAdManager.showNativeAd(new WeakReference<View>(mCurrentAdView));
        // Drops any pending advance so a repeated show does not run two timers.
        if (mHandler.hasMessages(MSG_WHAT_NEXT_AD)) {
            mHandler.removeMessages(MSG_WHAT_NEXT_AD);
        }
        // Example: a slot show time of 1 s gives 3000 ms, and 5 s gives 5000 ms.
        mShowNextAdDelayTime = mAdSlot.getShowTimeSecond() < DEFAULT_SHOW_NEXT_AD_DELAY_TIME ? DEFAULT_SHOW_NEXT_AD_DELAY_TIME * 1000 : mAdSlot.getShowTimeSecond() * 1000;
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_NEXT_AD, mShowNextAdDelayTime);
    }

    private void onAdShowFail(int errorCode, String errorMsg) {
        synchronized (this) {
            // SHOW_FAILED makes later load calls stop at the state check.
            mState = State.SHOW_FAILED;
        }
        TestLog.log("多广告展示失败，" + errorMsg);
        doMainThreadTask(() -> {
            if (mMultiAdManagerListener != null) {
                mMultiAdManagerListener.onShowFailed(errorCode);
            }
        });
    }

    private void onAdShowStop(int errorCode, String errorMsg) {
        TestLog.log("广告展示停止，" + errorMsg);
        doMainThreadTask(() -> {
            if (mMultiAdManagerListener != null) {
                mMultiAdManagerListener.onShowStop(errorCode);
            }
        });
    }

    private void onAllAdLoadFail(AdSlot adSlot) {
        boolean isPreload;
        synchronized (this) {
            // Acts only while a load is running, so a second failure report after LOAD_FAILED is
            // ignored.
            if (mState != State.LOADING && mState != State.PRE_LOADING) {
                return;
            }
            isPreload = mState == State.PRE_LOADING;
            mState = State.LOAD_FAILED;
        }
        Runnable runnable;
        // Which callback fires depends on whether the run was a preload or a load for display.
        if (isPreload) {
            TestLog.log("多广告预加载失败：" + adSlot.getAd_slot_id());
            runnable = () -> {
                if (mMultiAdManagerListener != null) {
                    mMultiAdManagerListener.onPreloadFailed();
                }
            };
        } else {
            TestLog.log("多广告加载失败：" + adSlot.getAd_slot_id());
            runnable = () -> {
                if (mMultiAdManagerListener != null) {
                    mMultiAdManagerListener.onLoadFailed();
                }
            };
        }
        doMainThreadTask(runnable);
    }

    private void onLoadCompleted() {
        // Takes up to DEFAULT_AD_COUNT managers from the queue; fewer than that counts as a
        // failure even if some ads loaded.
        mAdManagers = AdQueue.getBaseAdManagers(mAdSlot.getAd_slot_id(), DEFAULT_AD_COUNT);
        if (mAdManagers == null || mAdManagers.size() < DEFAULT_AD_COUNT) {
            onAllAdLoadFail(mAdSlot);
            return;
        }
        // Success is reported before the state check, and the state check decides only whether to
        // show.
        onLoadSuccess(mAdSlot);
        boolean isShow;
        synchronized (this) {
            if (mState != State.LOADING && mState != State.PRE_LOADING) {
                return;
            }
            // A preload ends at LOAD_SUCCESS with its ads kept; only a load started for display
            // goes on to doShow.
            isShow = mState == State.LOADING;
            mState = State.LOAD_SUCCESS;
        }
        TestLog.log("多广告加载完成：" + mAdSlot.getAd_slot_id());
        if (isShow) {
            doShow();
        }
    }

    private void onLoadSuccess(AdSlot adSlot) {
        doMainThreadTask(() -> {
            if (mMultiAdManagerListener != null) {
                mMultiAdManagerListener.onLoadSuccess();
            }
        });
    }

    /**
     * Only the 500 ms fade-out has this class as listener, so onAnimationEnd fires once per
     * transition; the fade-in takes 250 ms.
     */
    private void startAlphaAnim() {
        AlphaAnimation hideAnim = new AlphaAnimation(1, 0);
        hideAnim.setDuration(ALPHA_ANIM_DURATION);
        hideAnim.setAnimationListener(this);

        AlphaAnimation showAnim = new AlphaAnimation(0, 1);
        showAnim.setDuration(ALPHA_ANIM_DURATION / 2);
        mLastAdView.clearAnimation();
        mCurrentAdView.clearAnimation();
        mLastAdView.startAnimation(hideAnim);
        mCurrentAdView.startAnimation(showAnim);
    }

    public void load(boolean isPreload) {
        int loadSize = DEFAULT_AD_COUNT;
        // loadSize is how many ads the queue still lacks; for example, one cached ad gives
        // loadSize 1.
        mAdManagers = AdQueue.getBaseAdManagers(mAdSlot.getAd_slot_id(), DEFAULT_AD_COUNT);
        if (mAdManagers != null && !mAdManagers.isEmpty()) {
            loadSize = DEFAULT_AD_COUNT - mAdManagers.size();
        }
        if (loadSize == 0) {
            // With the queue full, a display load shows at once and a preload stops, with no state
            // change.
            if (!isPreload) {
                mPlatformChooserHelper.updatePlatformLoadInfo(mAdSlot);
                doShow();
            } else {
                TestLog.log("加载停止，该广告位已有缓存：" + mAdSlot.getAd_slot_id());
            }
        } else {
            synchronized (this) {
                // A call during a running load starts no new chain but takes over its mode, so
                // show() during a preload makes the result display, and a preload during a load
                // makes it only cache.
                if (mState == State.LOADING || mState == State.PRE_LOADING) {
                    TestLog.log("加载停止，该广告位已处于加载状态：" + mAdSlot.getAd_slot_id());
                    mState = isPreload ? State.PRE_LOADING : State.LOADING;
                    return;
                } else if (mState == State.LOAD_SUCCESS) {
                    TestLog.log("加载停止，该广告位已加载完成但是存在过期广告：" + mAdSlot.getAd_slot_id());
                } else if (mState != State.NONE) {
                    TestLog.log("加载停止，该广告位已经下载失败或者展示成功：" + mAdSlot.getAd_slot_id());
                    return;
                }
                mState = isPreload ? State.PRE_LOADING : State.LOADING;
            }
            TestLog.log("需要加载的广告个数：" + loadSize);
            mLoadTimes = loadSize;
            mHasLoadTimes = 0;
            // When updatePlatformLoadInfo returns false, each cached manager's platform order is
            // recorded again as a load success.
            if (!mPlatformChooserHelper.updatePlatformLoadInfo(mAdSlot)) {
                if (mAdManagers != null && !mAdManagers.isEmpty()) {
                    TestLog.log("递减加载信息-广告缓存大小：" + mAdManagers.size());
                    for (BaseAdManager manager : mAdManagers) {
                        TestLog.log("递减加载信息 ：" + manager.getPlatformName() + " 顺序：" + manager.getPlatformOrder());
                        mPlatformChooserHelper.recordAdLoadSuccess(mAdSlot, manager.getPlatformOrder());
                    }
                }
            }
            doMainThreadTask(() -> {
                if (mMultiAdManagerListener != null) {
                    mMultiAdManagerListener.onStartRequestAd();
                }
            });
            // Only the first request starts here; the rest are chained from the listener through
            // loadNextAd.
            mCurrentLoadAdManager = mPlatformChooserHelper.chooseNextLoadPlatform(mAdSlot, mAdManagerListener);
            if (mCurrentLoadAdManager != null) {
                mCurrentLoadAdManager.preloadNativeAd();
            } else {
                TestLog.log("异常，加载失败，获取不到展示平台：" + mAdSlot.getAd_slot_id());
                onAllAdLoadFail(mAdSlot);
            }
        }
    }

    private void loadNextAd() {
        // Zero ads missing ends the chain; with no platform left, completion runs with whatever
        // the queue holds.
        if (mLoadTimes == 0) {
            onLoadCompleted();
        } else {
            mCurrentLoadAdManager = mPlatformChooserHelper.chooseNextLoadPlatform(mAdSlot, mAdManagerListener);
            if (mCurrentLoadAdManager != null) {
                mCurrentLoadAdManager.preloadNativeAd();
            } else {
                onLoadCompleted();
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Guards against a fade ending after release cleared the views.
        if (mLastAdView == null || mCurrentAdView == null) {
            return;
        }

        mLastAdView.setVisibility(View.GONE);
        mCurrentAdView.setVisibility(View.VISIBLE);

        // The timer restarts only after the fade ends, because onAdChanged cancelled it at the
        // start of the transition.
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_NEXT_AD, mShowNextAdDelayTime);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public void preload() {
        load(true);
    }

    /**
     * Views, timer and animations are always torn down, but the load chain and the queued managers
     * survive when a load is running or has succeeded.
     */
    public void release() {
        if (mAdContainer != null) {
            MultiAdContainer multiAdContainer = mAdContainer.get();
            if (multiAdContainer != null) {
                multiAdContainer.removeAllViews();
            }
            mAdContainer.clear();
            mAdContainer = null;
        }

        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_NEXT_AD);
        }
        if (mLastAdView != null) {
            mLastAdView.clearAnimation();
            mLastAdView = null;
        }
        if (mCurrentAdView != null) {
            mCurrentAdView.clearAnimation();
            mCurrentAdView = null;
        }

        if (mAdSlot != null) {
            ResourceRecycleManager.recycleGoogleAdView(mAdSlot.getAd_slot_id(), true);
        }

        synchronized (this) {
            if (mState == State.LOADING || mState == State.PRE_LOADING) {
                // A running load is switched to PRE_LOADING so that its result is cached, not
                // shown in a container that is gone.
                mState = State.PRE_LOADING;
                return;
            } else if (mState == State.LOAD_SUCCESS) {
                return;
            }
        }

        // From here on, load callbacks take the null-helper path straight to onLoadCompleted.
        mPlatformChooserHelper = null;

        if (mAdManagers != null) {
            for (BaseAdManager baseAdManager : mAdManagers) {
                baseAdManager.setAdManagerListener(null);
            }
            mAdManagers.clear();
            mAdManagers = null;
        }
    }

    public void setMultiAdManagerListener(MultiAdManagerListener multiAdManagerListener) {
        this.mMultiAdManagerListener = multiAdManagerListener;
    }

    public void show(WeakReference<MultiAdContainer> container) {
        // Only a network state of 1 from NetworkUtils lets the show go on; any other gives error
        // 1003.
        if (NetworkUtils.getNetworkState(BaseApplication.getApplication()) != 1) {
            onAdShowFail(1003, "网络不可用");
            return;
        }
        // The container is stored before load, since load may reach doShow at once when the queue
        // is full.
        this.mAdContainer = container;
        load(false);
    }

    @Override
    public void onAdChanged(int state) {
        MultiAdContainer container = mAdContainer == null ? null : mAdContainer.get();
        if (container == null) {
            onAdShowStop(1001, "广告容器已不存在");
            return;
        }

        if (mAdManagers == null || mAdManagers.isEmpty()) {
            onAdShowFail(1006, "广告资源被释放");
            return;
        }

        // The outgoing view is captured before the index moves so startAlphaAnim can fade it out.
        mLastAdView = container.getChildAt(mCurrentShowAdIndex);
        // 1: move to the next ad, -1: move to the previous ad, 0: stay on the current one
        switch (state) {
            case 1:
                // Example with two ads: index 1 moving forward wraps to 0, and index 0 moving back
                // wraps to 1.
                mCurrentShowAdIndex++;
                if (mCurrentShowAdIndex > mAdManagers.size() - 1) {
                    mCurrentShowAdIndex = 0;
                }
                break;
            case -1:
                mCurrentShowAdIndex--;
                if (mCurrentShowAdIndex < 0) {
                    mCurrentShowAdIndex = mAdManagers.size() - 1;
                }
                break;
            case 0:
                return;
        }

        // Cancels the pending advance; onAnimationEnd schedules the next one.
        if (mHandler.hasMessages(MSG_WHAT_NEXT_AD)) {
            mHandler.removeMessages(MSG_WHAT_NEXT_AD);
        }

        mCurrentAdView = container.getChildAt(mCurrentShowAdIndex);
        if (mCurrentAdView == null) {
            onAdShowFail(1001, "广告控件已不存在");
            return;
        }
        mCurrentAdView.setVisibility(View.VISIBLE);
        mCurrentShowAdManager = mAdManagers.get(mCurrentShowAdIndex);
        // The previous index wraps the same way as in the switch, and the next one uses modulo, so
        // the cached neighbours of ad 0 in a list of three are 2 and 1.
        int lastIndex = mCurrentShowAdIndex - 1;
        if (lastIndex < 0) {
            lastIndex = mAdManagers.size() - 1;
        }
        mCurrentShowAdManager.cacheAdInfos(mAdManagers.get(lastIndex).getAdData(),
                mAdManagers.get((mCurrentShowAdIndex + 1) % mAdManagers.size()).getAdData());
        mCurrentShowAdManager.showNativeAd(new WeakReference<View>(mCurrentAdView));
        startAlphaAnim();
    }

    @Override
    public void onAdTouch(View v, MotionEvent event) {
        // Dragging cancels auto-advance, and lifting the finger schedules it again after the full
        // delay.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_NEXT_AD,
                        mShowNextAdDelayTime);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHandler.hasMessages(MSG_WHAT_NEXT_AD)) {
                    mHandler.removeMessages(MSG_WHAT_NEXT_AD);
                }
                break;
        }
    }

    /**
     * NONE and LOAD_SUCCESS allow a new load; PRE_LOADING and LOADING mark a running chain; the
     * others block load.
     */
    private enum State {
        NONE, PRE_LOADING, LOADING, LOAD_SUCCESS, LOAD_FAILED, SHOW_START, SHOW_FAILED
    }

    /**
     * Start, load, load-failure and show-failure callbacks are delivered on the main thread, while
     * show success and clicks come straight from the ad managers' callbacks.
     */
    public interface MultiAdManagerListener {
        void onStartRequestAd();

        void onLoadSuccess();

        void onLoadFailed();

        void onPreloadFailed();

        void onAdShowSuccess(AdData adData, int platformOrder);

        void onShowFailed(int errorCode);

        void onShowStop(int errorCode);

        void onAllAdShowed();

        void onAdClick(AdData adData);
    }
}
