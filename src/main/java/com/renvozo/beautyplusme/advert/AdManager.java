/*
 * Coordinates ad loading and display across ad platforms for numbered slot positions, as a lazily
 * created singleton that does nothing useful until init gives it a config. For each slot, a
 * persisted show counter is compared against the config's per-platform counts to pick which
 * platform loads next, so platforms take turns in proportion to their counts. Platforms report
 * back through the AdEventListener callbacks. A load failure moves the counter to the next
 * platform and retries, and a success delivers any listener parked by show. tryShow hands the
 * first ready cached ad to the caller, then advances the counter and clears that platform's cache.
 */
package com.renvozo.beautyplusme.advert;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.renvozo.beautyplusme.advert.config.AdvertConfig;
import com.renvozo.beautyplusme.advert.config.AdvertPrefs;
import com.renvozo.beautyplusme.advert.policy.AdvertDisplayPolicy;
import com.renvozo.beautyplusme.advert.listener.AdvertListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 广告模块管理
 */
public class AdManager implements AdListeners.AdEventListener, AdCallbacks.AdController {
    private static AdManager instance;
    private AdvertConfig config;
    private AdvertListener listener; // 广告事件监听

    /**
     * Platforms keyed by lowercase name and filled only by initPlatforms, so only "facebook" and
     * "admob" ever appear.
     */
    private Map<String, AdPlatform> platforms = new HashMap<>();

    private AdManager() {
    }

    // 按权重选择平台
    private AdPlatform selectPlatform(Context context, int position) {
        SparseArray<String> platformNames = config.getPlatforms(position);
        SparseIntArray counts = config.getCounts(position);
        if (platformNames == null || counts == null) {
            return null;
        }
        if (platformNames == null && counts == null) {
            return null;
        }
        // Names and counts are read in parallel by index, so entry i of each must describe the
        // same platform. Example: with counts 3 and 2 and a counter of 4, the running total 3 does
        // not exceed 4 but 5 does, so the second platform is chosen. A counter from 0 to 2 picks
        // the first platform.
        int shows = 0;
        int current = AdvertPrefs.getShowTimes(context, position);
        int size = platformNames.size();
        for (int i = 0; i < size; i++) {
            int count = counts.valueAt(i);
            shows += count;
            if (current < shows) {
                String name = platformNames.valueAt(i);
                return platforms.get(name);
            }
        }

        return null;
    }

    /**
     * The counter advances modulo the configured total, so with a total of 5 a counter of 4 wraps
     * to 0 and the rotation restarts. A zero total returns early, before the modulo.
     */
    private void markShown(Context context, int position, AdPlatform platform) {
        if (config == null || config.getTotalCount(position) == 0) {
            return;
        }
        int current = AdvertPrefs.getShowTimes(context, position);
        current = (current + 1) % config.getTotalCount(position);
        AdvertPrefs.setShowTimes(context, position, current);

        // Dropping the shown ad from the platform's cache makes the slot report no ad, so the next
        // preload fetches a new one.
        platform.reset(position);
        if(listener != null){
            // The platform is reported by its type, and any other subclass is reported as the
            // literal string "null".
            String name = null;
            if(platform instanceof FacebookPlatform){
                name = "facebook";
            } else if(platform instanceof AdmobLoader){
                name = "admob";
            } else {
                name = "null";
            }
            listener.onAdShown(name,  position);
        }
    }

    /**
     * Lazily creates the single instance, with a second null check inside the class lock.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first platform whose slot status is 2, meaning loaded and under an hour old.
     * Iteration follows HashMap order, so when several platforms are ready the pick is not fixed.
     */
    private AdPlatform findReadyPlatform(int position) {
        Set<String> set = platforms.keySet();
        for (String key : set) {
            AdPlatform platform = platforms.get(key);
            if (platform != null && platform.mapAdType(position) == 2) {
                return platform;
            }
        }
        return null;
    }

    /**
     * Names match case-insensitively and unknown names are skipped. A repeated name replaces the
     * earlier platform under the same key.
     */
    private void initPlatforms() {
        String[] names = config.getPlatformNames();
        if(names == null || names.length <= 0){
            return;
        }
        for(String name : names){
            String key = null;
            AdPlatform platform = null;
            if(name.equalsIgnoreCase("facebook")){
                key = "facebook";
                platform = new FacebookPlatform(this, config);
            }else if(name.equalsIgnoreCase("admob")){
                key = "admob";
                platform = new AdmobLoader(this, config);
            }
            if(key != null && platform != null){
                platforms.put(key, platform);
            }
        }
    }

    /**
     * Returns the first nonzero status found across platforms: 1 for loading or 2 for ready.
     * Returns 0 when no config is set or no platform has anything for the slot.
     */
    public int getPlatformStatus(int position) {
        if (config == null) {
            return 0;
        }
        Set<String> set = platforms.keySet();
        for (String key : set) {
            AdPlatform platform = platforms.get(key);
            if (platform != null && platform.mapAdType(position) != 0) {
                return platform.mapAdType(position);
            }
        }
        return 0;
    }

    public AdvertConfig getConfig(){
        return config;
    }

    /**
     * Skips loading when the slot is disabled, when a platform already reports a status for it, or
     * when the display policy refuses.
     */
    @Override
    public void preload(Activity activity, int position) {
        if(config == null || !config.isSlotEnabled(position)){
            return;
        }
        // 已经有应该广告
        if(getPlatformStatus(position) != 0){
            return;
        }

        // 判断展示策略
        if (!AdvertDisplayPolicy.shouldShowAd(position)) {
            return;
        }

        AdPlatform platform = selectPlatform(activity, position);
        if(platform != null){
            platform.loadAd(activity, position);
        }
    }

    /**
     * Holds at most one pending listener per position, and a later show for the same position
     * replaces it. The listener is held weakly so that parking it does not keep it reachable.
     */
    private SparseArray<WeakReference<AdCallbacks.AdShowListener>> mUnhandledCallbacks = new SparseArray<>();

    /**
     * Acts only for slots whose weight is 2. With a ready ad it shows at once; otherwise it parks
     * the listener and preloads, and onAdLoaded shows the ad when it arrives. If preload declines
     * to load, the listener stays parked until a later load for that slot succeeds.
     */
    @Override
    public void show(Activity activity, int position, AdCallbacks.AdShowListener listener) {
        if (config == null || config.getWeight(position) != 2) {
            return;
        }

        if (getPlatformStatus(position) == 2) {
            tryShow(activity, listener, position);
        } else {
            WeakReference<AdCallbacks.AdShowListener> callbackRef = new WeakReference<AdCallbacks.AdShowListener>(listener);
            mUnhandledCallbacks.put(position, callbackRef);
            preload(activity, position);
        }
    }

    @Override
    public void onAdLoaded(Activity activity, String platform, int position) {
        Log.v("Advert_Log", "广告拉取成功--- 平台:" + platform + " 位置:" + position);
        if(config == null){
            return;
        }
        // Shows only if the parked listener has not been garbage collected. The entry is then
        // removed so that a later load does not fire it again.
        if (config.getWeight(position) == 2 && mUnhandledCallbacks.get(position) != null && mUnhandledCallbacks.get(position).get() != null) {
            tryShow(activity, mUnhandledCallbacks.get(position).get(), position);
            mUnhandledCallbacks.remove(position);
        }
    }

    @Override
    public void onAdFailed(final Activity activity, final String platform, final int position, String errorMessage) {
        Log.v("Advert_Log", "广告拉取失败--- 平台:" + platform + " 位置:" + position + " 错误信息:" + errorMessage);
        if(config == null){
            return;
        }
        SparseArray<String> platformNames = config.getPlatforms(position);
        SparseIntArray counts = config.getCounts(position);
        // If the failing platform is the last configured one, the counter restarts at 0 so the
        // next preload begins with the first platform, and no retry is made now.
        if (platformNames == null || counts == null || platform.equalsIgnoreCase(platformNames.valueAt(platformNames.size() - 1))) {
            AdvertPrefs.setShowTimes(activity, position, 0);
        } else {
            // Otherwise the counter jumps to the end of the failing platform's range, which is the
            // first value of the next platform's range. Example: with counts 3 and 2 and a counter
            // of 1, the running total 3 exceeds 1, so the counter becomes 3 and selectPlatform
            // then picks the second platform.
            int shows = 0;
            int current = AdvertPrefs.getShowTimes(activity, position);
            for (int i = 0; i < platformNames.size(); i++) {
                int count = counts.valueAt(i);
                shows += count;
                if (shows > current) {
                    break;
                }
            }
            AdvertPrefs.setShowTimes(activity, position, shows);
            // 尝试下一个平台
            AdPlatform adPlatform = selectPlatform(activity, position);
            if(adPlatform != null) {
                adPlatform.loadAd(activity, position);
            }
        }
    }

    @Override
    public void onAdClicked(String platform, int position) {
        Log.v("Advert_Log", "广告点击事件发生--- 平台:" + platform + " 位置:" + position);
        if(listener != null){
            listener.onAdClicked(platform, position);
        }
    }

    //初始化
    public void init(@NonNull AdvertConfig config, AdvertListener l) {
        // With a null config the manager stays uninitialised, and most other calls return early.
        if (config == null) {
            return;
        }
        this.config = config;
        this.listener = l;
        initPlatforms();
    }

    public void setListener(AdvertListener l){
        this.listener = l;
    }

    /**
     * Clears all state and the singleton reference, so the next getInstance builds a fresh manager
     * that needs init again.
     */
    public void release(){
        platforms.clear();
        listener = null;
        config = null;
        instance = null;
    }

    /**
     * Applies only to the Facebook platform, which must already exist from init. Null or empty
     * lists are ignored.
     */
    public void setTestDevices(List<String> ids){
        if(ids == null || ids.size() <= 0){
            return;
        }
        AdPlatform en = platforms.get("facebook");
        if(en != null){
            ((FacebookPlatform)en).setTestDevices(ids);
        }
    }

    @Override
    public boolean tryShow(Context context, AdCallbacks.AdShowListener listener, int position) {
        if(config == null){
            return false;
        }
        if (!config.isSlotEnabled(position)) {
            return false;
        }
        // The ad is fetched and passed to the listener before markShown runs, because markShown
        // resets the platform's cache for the slot.
        AdPlatform platform = findReadyPlatform(position);
        if (platform != null) {
            Log.v("Advert_Log", "广告成功展示--- 位置=" + position);
            listener.onAdShown(platform.getAd(position), position);
            markShown(context, position, platform);
            return true;
        }
        return false;
    }
}
