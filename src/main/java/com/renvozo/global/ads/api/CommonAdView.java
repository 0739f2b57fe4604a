/*
 * Hosts one ad inside a RelativeLayout. loadAd or preLoadAd first checks the network, the SDK
 * level and the placement id, then asks an AdRequest for a batch of ads; its callback stores them
 * in a shared queue. In load mode the head of the queue goes to the controller center, which later
 * reports a prepared view through ViewCallback, and notifyResult swaps that view in on the main
 * thread. In preload mode the whole queue is handed to the controller, and the outcome goes to the
 * preload listener. The loading flag blocks overlapping requests, and setPosId must come before
 * any load.
 */
package com.renvozo.global.ads.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvozo.global.ads.util.AdLogger;
import com.renvozo.global.ads.util.AsyncExecutor;
import com.renvozo.beautyplusme.common.utils.NetworkUtils;
import com.renvozo.global.ads.util.TaskRunner;
import com.renvozo.global.ads.imp.CommonAdControllerCenter;
import com.renvozo.global.ads.imp.request.AdRequest;
import com.renvozo.global.ads.imp.request.AdRequestResult;
import com.renvozo.global.ads.imp.report.AdStatusReporter;
import com.renvozo.global.ads.imp.report.EventReporter;
import com.renvozo.global.ads.imp.internal.loader.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * An AdView to load a regular ad.
 */
public class CommonAdView extends RelativeLayout {
    public static final String TAG = "CommonAdView";

    /**
     * The ACTION codes are the action argument of notifyResult and notifyPreloadResult; READY,
     * IMPRESSION and CLICK are handled only by notifyResult.
     */
    public static final int ACTION_SUCCESS = 1;
    public static final int ACTION_FAILURE = 2;
    public static final int LOAD_SUCCESS = 1;
    public static final int LOAD_FAILURE = 2;
    /**
     * bannerview-prepareWbview操作完成
     */
    public static final int ACTION_READY = 3;
    /**
     * 广告被曝光
     */
    public static final int ACTION_IMPRESSION = 4;
    /**
     * 广告被点击
     */
    public static final int ACTION_CLICK = 5;

    /**
     * Created once in the constructor; it shows, preloads, pauses, resumes and destroys the ads
     * and reports view events back.
     */
    private CommonAdControllerCenter controllerCenter;
    private String posId;
    private Context context;
    /**
     * Built on the first startRequest with the posId held at that moment and reused afterwards, so
     * a later setPosId does not change the id it requests for.
     */
    private AdRequest adLoader;
    /**
     * FIFO queue of fetched ads: onSuccess appends a batch, showNextAd takes from index 0, and
     * loadAds replaces the whole list.
     */
    private List<Ad> ads = new ArrayList<>();
    private CommonAdPreLoadListener preLoadListener;
    private CommonAdLoadListener loadListener;
    private WebViewReadyListener webViewReadyListener;
    private AdRequest.AdRequestCallback adRequestListener;
    /**
     * Set when a request starts and cleared in both request callbacks; while it is true, loadAd
     * and preLoadAd refuse with code 119.
     */
    private boolean loading = false;
    //请求广告个数,缓存10个广告，按用户使用
    private int adNum = 10;
    //当前显示的广告
    private Ad currentAd = null;
    //加载模式（加载获预加载）
    private LoadMode loadMode = LoadMode.LOAD;
    //广告请求模式
    private int requestMode = Const.LOAD_MODE_NORMAL;

    /**
     * Selects which branch the shared request callback takes on success and failure.
     */
    private enum LoadMode {
        LOAD,
        PRELOAD
    }

    public CommonAdView(Context context) {
        this(context, null);
    }

    /**
     * The controller and the request callback are built here, before any load, because
     * startRequest and loadAd use both.
     */
    public CommonAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        controllerCenter = new CommonAdControllerCenter(context);
        initAdRequestListener();
    }

    /**
     * 检测网络、sdk版本和posId
     */
    private boolean checkEnvironment() {
        //检测网络是否正常
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Each failed check goes to the load listener through notifyResult, in preload mode as
            // well as load mode, and stops before loading is set.
            notifyResult(ACTION_FAILURE, null, 115);
            return false;
        }
        //检测sdk版本
        int sdk = Build.VERSION.SDK_INT;
        // ICE_CREAM_SANDWICH is API level 14; anything older ends the call here.
        if (sdk < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// 低于4.0版本
            notifyResult(ACTION_FAILURE, null, 127);
            return false;
        }
        //检测posId
        if (TextUtils.isEmpty(posId)) {
            // TextUtils.isEmpty treats both null and "" as missing, so setPosId must have been
            // given a non-empty id.
            notifyResult(ACTION_FAILURE, null, 129);
            return false;
        }
        return true;
    }

    private void initAdRequestListener() {
        // One callback instance serves every request, and it reads loadMode when the result
        // arrives, not when the request was sent.
        adRequestListener = new AdRequest.AdRequestCallback() {
            @Override
            public void onFailure(AdRequestResult adRequestResult) {
                loading = false;
                // Default code used when no result object is passed in, for example from the
                // empty-batch path in onSuccess.
                int errorType = 124;
                if (adRequestResult != null) {
                    errorType = adRequestResult.getErrorCode();
                    AdLogger.log(TAG, "CommonAd ad response load error:" + errorType +
                            " loadmode:" + String.valueOf(loadMode));
                }
                switch (loadMode) {
                    case LOAD:
                        //加载失败通知
                        notifyResult(ACTION_FAILURE, null, errorType);
                        break;
                    case PRELOAD:
                        //预加载失败通知
                        notifyPreloadResult(ACTION_FAILURE, errorType, 0);
                        break;
                }
            }

            @Override
            public void onSuccess(AdRequestResult adRequestResult) {
                loading = false;
                if (adRequestResult != null) {
                    // The new batch goes behind any ads still queued. For example, with 3 leftover
                    // ads and 10 new ones the queue holds 13, and showNextAd takes the oldest
                    // leftover first.
                    ads.addAll(adRequestResult.getAds());
                    AdLogger.log(TAG, "CommonAd ad response load success:" + ads.size() +
                            " loadmode:" + String.valueOf(loadMode));
                    // A result whose queue is still empty counts as a failure and reports code 124
                    // through onFailure(null).
                    if (ads.size() > 0) {
                        switch (loadMode) {
                            case LOAD:
                                showNextAd();
                                break;
                            case PRELOAD:
                                preloadNextAd();
                                break;
                        }
                    } else {
                        onFailure(null);
                    }
                } else {
                    // adRequestResult is null here, so onFailure falls back to code 124.
                    onFailure(adRequestResult);
                }
            }
        };
    }

    //填充广告
    private void showNextAd() {
        // Removes the head of the queue, keeps it as currentAd for getPkg and getPosId, and asks
        // the controller to show it; the listener learns the outcome later through ViewCallback.
        if (ads == null || ads.isEmpty()) {
            notifyResult(ACTION_FAILURE, null, 124);
            return;
        }
        //获取广告
        currentAd = ads.remove(0);
        //展示广告
        controllerCenter.showAd(currentAd);
    }

    //预加载广告
    private void preloadNextAd() {
        // The controller gets a new list holding the queued ads, so the ads also stay in this
        // queue for a later showNextAd.
        if (ads == null || ads.isEmpty()) {
            notifyPreloadResult(ACTION_FAILURE, 124, 0);
            return;
        }
        //预加载通知
        controllerCenter.setPreloadListener(new CommonAdControllerCenter.PreloadListener() {
            @Override
            public void onPreloadDone(int errorCode) {
                // On success the controller's own code is passed on as the preload success code,
                // and no failure code is sent.
                notifyPreloadResult(ACTION_SUCCESS, 0, errorCode);
            }
        });
        //预加载广告
        controllerCenter.preloadAds(new ArrayList<>(ads));
    }

    //开始广告请求
    private void startRequest() {
        if (adLoader == null) {
            adLoader = new AdRequest(posId);
            adLoader.setCallback(adRequestListener);
        }
        //设置请求广告个数
        adLoader.setAdNum(adNum);
        //设置请求模式
        adLoader.setRequestMode(requestMode);
        if (loadMode == LoadMode.PRELOAD) {
            //标记当前为预加载
            adLoader.setPreload(true);
        }
        //开始请求广告
        adLoader.load();
    }

    /**
     * Reports the shown ad off the calling thread through AsyncExecutor.
     */
    private void setAdShowed(final Ad ad) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AdStatusReporter.reportShowed(posId, ad);
            }
        });
    }

    /**
     * Returns an empty string until an ad has been taken from the queue.
     */
    public String getPkg() {
        if (currentAd != null) return currentAd.getPkg();
        return "";
    }

    /**
     * Returns the placement id carried by the current ad, not the one given to setPosId, and "0"
     * before any ad is shown.
     */
    public String getPosId() {
        if (currentAd != null) return currentAd.getPosid();
        return "0";
    }

    /**
     * Read at each startRequest, so a change applies to the next request only.
     */
    public void setAdNum(int num) {
        this.adNum = num;
    }

    public void setBannerNeedPrepareView(boolean isNeedPrepareView) {
        this.controllerCenter.setNeedPrepareWebView(isNeedPrepareView);
    }

    public void setCommonAdLoadListener(CommonAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setCommonAdPreLoadListener(CommonAdPreLoadListener listener) {
        this.preLoadListener = listener;
    }

    public void setDefaultMute(boolean defaultMute) {
        if (controllerCenter != null) {
            controllerCenter.setDefaultMute(defaultMute);
        }
    }

    /**
     * The id also goes to the controller, so both sides use the same placement.
     */
    public void setPosId(String posId) {
        this.posId = posId;
        controllerCenter.setPlacementId(posId);
    }
    //设置广告请求模式
    public void setRequestMode(int requestMode) {
        // Read at each startRequest; it is not sent to a request already running.
        this.requestMode = requestMode;
    }

    public void setWebViewReadyListener(WebViewReadyListener listener) {
        this.webViewReadyListener = listener;
    }

    public interface CommonAdPreLoadListener {
        void onPreLoaded(int errorCode);

        void onPreLoadFailed(int errorCode);
    }

    public interface CommonAdLoadListener {
        void onAdLoaded(CommonAdView view);

        void onAdLoadFailed(CommonAdView view, int errorCode);

        void onAdClicked();

        void onAdImpression();
    }

    public interface WebViewReadyListener {
        void onWebViewReady();
    }

    /**
     * The environment check comes before the busy check, so a missing network reports 115 even
     * while a request is running. The event listener is set before the request so that the view
     * callbacks reach this instance.
     */
    public void loadAd() {
        if (!checkEnvironment()) {
            return;
        }
        if (loading) {
            notifyResult(ACTION_FAILURE, null, 119);
            return;
        }
        AdLogger.log(TAG, "CommonAd ad response loadAd start");
        loading = true;
        loadMode = LoadMode.LOAD;
        controllerCenter.setEventListener(new ViewCallback());
        //上报
        EventReporter.report(Const.Event.BS_LOAD, null, posId, 0, 0L);
        //开始广告请求
        startRequest();
    }

    //暂停轮播广告
    public void pauseAds() {
        if (controllerCenter != null) {
            controllerCenter.pause();
        }
    }

    //恢复轮播广告
    public void resumeAds() {
        if (controllerCenter != null) {
            controllerCenter.resume();
        }
    }

    //销毁资源
    public void destroyAds() {
        if (controllerCenter != null) {
            controllerCenter.destroy();
        }
    }

    /**
     * Unlike loadAd it sets no event listener and reports no load event, and a busy or bad
     * environment still goes to the load listener.
     */
    public void preLoadAd() {
        if (!checkEnvironment()) {
            return;
        }
        if (loading) {
            notifyResult(ACTION_FAILURE, null, 119);
            return;
        }
        AdLogger.log(TAG, "CommonAd ad response preLoad start");
        loading = true;
        loadMode = LoadMode.PRELOAD;
        //开始广告请求
        startRequest();
    }

    public boolean isAdReady() {
        if (controllerCenter != null) {
            return controllerCenter.isReady();
        }
        return false;
    }

    // 用外部加载的广告展示
    public void loadAds(ArrayList<Ad> preloadList) {
        // Skips the environment check and the network request and shows ads supplied by the
        // caller. The view keeps the caller's list object itself, so each showNextAd also removes
        // ads from that list. Only this path registers the WebView-prepared callback that produces
        // ACTION_READY.
        loading = true;
        loadMode = LoadMode.LOAD;
        controllerCenter.setEventListener(new ViewCallback());
        controllerCenter.setWebViewPreparedListener(new ControllerCallback());
        this.ads = preloadList;
        showNextAd();
    }

    //回调预加载结果
    private void notifyPreloadResult(final int action, final int failCode, final int successCode) {
        // With no preload listener the result is dropped, not kept for later.
        if (preLoadListener == null) {
            return;
        }
        // Listener calls are posted to the main thread, since request callbacks may arrive
        // elsewhere.
        TaskRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (action == ACTION_SUCCESS) {
                    preLoadListener.onPreLoaded(successCode);
                    AdLogger.log(TAG, "CommonAd ad notifyPreloadResult success");
                } else if (action == ACTION_FAILURE) {
                    preLoadListener.onPreLoadFailed(failCode);
                    AdLogger.log(TAG, "CommonAd ad notifyPreloadResult failed:" + failCode);
                }
            }
        });
    }

    /**
     * Delivers a message to the listener to display ad or error.
     *
     * @param action  Code to distinguish states.
     * @param view    The ad view to display. Only set on success.
     * @param errCode The error code of failure. Only set on failure.
     */

    private void notifyResult(final int action, final View view, final int errCode) {
        // Results that arrive before a load listener is set are lost, including ACTION_READY,
        // which does not need it.
        if (this.loadListener == null) {
            return;
        }
        TaskRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // On success the prepared view becomes the only child of this layout before the
                // listener is told.
                if (action == ACTION_SUCCESS) {
                    removeAllViews();
                    addView(view);
                    loadListener.onAdLoaded(CommonAdView.this);
                    EventReporter.report(Const.Event.BS_LOAD_SUCCESS, null, posId, errCode, 0L);
                    AdLogger.log(TAG, "CommonAd ad notifyResult view success");
                } else if (action == ACTION_FAILURE) {
                    loadListener.onAdLoadFailed(CommonAdView.this, errCode);
                    EventReporter.report(Const.Event.BS_LOAD_FAIL, null, posId, errCode, 0L);
                    AdLogger.log(TAG, "CommonAd ad notifyResult view failed:" + errCode);
                } else if (action == ACTION_READY) {
                    if (webViewReadyListener != null) {
                        webViewReadyListener.onWebViewReady();
                    }
                } else if (action == ACTION_IMPRESSION) {
                    if (loadListener != null) {
                        loadListener.onAdImpression();
                    }
                } else if (action == ACTION_CLICK) {
                    if (loadListener != null) {
                        loadListener.onAdClicked();
                    }
                }
            }
        });
    }

    /**
     * Receives view events from the controller and turns each one into a notifyResult action.
     */
    private class ViewCallback implements CommonAdControllerCenter.ViewEventListener {
        @Override
        public void onViewPrepared(View view) {
            AdLogger.log(TAG, "CommonAd onViewPrepared");
            notifyResult(ACTION_SUCCESS, view, 0);
        }

        @Override
        public void onAdImpression() {
            //广告曝光事件
            notifyResult(ACTION_IMPRESSION, null, 0);
        }

        @Override
        public void onAdClick() {
            //广告点击事件
            notifyResult(ACTION_CLICK, null, 0);
        }

        @Override
        public void onViewPrepareFailed(int errorCode) {
            AdLogger.log(TAG, "CommonAd onViewPrepareFailed:" + errorCode);
            // 还有缓存的广告时尝试展示下一个
            if (ads == null || ads.isEmpty()) {
                notifyResult(ACTION_FAILURE, null, errorCode);
            } else {
                showNextAd();
            }
        }
    }

    /**
     * Registered only by loadAds; it turns the controller's WebView-prepared signal into
     * ACTION_READY.
     */
    private class ControllerCallback implements CommonAdControllerCenter.WebViewPreparedListener {
        @Override
        public void onWebViewPrepared() {
            //webview准备完成
            notifyResult(ACTION_READY, null, 0);
        }
    }
}
