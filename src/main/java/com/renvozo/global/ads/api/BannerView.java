/*
 * A RelativeLayout that loads one ad through an AdLoader, shows the loader's view as its only
 * child, and passes loader callbacks on to two optional listeners. loadAd copies the stored
 * position id, prepare flag and request mode into the loader and attaches a new
 * BannerLoadListener. Each loader callback is logged to EventReporter and forwarded through
 * notifyResult, which posts the listener calls through TaskRunner. When a loaded ad is ready,
 * registerAdView collects the view tree and starts an AdPresenter whose impression callback
 * reports the impression. setPosId, setNeedPrepareView and setRequestMode take effect only on the
 * next loadAd.
 */
package com.renvozo.global.ads.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewDatabase;
import android.widget.RelativeLayout;

import com.renvozo.global.ads.util.AdLogger;
import com.renvozo.global.ads.util.AsyncExecutor;
import com.renvozo.global.ads.util.TaskRunner;
import com.renvozo.global.ads.imp.AdLoader;
import com.renvozo.global.ads.imp.AdPresenter;
import com.renvozo.global.ads.imp.internal.loader.Ad;
import com.renvozo.global.ads.imp.report.AdStatusReporter;
import com.renvozo.global.ads.imp.report.EventReporter;
import com.renvozo.global.ads.imp.tracking.Reloadable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The class of Banner View
 */
public class BannerView extends RelativeLayout implements Reloadable {
    public static final String TAG = "UsBannerView";

    private AdLoader adLoader;
    private BannerAdListener bannerAdListener;
    private PrepareWebviewListener prepareWebviewListener;
    private String posId;
    /**
     * Passed to the loader on each load; prepareWebviewIfNeeded starts early webview preparation
     * only when this is false.
     */
    private boolean needPrepareView = true;

    private Context context;
    /**
     * Set once webview preparation has been started, so attaching the view to a window again does
     * not start it a second time.
     */
    private boolean prepareTriggered = false;
    private int requestMode = Const.LOAD_MODE_NORMAL;

    /**
     * Holds every view from the tree given to registerAdView, root included; unregisterViews
     * empties it.
     */
    private Set<View> registeredViews = new HashSet<>();
    private AdPresenter adPresenter;
    private ImpressionCallback impressionCallback;
    /**
     * Shared by every impression callback this view creates and not cleared anywhere in this
     * class, so at most one impression is reported per BannerView instance.
     */
    private boolean impressionReported = false;
    /**
     * Set by loadAd; the listener's event reports measure elapsed milliseconds from the most
     * recent load.
     */
    private long loadStartTime;


    {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    public BannerView(Context context) {
        this(context, null);
    }

    public boolean getNeedPrepareView() {
        return needPrepareView;
    }

    /**
     * If the WebViewDatabase lookup returns null or throws, the constructor returns without a
     * loader. adLoader then stays null, so loadAd reports failure, isAdReady returns false and the
     * other loader calls do nothing.
     */
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        try {
            WebViewDatabase database = WebViewDatabase.getInstance(context);
            if (database == null) {
                AdLogger.error(TAG, "WebView data base is null");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        adLoader = new AdLoader(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        prepareWebviewIfNeeded();
    }

    private void prepareWebviewIfNeeded() {
        // The check runs on AsyncExecutor instead of the attaching thread; prepareTriggered makes
        // repeated attachments start preparation only once.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (adLoader != null && !prepareTriggered && !needPrepareView) {
                    prepareTriggered = true;
                    adLoader.prepareWebView();
                }
            }
        });
    }

    public boolean isAdReady() {
        if (adLoader != null) {
            return adLoader.isAdReady();
        }
        return false;
    }

    public void loadAd() {
        // With no loader, or a null or empty position id, no request is made: TYPE_FAILED with
        // code 129 is posted, which reaches only the prepare-webview listener.
        if (adLoader == null || TextUtils.isEmpty(posId)) {
            notifyResult(BannerLoadListener.TYPE_FAILED, null, 129);
            return;
        }
        loadStartTime = System.currentTimeMillis();
        AdLogger.debug(TAG, "loadAd");
        // Loader settings are copied from this view on every call, and a fresh listener replaces
        // the previous one.
        adLoader.setPosId(posId);
        adLoader.setNeedPrepareView(needPrepareView);
        adLoader.setRequestMode(requestMode);
        adLoader.setAdLoadListener(new BannerLoadListener());
        adLoader.load();

        HashMap<String, String> tags = new HashMap<>();
        EventReporter.report(Const.Event.BannerView_loadAd, null, posId, 0, 0L, tags);
    }

    public void pauseAd() {
        if (adPresenter != null) {
            adPresenter.pause();
        }
    }

    public void resumeAd() {
        if (adPresenter != null) {
            adPresenter.resume();
        }
    }

    /**
     * Releases the presenter and forgets the registered views.
     */
    public void unregisterViews() {
        if (adPresenter != null) {
            // Stops the presenter from the previous registration; the shared impressionReported
            // flag is left unchanged.
            adPresenter.unregister("unregisterView");
        }

        if (registeredViews != null) {
            registeredViews.clear();
        }

        impressionCallback = null;
    }

    /**
     * Unregisters views, removes child views and destroys the loader.
     */
    public void destroy() {
        AdLogger.debug(TAG, "banner destroy");
        // Unregistering first releases the presenter before the child views are removed and the
        // loader is destroyed.
        unregisterViews();

        removeAllViews();
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    public void setPosId(final String posId) {
        this.posId = posId;
    }

    public void setBannerAdListener(final BannerAdListener bannerAdListener) {
        this.bannerAdListener = bannerAdListener;
    }

    public void setPrepareWebviewListener(PrepareWebviewListener prepareWebviewListener) {
        this.prepareWebviewListener = prepareWebviewListener;
    }

    public void setNeedPrepareView(final boolean needPrepareView) {
        this.needPrepareView = needPrepareView;
    }

    @Override
    public void setCommonRawAd(Ad ad) {
        // Without a loader, the raw ad is ignored.
        if (adLoader != null) {
            adLoader.setCommonRawAd(ad);
        }
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    private void notifyResult(final int type, final View view, final int errorCode) {
        notifyResult(type, view, errorCode, 0, null);
    }

    private void notifyResultWithAd(final int type, final View view, final int errorCode, final Ad ad) {
        notifyResult(type, view, errorCode, 0, ad);
    }

    private void notifyResult(final int type, final View view, final int errorCode, final int costTime, final Ad ad) {
        // Nothing is posted when no banner listener is set, so the prepare-webview listener is
        // skipped in that case too.
        if (bannerAdListener != null) {
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    if (type == BannerLoadListener.TYPE_LOADED) {
                        // The loader's view replaces all children. onBannerLoaded and view
                        // registration happen only if the loader reports the ad ready at load
                        // time; otherwise readiness comes later as TYPE_PREPARED.
                        removeAllViews();
                        addView(view);
                        if (adLoader != null && adLoader.isReadyOnLoad()) {
                            AdLogger.debug(TAG, "banner notifyResult onBannerLoaded type LOADED");
                            bannerAdListener.onBannerLoaded(BannerView.this, costTime);
                            registerAdView(BannerView.this, ad);
                        }

                        if (prepareWebviewListener != null) {
                            prepareWebviewListener.onWebViewPreparedSuccess();
                        }
                    } else if (type == BannerLoadListener.TYPE_FAILED) {
                        // A load failure reaches only the prepare-webview listener; the banner
                        // listener hears of failures only through TYPE_PREPARE_FAILED.
                        if (prepareWebviewListener != null) {
                            prepareWebviewListener.onWebViewPreparedFailed(errorCode);
                        }
                    } else if (type == BannerLoadListener.TYPE_CLICKED) {
                        bannerAdListener.onBannerClicked(BannerView.this);
                    } else if (type == BannerLoadListener.TYPE_PREPARED) {
                        // Only reported here when it was not already reported on load
                        if (adLoader != null && !adLoader.isReadyOnLoad()) {
                            AdLogger.debug(TAG, "banner notifyResult onBannerPrepared type PREPARED");

                            bannerAdListener.onBannerPrepared(BannerView.this);
                        }
                    } else if (type == BannerLoadListener.TYPE_PREPARE_FAILED) {
                        bannerAdListener.onBannerFailed(BannerView.this, errorCode);
                    }
                }
            });
        }
    }

    /**
     * @param bannerView root of the views to register
     * @param rawAd ad whose impression is reported
     */
    public void registerAdView(View bannerView, final Ad rawAd) {
        // Clearing first means a new registration replaces the previous presenter and view set
        // instead of adding to them.
        unregisterViews();

        collectViews(registeredViews, bannerView);
        setupAdPresenter(rawAd);
    }

    private void setupAdPresenter(final Ad ad) {
        impressionCallback = new ImpressionCallback() {
            @Override
            public void onImpression() {
                // A null ad disables reporting for this registration. Otherwise the third-party
                // impression URL is reported first, and then the loader's own impression report.
                if (ad != null && !impressionReported) {
                    impressionReported = true;
                    AdLogger.debug("UsAppLockerAd", "to report imp pkg:" + ad.getPkg());
                    AdStatusReporter.report(ad.getThirdImpUrl());
                    if (adLoader != null) {
                        adLoader.reportImpression(ad);
                    }
                }
            }
        };

        // The presenter watches this view with a context from AppContextProvider and calls
        // impressionCallback. It must be started before it can report.
        adPresenter = new AdPresenter(AppContextProvider.getContext(), this, impressionCallback);
        adPresenter.start();
    }

    /**
     * Depth-first walk that adds the root and all descendants. For example, a banner holding one
     * layout with two children yields four entries; the Set ignores duplicates.
     */
    private void collectViews(final Set<View> views, final View root) {
        views.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                collectViews(views, viewGroup.getChildAt(i));
            }
        }
    }

    @Override
    public void reloadAd() {
        // Reloading is a plain loadAd, so it has the same preconditions and resets loadStartTime.
        loadAd();
    }

    public interface ImpressionCallback {
        void onImpression();
    }

    /**
     * The TYPE_ codes below select the branch that notifyResult takes when its posted task runs.
     */
    private class BannerLoadListener implements AdLoader.AdLoadListener {
        public static final int TYPE_PREPARE_FAILED = 4;
        public static final int TYPE_PREPARED = 3;
        public static final int TYPE_CLICKED = 2;
        public static final int TYPE_FAILED = 1;
        public static final int TYPE_LOADED = 0;

        @Override
        public void onLoaded(final View view, final int costTime, Ad ad) {
            AdLogger.debug(TAG, "banner view onLoaded:" + view);
            // The listener receives the loader's own costTime. The event report instead uses time
            // since loadStartTime: a load started at 1000 and finished at 1450 reports 450.
            notifyResult(TYPE_LOADED, view, 0, costTime, ad);

            HashMap<String, String> tags = new HashMap<>();
            long costTimeLong = System.currentTimeMillis() - loadStartTime;
            EventReporter.report(Const.Event.BannerView_onLoaded, null, posId, 0, costTimeLong, tags);
        }

        @Override
        public void onClicked() {
            AdLogger.debug(TAG, "banner view onClicked");
            notifyResult(TYPE_CLICKED, null, 0);

            HashMap<String, String> tags = new HashMap<>();
            long costTimeLong = System.currentTimeMillis() - loadStartTime;
            EventReporter.report(Const.Event.BannerView_onClicked, null, posId, 0, costTimeLong, tags);
        }

        @Override
        public void onFailed(int errorCode) {
            AdLogger.debug(TAG, "banner view onFailed:" + errorCode);
            notifyResult(TYPE_FAILED, null, errorCode);

            HashMap<String, String> tags = new HashMap<>();
            long costTimeLong = System.currentTimeMillis() - loadStartTime;
            EventReporter.report(Const.Event.BannerView_onFailed, null, posId, errorCode, costTimeLong, tags);
        }

        @Override
        public void onWebViewErrorMsg(final String msg) {
            // This bypasses notifyResult and posts the message straight to the banner listener, if
            // one is set.
            if (bannerAdListener != null) {
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        bannerAdListener.onWebViewErrorMsg(msg);
                    }
                });
            }
        }

        @Override
        public void onPrepared() {
            AdLogger.debug(TAG, "banner view prepared");
            notifyResult(TYPE_PREPARED, null, 0);

            HashMap<String, String> tags = new HashMap<>();
            long costTimeLong = System.currentTimeMillis() - loadStartTime;
            EventReporter.report(Const.Event.BannerView_onAdPrepared, null, posId, 0, costTimeLong, tags);
        }

        @Override
        public void onPrepareFailed(int errorCode) {
            AdLogger.debug(TAG, "banner view prepared failed");
            // This is the only failure that reaches onBannerFailed.
            notifyResult(TYPE_PREPARE_FAILED, null, errorCode);

            HashMap<String, String> tags = new HashMap<>();
            long costTimeLong = System.currentTimeMillis() - loadStartTime;
            EventReporter.report(Const.Event.BannerView_onAdPrepareFail, null, posId, errorCode, costTimeLong, tags);
        }
    }

    /**
     * webview prepare callback
     */
    public interface PrepareWebviewListener {

        /**
         * webview prepared success
         */
        void onWebViewPreparedSuccess();

        /**
         * webview prepared failed
         */
        void onWebViewPreparedFailed(int errorCode);
    }

    /**
     * ad request callback interface
     */
    public interface BannerAdListener {

        /**
         * Called when the banner is loaded.
         *
         * @param ad       view
         * @param costTime value passed on by the loader
         */
        void onBannerLoaded(BannerView ad, int costTime);

        /**
         * Called when the banner is prepared.
         *
         * @param ad view
         */
        void onBannerPrepared(BannerView ad);

        /**
         * prepare failed
         *
         * @param ad        view
         * @param errorCode error code
         */
        void onBannerFailed(BannerView ad, int errorCode);

        /**
         * click on ad
         *
         * @param ad view
         */
        void onBannerClicked(BannerView ad);

        /**
         * Receives a webview error message from the loader, posted through TaskRunner without
         * passing through notifyResult.
         */
        void onWebViewErrorMsg(String msg);
    }
}
