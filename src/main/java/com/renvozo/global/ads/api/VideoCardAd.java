/*
 * Loads one video card ad for a placement and exposes the built view and its display settings.
 * loadAd or loadAdWithLocker builds a playable view, and preload or preloadWithLocker only fetches
 * materials ahead of time; both paths run requestAds, which requests a page of ads and filters
 * them. loadMaterial and loadMaterialForAd then try the remaining ads one at a time until one
 * succeeds or the list is empty. loadState allows only one request pipeline per instance, and
 * loadMode decides whether results go to the load or the preload listener and which events are
 * reported. Listener callbacks are posted through TaskRunner, and abandon reports run on
 * AsyncExecutor.
 */
package com.renvozo.global.ads.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.renvozo.global.ads.util.AdLogger;
import com.renvozo.global.ads.util.AsyncExecutor;
import com.renvozo.beautyplusme.common.utils.NetworkUtils;
import com.renvozo.global.ads.util.TaskRunner;
import com.renvozo.global.ads.imp.AdEvents;
import com.renvozo.global.ads.imp.MaterialLoader;
import com.renvozo.global.ads.imp.VCViewBase;
import com.renvozo.global.ads.imp.VCViewFactory;
import com.renvozo.global.ads.imp.VastAgent;
import com.renvozo.global.ads.imp.VastModel;
import com.renvozo.global.ads.imp.ViewConfig;
import com.renvozo.global.ads.imp.internal.loader.Ad;
import com.renvozo.global.ads.imp.internal.loader.AdCacheManager;
import com.renvozo.global.ads.imp.video.AdInitializer;
import com.renvozo.global.ads.imp.request.AdRequest;
import com.renvozo.global.ads.imp.request.AdRequestResult;
import com.renvozo.global.ads.imp.report.AdStatusReporter;
import com.renvozo.global.ads.imp.report.EventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCardAd {
    private static final String TAG = "VideoCardAd";

    private long requestStartTime;//请求开始时间节点(用于计算请求耗时)
    /**
     * Set by preload and used as the time base for the BS_PRELOAD_SUCCESS and BS_PRELOAD_FAIL
     * durations.
     */
    private long preloadStartTime;


    /**
     * Callbacks for playback of the built view; createEventListener wraps this listener, reports
     * some of these events and then forwards each one.
     */
    public interface VideoEventListener {
        void onStart();

        void onPaused();

        void onPlay();

        void onKeyPercentProgress(float progress);

        void onImpression();

        void onMediaPlayerError(int what, int extra);

        void onReplay();

        void onSkip();

        void onFinished();

        void onLearnMore(String url);
    }

    /**
     * On success, orientation is 0 when the chosen ad is wider than tall and 1 otherwise, and
     * pCache is taken from the ad.
     */
    public interface LoadListener extends AdFailureListener {
        void onLoadSuccess(View view, int orientation, int pCache);
    }

    public interface AdFailureListener {
        void onFailed(int errorCode);
    }

    /**
     * loadedCount is the number of ads whose materials loaded before preloading stopped.
     */
    public interface PreloadListener extends AdFailureListener {
        void onPreloaded(int loadedCount);
    }

    /**
     * Only used as the starting value of maxPreloadCount, so by default preloading stops after the
     * first ad whose materials load.
     */
    private static final int DEFAULT_PRIORITY = 1;
    /**
     * One hour, applied to this posId's cache in the constructor.
     */
    private static final long CACHE_DURATION_SECONDS = 60 * 60L;
    private static final int DEFAULT_RETRY_COUNT = 5;
    private Context context;
    private String posId;
    private VideoEventListener eventListener;
    private LoadListener loadListener;
    private PreloadListener preloadListener;
    private long loadStartTime;
    private int loadedCount = 0;//预加载已加载的个数
    private int maxPreloadCount = DEFAULT_PRIORITY;//最大预加载个数,默认为1

    private VCViewBase view;
    private Ad ad;
    /**
     * Stored for getAdLimit only; it is separate from maxPreloadCount, which setAdLimitCheck
     * changes.
     */
    private int adLimit = 5;
    private boolean showCountDown = true;
    private boolean muteEnabled = false;
    private boolean progressEnabled = true;
    /**
     * Set on the first impression; after that, isAvailable returns false for the rest of this
     * instance's life.
     */
    private boolean impressed = false;
    private boolean finished = false;
    /**
     * Applies to ads whose width is at least their height; a true value makes isAdValid reject
     * them.
     */
    private boolean htmlDisabled = false;
    /**
     * Applies to ads that are taller than wide; a true value makes isAdValid reject them.
     */
    private boolean extraHtmlDisabled = false;
    /**
     * A value of 3000 adds the extra reward=1 to the ad request.
     */
    private int adType = 0;
    private ViewConfig settings = new ViewConfig();
    /**
     * Number of ads requested per page.
     */
    private int adRequestCount = 20;

    private float videoAspectRatio = 0.0f;
    private int pageIndex = 1;  //广告请求的第几页

    // 加载模式: 直接加载、预加载
    private enum LoadMode {
        LOAD,
        PRELOAD
    }
    /**
     * Set by the most recent load or preload call; notifyFailed reads it to pick the listener and
     * the failure event.
     */
    private LoadMode loadMode = LoadMode.LOAD;

    // 最简原子加载流程
    private enum LoadState {
        /**
         * mValue orders the states so that bigThan can compare them; requestAds proceeds only
         * while the state is IDLE, so every other state, ERROR included, blocks a second request.
         */
        IDLE(0),
        LOADING_AD(1), // 加载Ad ...
        AD_LOADED(2), // Ad加载成功
        LOADING_MATERIAL(3), // 加载物料 ...
        MATERIAL_LOADED(4), // 物料加载成功
        READY(5), // 加载完成
        ERROR(6); // 加载失败

        private int mValue;

        LoadState(int value) {
            mValue = value;
        }

        // 是否有状态比此状态更高
        private boolean bigThan(LoadState state) {
            // A null state counts as lower than every state.
            if (state == null) {
                return true;
            }
            return this.mValue > state.mValue;
        }
    }
    /**
     * No shown code sets this back to IDLE, so a second loadAd or preload that reaches requestAds
     * on the same instance fails with 119.
     */
    private LoadState loadState = LoadState.IDLE;

    public VideoCardAd(Context context, String posId, VideoEventListener eventListener) {
        this.context = context;
        this.posId = posId;
        this.eventListener = eventListener;
        // The cache duration is keyed by posId and set on every construction.
        AdCacheManager.setCacheDuration(posId, CACHE_DURATION_SECONDS);
        // Initialization is submitted to a background executor only when it has not run yet, and
        // the constructor returns without waiting for it.
        if (!AdInitializer.initialized) {
            AsyncExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    AdInitializer.init(VideoCardAd.this.context);
                }
            });
        }
    }

    /**
     * 请求广告对象列表
     */
    private void requestAds() {
        Log.d(TAG, "loadAdList: ");
        // The network check comes before the state check, so an offline call fails with 115 and
        // leaves loadState at IDLE, and a later call can still proceed.
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            Log.e(TAG, "loadAdList: network unavailable");
            notifyFailed(115);
            return;
        }
        if (loadState.bigThan(LoadState.IDLE)) {
            Log.e(TAG, "loadAdList: load/preload can only be called one time");
            notifyFailed(119);
            return;
        }
        // The state is switched before the asynchronous request starts, so any call made while
        // this request is in flight fails with 119.
        loadState = LoadState.LOADING_AD;
        requestStartTime = System.currentTimeMillis();
        reportEvent(Const.Event.LOAD_PICKS_AD_START, 0, 0);
        AdRequest adRequest = new AdRequest(posId);
        adRequest.setPageIndex(pageIndex);
        adRequest.setAdCount(adRequestCount);
        if (adType == 3000) {
            Map<String, String> extras = new HashMap<>();
            extras.put("reward", "1");
            adRequest.setExtras(extras);
        }
        // Preload mode is passed on to the request.
        if (loadMode == LoadMode.PRELOAD) {
            adRequest.setPreload(true);
        }
        adRequest.setCallback(new AdRequest.AdRequestCallback() {
            @Override
            public void onFailed(AdRequestResult adRequestResult) {
                Log.e(TAG, "onFailed: loadAdList error = " + adRequestResult.getErrorCode());
                // ERROR is above IDLE, so this instance cannot request ads again.
                loadState = LoadState.ERROR;
                reportEvent(Const.Event.LOAD_PICKS_AD_FAIL, adRequestResult.getErrorCode(), System.currentTimeMillis() - requestStartTime);
                notifyFailed(adRequestResult.getErrorCode());
            }

            @Override
            public void onAdLoaded(AdRequestResult adRequestResult) {
                Log.d(TAG, "onAdLoaded: ");
                loadState = LoadState.AD_LOADED;
                // The result is copied into a mutable list because both filters and loadMaterial
                // remove entries from it.
                ArrayList<Ad> adList = new ArrayList(adRequestResult.getAdList());
                if (adList.isEmpty()) {
                    // loadState stays at AD_LOADED here.
                    notifyFailed(124);
                } else {
                    reportEvent(Const.Event.LOAD_PICKS_AD_SUCCESS, 0, System.currentTimeMillis() - requestStartTime);
                    Log.d(TAG, "onAdLoaded: loaded ad count = " + adList.size());
                    // The invalid-ad filter runs first and reports each dropped ad as abandoned;
                    // the app-lock filter runs only when a locker package was given and drops ads
                    // without reporting them. For example, 20 ads with 3 of a different show type
                    // leave 17 for the app-lock filter.
                    adList = filterInvalidAds(adList);
                    if (appLockPkg != null && !appLockPkg.isEmpty()) {
                        adList = filterByAppLock(adList);
                    }
                    if (adList.isEmpty()) {
                        // The reported event carries code 108, while the listener receives 120.
                        reportEvent(Const.Event.LOAD_PICKS_AD_FAIL, 108, System.currentTimeMillis() - requestStartTime);
                        Log.e(TAG, "onAdLoaded: no valid ad after filtered(adList == null)");
                        notifyFailed(120);
                    } else {
                        loadMaterial(adList);
                    }
                }
            }
        });
        adRequest.load();
    }
    /**
     * Sets READY, reports the time elapsed since preload started and posts onPreloaded; the
     * listener is checked again inside the runnable because destroy may clear it before the post
     * runs.
     */
    private void notifyPreloadSuccess() {
        loadState = LoadState.READY;
        reportEvent(Const.Event.BS_PRELOAD_SUCCESS, 0, System.currentTimeMillis() - preloadStartTime);
        if (preloadListener != null) {
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    if (preloadListener != null) {
                        preloadListener.onPreloaded(loadedCount);
                    }
                }
            });
        }
    }
    /**
     * Removes the head of the list and tries it, passing the shortened list along; each failed
     * attempt comes back here, so the list shrinks by one ad per try until one succeeds or it is
     * empty. A null or empty list ends the attempt with 124.
     */
    private void loadMaterial(List<Ad> adList) {
        Log.d(TAG, "loadAdMaterial: ");
        loadState = LoadState.LOADING_MATERIAL;
        if (adList != null && !adList.isEmpty()) {
            loadMaterialForAd(adList.remove(0), adList);
        } else {
            notifyFailed(124);
        }
    }
    /**
     * Removes invalid ads in place through the iterator and reports each one as abandoned; the
     * same list is returned.
     */
    private ArrayList<Ad> filterInvalidAds(ArrayList<Ad> adList) {
        boolean isPreload = loadMode == LoadMode.PRELOAD;
        Iterator<Ad> iter = adList.iterator();
        while (iter.hasNext()) {
            Ad item = iter.next();
            if (!isAdValid(item)) {
                Log.d(TAG, "filterAdList: filter invalid ad, title = " + item.getTitle());
                abandonAd(item);
                iter.remove();
            }
        }
        return adList;
    }
    /**
     * An ad is valid only if it is non-null, its app show type is 3 and it has non-empty html. Ads
     * with width >= height are also checked against htmlDisabled, taller ones against
     * extraHtmlDisabled: a 1280x720 ad with html passes while htmlDisabled is false, and a
     * 720x1280 ad fails while extraHtmlDisabled is true.
     */
    private boolean isAdValid(Ad ad) {
        if (ad == null) {
            Log.e(TAG, "checkAdIsValid: ad == null");
            return false;
        } else if (ad.getAppShowType() != 3) {
            return false;
        } else {
            return ad.getWidth() >= ad.getHeight() ? isHtmlValid(ad) : isHtmlValidForSplash(ad);
        }
    }
    private boolean isHtmlValidForSplash(Ad ad) {
        return !TextUtils.isEmpty(ad.getHtml()) && !extraHtmlDisabled;
    }
    private boolean isHtmlValid(Ad ad) {
        return !TextUtils.isEmpty(ad.getHtml()) && !htmlDisabled;
    }
    private String appLockPkg;
    private VastModel vastModel;
    /**
     * adList holds the ads not tried yet; it is null when called from loadAdWithListener, where no
     * other ads are left to fall back on.
     */
    private void loadMaterialForAd(final Ad ad, final List<Ad> adList) {
        MaterialLoader.load(this, this.context, ad, new MaterialLoader.MaterialCallback() {
            @Override
            public void onMaterialLoaded(HashMap<String, String> materialMap, VastModel vastModel) {
                // Counted on every material success in both modes; only PRELOAD reads it to decide
                // when to stop.
                ++loadedCount;
                switch (loadMode) {
                    case LOAD:
                        VideoEventListener eventListener = createEventListener();
                        // The factory receives the shared settings and the locker package; a null
                        // result means no view could be built for this ad.
                        VCViewBase view = VCViewFactory.create(context, VideoCardAd.this, ad, materialMap, vastModel,
                                eventListener, settings, appLockPkg);
                        VideoCardAd.this.view = view;
                        VideoCardAd.this.vastModel = vastModel;
                        if (view == null) {
                            Log.d(TAG, "onSuccess: create splash view failed, will try to load next ad");
                            // With a null adList this condition is false, and loadMaterial(null)
                            // still ends in failure 124.
                            if (adList != null && adList.isEmpty()) {
                                notifyFailed(124);
                            } else {
                                loadMaterial(adList);
                            }
                        } else {
                            // MATERIAL_LOADED is passed through immediately, because
                            // notifyLoadSuccess sets READY.
                            loadState = LoadState.MATERIAL_LOADED;

                            VideoCardAd.this.ad = ad;
                            // Square ads report orientation 1, although isAdValid checks them
                            // against htmlDisabled like wide ads.
                            notifyLoadSuccess(view,
                                ad.getWidth() > ad.getHeight() ? 0 : 1,
                                VideoCardAd.this.ad.getPcache());
                        }
                        break;
                    case PRELOAD:
                        // Preloading stops when no ads are left or when loadedCount reaches
                        // maxPreloadCount. With the default of 1, the first success stops it; with
                        // 3, it goes on until three ads load or the list runs out. A limit of 0
                        // still stops after the first success, since 1 >= 0.
                        if (adList != null && adList.isEmpty()) {
                            notifyPreloadSuccess();
                        } else if (loadedCount >= maxPreloadCount) {
                            notifyPreloadSuccess();
                        } else {
                            loadMaterial(adList);
                        }
                        break;
                }
            }

            @Override
            public void onMaterialFailed(InternalAdError internalAdError) {
                // Only while the network is connected is the failure blamed on the ad data and the
                // ad reported as abandoned; failures while offline are not reported.
                if (NetworkUtils.isNetworkConnected(context)) {
                    Log.d(TAG, "onFailed: network is ok, so we consider that the ad data has error");
                    abandonAd(ad);
                }
                switch (loadMode) {
                    case LOAD:
                        // An empty list ends the load with the material's own error code; a null
                        // list instead reaches loadMaterial(null) and ends with 124.
                        if (adList != null && adList.isEmpty()) {
                            Log.e(TAG, "onFailed: load material failed");
                            loadState = LoadState.ERROR;
                            notifyFailed(internalAdError.getErrorCode());
                        } else {
                            Log.e(TAG, "onFailed: last ad failed to load material, try to load next");
                            loadMaterial(adList);
                        }
                        break;
                    case PRELOAD:
                        if (adList != null && adList.isEmpty()) {
                            // When the list runs out, any earlier success makes the preload count
                            // as a success with the partial count.
                            if (loadedCount > 0) {
                                notifyPreloadSuccess();
                            } else {
                                notifyFailed(internalAdError.getErrorCode());
                            }
                        } else {
                            loadMaterial(adList);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Sets READY, reports the time elapsed since loadStartTime and posts the callback; the
     * listener is checked again when the callback runs because destroy may have cleared it.
     */
    private void notifyLoadSuccess(final View view, final int orientation, final int pCache) {
        loadState = LoadState.READY;
        reportEvent(Const.Event.BS_LOAD_SUCCESS, 0, System.currentTimeMillis() - loadStartTime);
        if (loadListener != null) {
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onLoadSuccess(view, orientation, pCache);
                    }
                }
            });
        }
    }

    /**
     * 构建一个Listener透传给VCViewBase
     * @return VideoEventListener
     */
    private VideoEventListener createEventListener() {
        // Finish, impression, learn more, replay and skip are reported before they are forwarded,
        // and the other events are only forwarded. Each call reads eventListener at event time, so
        // destroy silences it and a listener set later through setEventListener receives events.
        return new VideoEventListener() {

            @Override
            public void onFinished() {
                reportEvent(Const.Event.BS_FINISHED, AdEvents.FINISHED, 0);
                if (eventListener != null) {
                    eventListener.onFinished();
                }
            }

            @Override
            public void onImpression() {
                // Recorded here so isAvailable stops offering an ad that has been shown.
                impressed = true;
                reportEvent(Const.Event.BS_IMPRESSION, AdEvents.IMPRESSION, 0);
                if (eventListener != null) {
                    eventListener.onImpression();
                }
            }

            @Override
            public void onKeyPercentProgress(float progress) {
                if (eventListener != null) {
                    eventListener.onKeyPercentProgress(progress);
                }
            }

            @Override
            public void onLearnMore(String url) {
                reportEvent(Const.Event.BS_LEARN_MORE, AdEvents.LEARN_MORE, 0);
                if (eventListener != null) {
                    eventListener.onLearnMore(url);
                }
            }

            @Override
            public void onMediaPlayerError(int what, int extra) {
                if (eventListener != null) {
                    eventListener.onMediaPlayerError(what, extra);
                }

            }

            @Override
            public void onPaused() {
                if (eventListener != null) {
                    eventListener.onPaused();
                }
            }

            @Override
            public void onPlay() {
                if (eventListener != null) {
                    eventListener.onPlay();
                }
            }

            @Override
            public void onReplay() {
                reportEvent(Const.Event.BS_REPLAY, AdEvents.REPLAY, 0);
                if (eventListener != null) {
                    eventListener.onReplay();
                }
            }

            @Override
            public void onSkip() {
                reportEvent(Const.Event.BS_SKIP, AdEvents.SKIP, 0);
                if (eventListener != null) {
                    eventListener.onSkip();
                }
            }

            @Override
            public void onStart() {
                if (eventListener != null) {
                    eventListener.onStart();
                }
            }
        };
    }

    private boolean isParamValid() {
        // Fails with 129 when posId is empty or context is null; the failure goes to whichever
        // listener loadMode selects.
        if (!TextUtils.isEmpty(posId) && context != null) {
            return true;
        } else {
            Log.e(TAG, "checkParameter: invalid parameter");
            notifyFailed(129);
            return false;
        }
    }

    public void startView() {
        if (view != null) {
            view.unmute();
        }
    }

    public View getSponsoredView() {
        // These view getters return null until a view has been built in LOAD mode, and again after
        // destroy.
        if (view != null) {
            return view.getSponsoredView();
        }
        return null;
    }

    public VastAgent getVastAgent() {
        if (view != null) {
            return view.getVastAgent();
        }
        return null;
    }

    /**
     * Set whenever materials load in LOAD mode, even when the view could not be built, and not
     * cleared by destroy.
     */
    public VastModel getVastModel(){
        return vastModel;
    }

    public float getVideoAspectRatio() {
        return videoAspectRatio;
    }

    public boolean isShowCountDown() {
        return showCountDown;
    }

    public boolean isMuteEnabled() {
        return muteEnabled;
    }

    public boolean isReady() {
        // True once a load or preload has succeeded; false before, while loading and after a
        // failure.
        return loadState == LoadState.READY;
    }

    public boolean isProgressEnabled() {
        return progressEnabled;
    }

    public boolean isFinished() {
        return finished;
    }

    public void pauseView() {
        if (view != null) {
            view.mute();
        }
    }

    public void resumeView() {
        if (view != null) {
            view.onPause();
        }
    }

    public void stopView() {
        if (view != null) {
            view.onResume();
        }
    }

    public void setPageIndex(int page) {
        // Read only when requestAds builds the next request.
        pageIndex = page;
    }

    public void setSkipButtonEnabled(boolean enabled) {
        // These setters write into the ViewConfig that is handed to VCViewFactory.create when the
        // view is built.
        settings.skipButton.enabled = enabled;
    }

    public View getCountDownView() {
        return view != null ? view.getCountDownVIew() : null;
    }

    public void setCountDownEnabled(boolean enabled) {
        settings.countDown.enabled = enabled;
    }

    public View getLearnMoreView() {
        return view != null ? view.getLearnMoreView() : null;
    }

    public View getMuteView() {
        return view != null ? view.getMuteView() : null;
    }

    public String getPkg() {
        // Returns an empty string rather than null when no ad has been chosen.
        if (this.ad != null) {
            return this.ad.getPkg();
        }
        return "";
    }

    public void setProgressBarEnabled(boolean enabled) {
        settings.progressBar.enabled = enabled;
    }

    public View getProgressBarView() {
        return view != null ? view.getProgressBarView() : null;
    }

    public View getReplayView() {
        return view != null ? view.getReplayView() : null;
    }

    public View getSkipView() {
        return view != null ? view.getSkipView() : null;
    }

    public View getView() {
        return view != null ? view : null;
    }

    public void setHtmlDisabled(boolean disabled) {
        htmlDisabled = disabled;
    }
    public int getAppShowType() {
        // Returns 0 when no ad has been chosen.
        return this.ad != null ? this.ad.getAppShowType() : 0;
    }

    public void setLearnMoreEnabled(boolean enabled) {
        settings.learnMore.enabled = enabled;
    }

    public String getExtension() {
        return this.ad != null ? this.ad.getExtension() : "";
    }

    public void setMuteVisible(boolean visible) {
        settings.mute.enabled = visible;
    }

    public void setProgressBarEnabledFor(boolean enabled) {
        settings.extraProgressBar.enabled = enabled;
    }

    /** The viewer may skip at once, before the skip offset. */
    public boolean v() {
        return settings.skip.enabled;
    }

    /** A tap on learn more does not open the link while learn more is switched off. */
    public boolean isClickThroughDisabled() {
        return !settings.learnMore.enabled;
    }

    public void setSkipEnabled(boolean enabled) {
        settings.skip.enabled = enabled;
    }
    public String getPosId() {
        return this.posId;
    }

    public void setProgressEnabled(boolean enabled) {
        this.progressEnabled = enabled;
    }
    public void setExtraHtmlDisabled(boolean htmlDisabled) {
        extraHtmlDisabled = htmlDisabled;
    }
    public void setShowCountDown(boolean show) {
        this.showCountDown = show;
    }
    /**
     * The ABANDON status is reported on a background executor, using the ad's own posid rather
     * than this instance's posId.
     */
    private void abandonAd(final Ad ad) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AdStatusReporter.report(ad.getPosid(), ad, AdStatus.ABANDON);
            }
        });
    }

    /**
     * loadMode picks the listener, the failure event and the time base: loadStartTime for LOAD,
     * preloadStartTime for PRELOAD. The callback is posted, and the listener is captured before
     * posting.
     */
    private void notifyFailed(final int errorCode) {
        final AdFailureListener adFailureListener;
        switch (loadMode) {
            case LOAD:
                adFailureListener = loadListener;
                reportEvent(Const.Event.BS_LOAD_FAIL, errorCode, System.currentTimeMillis() - loadStartTime);
                break;
            case PRELOAD:
                adFailureListener = preloadListener;
                reportEvent(Const.Event.BS_PRELOAD_FAIL, errorCode, System.currentTimeMillis() - preloadStartTime);
                break;
            default:
                adFailureListener = null;
        }
        if (adFailureListener != null) {
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    if (adFailureListener != null) {
                        adFailureListener.onFailed(errorCode);
                    }
                }
            });
        }
    }
    /**
     * Sets the preload stop count; negative values are ignored, and 0 is accepted.
     */
    public void setAdLimitCheck(int limit) {
        if (limit >= 0) {
            this.maxPreloadCount = limit;
        }

    }

    public void setMuteEnabled(boolean enabled) {
        muteEnabled = enabled;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * Keeps only ads whose extension lists the locker package or lists no package at all; removal
     * happens in place.
     */
    private ArrayList<Ad> filterByAppLock(ArrayList<Ad> adList) {
        Iterator<Ad> iterator = adList.iterator();
        while (iterator.hasNext()) {
            Ad next = iterator.next();
            AdLogger.log(TAG, "app locker get ad:" + next.getPkg());
            if(!isAppMatch(next.getExtension(), appLockPkg)){
                iterator.remove();
            }
        }
        return adList;
    }

    /**
     * Returns true when no package is given or when the extension names no app. Otherwise the
     * "app" value is parsed as a JSON array and compared entry by entry: with "app" holding
     * ["a.b","c.d"], package "c.d" matches and "e.f" does not. A parse failure gives false.
     */
    private boolean isAppMatch(String extension, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return true;
        }

        if(isExtensionValid(extension)){
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject(extension);
            String appStr = jsonObject.optString("app", "");
            // optString returns the JSON text of the value, so this parses whether "app" holds an
            // array or a string that contains one.
            JSONArray appJsonArray = new JSONArray(appStr);
            int length = appJsonArray.length();
            for (int i = 0; i < length; i++) {
                Log.d(TAG, "check app pkgName:" + pkgName + ",app str:" + appJsonArray.get(i));
                if (pkgName.equals(appJsonArray.get(i))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when the extension is empty, has no "app" value, or holds an empty array or one
     * whose entries are all empty strings. It returns false when any entry is non-empty, or when
     * parsing or the String cast fails.
     */
    private boolean isExtensionValid(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject(extension);
            String appStr = jsonObject.optString("app", "");
            Log.d(TAG, "extension app:" + appStr);
            if (TextUtils.isEmpty(appStr)) {
                return true;
            }
            JSONArray appJsonArray = new JSONArray(appStr);
            if(appJsonArray.length()<=0){
                return true;
            }
            for (int i = 0; i < appJsonArray.length(); i++) {
                if(!TextUtils.isEmpty((String)appJsonArray.get(i))){
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getAdLimit() {
        return this.adLimit;
    }

    /**
     * Values of zero or below are ignored; this instance is returned for chaining.
     */
    public VideoCardAd setAdLimit(int limit) {
        if (limit > 0) {
            this.adLimit = limit;
        }
        return this;
    }

    /**
     * 普通加载广告对象
     */
    public void loadAd(LoadListener loadListener) {
        // The network and API-level checks fail with 115 and 127 before the mode, listener and
        // start time are recorded.
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            notifyFailed(115);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            notifyFailed(127);
        } else {
            Log.d(TAG, "load: ");
            // Mode, listener and start time are recorded before requestAds, because its callbacks
            // and notifyFailed read them.
            loadMode = LoadMode.LOAD;
            this.loadListener = loadListener;
            loadStartTime = System.currentTimeMillis();
            reportEvent(Const.Event.BS_LOAD, 0, 0);
            if (isParamValid()) {
                requestAds();
            }
        }
    }

    /**
     * Clears all listeners so that callbacks already posted find null and do nothing, and releases
     * the view. loadState, ad and vastModel are left as they are.
     */
    public void destroy() {
        Log.d(TAG, "destroy: ");
        eventListener = null;
        loadListener = null;
        preloadListener = null;
        if (view != null) {
            view.release();
            view = null;
        }
    }

    public void loadAdWithLocker(LoadListener loadListener, String pkg) {
        // The locker package stays set for later load or preload calls on this instance.
        appLockPkg = pkg;
        loadAd(loadListener);
    }

    /**
     * 普通预加载广告对象
     */
    public void preload(PreloadListener preloadListener) {
        // Same checks and ordering as loadAd, except that PRELOAD mode routes results to the
        // preload listener.
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            notifyFailed(115);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            notifyFailed(127);
        } else {
            Log.d(TAG, "preload: ");
            loadMode = LoadMode.PRELOAD;
            this.preloadListener = preloadListener;
            preloadStartTime = System.currentTimeMillis();
            reportEvent(Const.Event.BS_PRELOAD, 0, 0);
            if (isParamValid()) {
                requestAds();
            }
        }
    }

    public void preloadWithLocker(PreloadListener preloadListener, String pkg) {
        appLockPkg = pkg;
        preload(preloadListener);
    }

    public boolean isAvailable() {
        // False when no ad was chosen, after an impression, or while the network is unavailable,
        // in addition to the ad's own availability check.
        return ad != null && ad.isAvailAble() && !impressed
                && NetworkUtils.isNetworkAvailable(this.context);
    }

    public void setEventListener(VideoEventListener eventListener) {
        // A listener given to the constructor is kept; a new one is accepted only when none is
        // set, for example after destroy.
        if (this.eventListener == null) {
            this.eventListener = eventListener;
        }

    }

    public void setVideoAspectRatio(float videoAspectRatio) {
        this.videoAspectRatio = videoAspectRatio;
        // Stored for later, and forwarded right away when a view already exists.
        if (view != null) {
            view.setVideoAspectRatio(videoAspectRatio);
        }
    }

    public void setFinished(boolean finished) {
        this.finished = true;
    }

    /**
     * Video fields are sent as empty strings; the current ad field is passed as it is, so it is
     * null before a load has chosen an ad.
     */
    public void reportEvent(Const.Event event, int errorCode, long timeCost) {
        Map<String, String> extras = new HashMap<>();
        extras.put("video_length", "");
        extras.put("video_url", "");
        EventReporter.report(event, ad, posId, errorCode, timeCost, extras);
    }
    public void reportEventWithVideo(Const.Event event, int errorCode, long timeCost, long videoLength, String videoUrl) {
        Map<String, String> extras = new HashMap<>();
        extras.put("video_length", String.valueOf(videoLength));
        extras.put("video_url", videoUrl);
        EventReporter.report(event, ad, posId, errorCode, timeCost, extras);
    }
    /**
     * Skips the ad request, both filters and the loadState check, and loads materials for the
     * given ad directly with no fallback list. It takes posId from the ad and sets ad before
     * materials load, so both material failure and view failure end with 124. Unlike loadAd, the
     * start time is recorded before the checks.
     */
    public void loadAdWithListener(Ad ad, LoadListener loadListener) {
        this.ad = ad;
        loadMode = LoadMode.LOAD;
        this.loadListener = loadListener;
        posId = ad.getPosid();
        loadStartTime = System.currentTimeMillis();
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            notifyFailed(115);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            notifyFailed(127);
        } else {
            Log.d(TAG, "load: ");
            reportEvent(Const.Event.BS_LOAD, 0, 0);
            if (isParamValid()) {
                loadMaterialForAd(ad, null);
            }
        }
    }
}
