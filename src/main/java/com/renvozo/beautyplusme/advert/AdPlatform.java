/*
 * Base class for one ad network that keeps per-slot state in three sparse arrays: a status (0
 * none, 1 loading, 2 loaded), the loaded ad and its load time. loadAd marks the slot as loading
 * and delegates to the subclass's doLoadAd. The subclass's network callbacks end in onAdSuccess or
 * onAdFailure, which update the state and notify the event listener. mapAdType reports the status
 * but treats ads older than an hour as absent.
 */
package com.renvozo.beautyplusme.advert;

import android.app.Activity;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.renvozo.beautyplusme.advert.config.AdvertConfig;
import com.renvozo.beautyplusme.common.utils.NetworkUtils;

public abstract class AdPlatform<T> implements AdListeners.AdSlotListener {
    private SparseIntArray statuses = new SparseIntArray();
    private SparseArray ads = new SparseArray();
    private SparseArray loadTimes = new SparseArray();

    protected AdListeners.AdEventListener listener;

    protected AdvertConfig config;

    public AdPlatform(AdListeners.AdEventListener listeners, AdvertConfig config){
        this.listener = listeners;
        this.config = config;
    }

    /**
     * A slot counts as expired when no load time is stored or more than 60*60*1000 = 3,600,000 ms
     * (one hour) have passed. Only onAdSuccess records a time, so a slot that is loading with no
     * earlier success also reads as expired.
     */
    private boolean isExpired(int position){
        Object object = loadTimes.get(position);
        long time = 0;
        if(object != null){
            time = ((Long)object).longValue();
        }
        return object == null || (System.currentTimeMillis() - time) > 60*60*1000;
    }

    /**
     * 映射相对广告状态值
     */
    @Override
    public int mapAdType(int position) {
        int status = statuses.get(position);
        // 判断缓存时间是否过期，过期则认为无广告
        if(isExpired(position)){
            return 0;
        }
        return status;
    }

    protected String getAdUnitId(String platform, int position){
        return config.getAdUnitId(platform,  position);
    }

    /**
     * 加载广告，如果网络不给力，不执行加载
     */
    @Override
    public void loadAd(Activity activity, int position) {
        // Returns without changing any state unless getNetworkType reports 1.
        if (NetworkUtils.getNetworkType(activity) != 1) {
            return;
        }

        // 标记加载中状态
        statuses.put(position, 1);

        doLoadAd(activity, position);
    }

    /**
     * State is stored before notifying because the listener may show the ad right away and read it
     * through getAd.
     */
    protected void onAdSuccess(Activity activity, String platform, int position, T data) {
        statuses.put(position, 2);
        ads.put(position, data);
        loadTimes.put(position, System.currentTimeMillis());
        if (listener != null) {
            listener.onAdLoaded(activity, platform, position);
        }
    }

    /**
     * The status is cleared before notifying so that a retry started by the listener begins from
     * an empty slot.
     */
    protected void onAdFailure(Activity activity, String platform, int position, String errorMessage) {
        statuses.put(position, 0);
        if (listener != null) {
            listener.onAdFailed(activity, platform, position, errorMessage);
        }
    }

    /**
     * 重置该广告状态
     */
    protected void reset(int position) {
        statuses.delete(position);
        ads.remove(position);
        loadTimes.remove(position);
    }

    protected abstract void doLoadAd(Activity activity, int position);

    protected void notifyClick(String platform, int position){
        if(listener != null){
            listener.onAdClicked(platform, position);
        }
    }

    public Object getAd(int position){
        return ads.get(position);
    }

}
