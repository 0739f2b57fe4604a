/*
 * Serves launch ads for a slot from a locally cached collection rather than a live ad request, and
 * rotates through them using per-ad shown flags. setMtData stores a fresh collection in the static
 * field and on disk, carries over shown flags for matching ids, and pre-downloads the pictures
 * through GlideUtil. doLoadAdvert picks an ad whose picture is already cached on a background
 * task. doShowAdvert then binds that ad into the view, and a successful image load marks it shown
 * and saves the collection again. Every read and write of the static collection holds the
 * MTAdManager class lock, which the static synchronized methods share.
 */
package com.renvozo.hwbusinesskit.core.mt;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.google.gson.Gson;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.mt.bean.HWBusinessMtAd;
import com.renvozo.hwbusinesskit.core.mt.bean.HWBusinessMtAdCollection;
import com.renvozo.hwbusinesskit.core.utils.DiskCacheUtil;
import com.renvozo.hwbusinesskit.core.utils.GlideUtil;
import com.renvozo.hwbusinesskit.core.utils.SingleInstanceUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.utils.ThreadExecutorUtil;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 广告加载管理类
 *
 */
public class MTAdManager extends BaseAdManager<HWBusinessMtAd, Object> {
    /**
     * Disk cache key for the collection's JSON: setMtData and recordAdShowed write it,
     * getLocalData reads it and clearMtAdData removes it.
     */
    private static final String KEY_CACHE = "mt_ad_data";
    /**
     * Shared by all instances; filled from disk on the first load that finds it null, and replaced
     * by setMtData.
     */
    private static HWBusinessMtAdCollection mMTAdCollection;

    @Override
    protected void setExpirationTime() {
        mExpirationTime = 0;
    }

    @Override
    protected void doLoadAdvert(Context context) {
        // Loading runs on an executor thread, so both the success and the failure callback are
        // invoked from that thread rather than the caller's.
        ThreadExecutorUtil.executeTask(new Runnable() {
            @Override
            public void run() {
                synchronized (MTAdManager.class) {
                    // Disk is read only while the field is null; if the cache is empty or
                    // unparsable, it stays null and every later load reads disk again.
                    if (mMTAdCollection == null) {
                        mMTAdCollection = getLocalData();
                    }
                    // Only the "launch_ad" slot type yields a list, so any other type ends in
                    // failure 1205.
                    if (mMTAdCollection != null && null != getAdsByType(mMTAdCollection, mAdSlot.getMt_ad_type())) {
                        HWBusinessMtAd adData = getAdToShow(mMTAdCollection,mAdSlot.getMt_ad_type());
                        if(adData != null){
                             TestLog.log("美图待展示广告id：" + adData.getId());
                             // The chosen ad's loading_time becomes the display duration stored on
                             // mAdData.
                             mAdData.setShowTimeSecond(adData.getLoading_time());
                             onAdLoadSuccess(adData);
                             return;
                        }
                    }
                }
                // Reached when there is no collection, the type has no list, or no ad has a cached
                // picture; it is reported outside the lock.
                onAdLoadFail(1205,"无缓存广告");
            }
        });
    }

    /**
     * Picks an ad in two passes and changes flags in the shared collection. For example, with A
     * shown, B unshown but uncached and C unshown and cached, B is flagged shown and failed, its
     * download is requested, and C is returned. The flags reach disk only when recordAdShowed
     * saves the collection.
     */
    private HWBusinessMtAd getAdToShow(HWBusinessMtAdCollection collection,String type) {
        if (collection == null) {
            return null;
        }
        ArrayList<HWBusinessMtAd> ads = getAdsByType(collection,type);
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        // Once every ad has been shown, all flags are reset so the rotation starts over.
        boolean isAllShowed = true;
        for (HWBusinessMtAd adData : ads) {
            if (!adData.isShowed()) {
                isAllShowed = false;
            }
        }
        if (isAllShowed) {
            for (HWBusinessMtAd adData : ads) {
                adData.setShowed(false);
            }
        }
        //选择一个未展示的并且图片存在缓存的广告
        for (HWBusinessMtAd adData : ads) {
            if (!adData.isShowed()) {
                if (GlideUtil.hasCached(adData.getPicture())) {
                    TestLog.logGlide("MTAdManager", "getAdToShow():未展示-有缓存 url = " + adData.getPicture());
                    adData.setShowFailed(false);
                    return adData;
                }else {
                    TestLog.logGlide("MTAdManager", "getAdToShow():未展示-无缓存 url = " + adData.getPicture());
                    // Flagging an uncached ad as shown and failed skips it for the rest of this
                    // round and keeps it out of the fallback pass below.
                    adData.setShowFailed(true);
                    adData.setShowed(true);
                    // The download is requested so that a later load can find the picture cached.
                    GlideUtil.downloadOnly(adData.getPicture());
                    TestLog.log("广告图片未加载完成，重新尝试下载图片，广告id:" + adData.getId() + ", 图片地址：" + adData.getPicture());
                }
            }
        }
        //选择一个已展示成功的并且图片存在缓存的广告
        for (HWBusinessMtAd adData : ads) {
            // Fallback reuses any ad not flagged failed whose picture is cached, even one already
            // shown; null means no ad is ready.
            if (!adData.isShowFailed()) {
                if (GlideUtil.hasCached(adData.getPicture())) {
                    TestLog.logGlide("MTAdManager", "getAdToShow():已展示-有缓存 url = " + adData.getPicture());
                    adData.setShowFailed(false);
                    return adData;
                }
            }
        }
        return null;
    }

    /**
     * Only "launch_ad" maps to a list; any other type, including null, gives null.
     */
    private ArrayList<HWBusinessMtAd> getAdsByType(HWBusinessMtAdCollection collection, String type) {
        if (collection == null) {
            return null;
        }
        ArrayList<HWBusinessMtAd> ads = null;
        boolean isLaunchAd = "launch_ad".equals(type);
        if (isLaunchAd) {
            ads = collection.getLaunchAds();
        }
        return ads;
    }

    @Override
    protected void doLoadInterstitialAdvert(final Activity activity) {
        // Interstitials are not supported and are reported as load failure 1209.
        onAdLoadFail(1209, "未支持插屏广告");
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return false;
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView adView, final HWBusinessMtAd hwBusinessMtAd) {
        // Returns without any callback when any argument is null.
        if (context == null || adView == null || hwBusinessMtAd == null) {
            return;
        }
        mAdData.setAction(String.valueOf(hwBusinessMtAd.getAfter_action()));
        mAdData.setAdId(String.valueOf(hwBusinessMtAd.getId()));
        mAdData.setUrl(hwBusinessMtAd.getUrl());
        mAdData.setAdType("brand");

        NativeAdView nativeAdView = null;
        if (adView instanceof NativeAdView) {
            nativeAdView = (NativeAdView) adView;
        }
        adView.inflateContentView();
        adView.addContentView();
        adView.removeOldAdContentView();
        ImageView ivAdChoices = adView.getIvAdChoices();
        ImageView ivBackground = null;
        ImageView ivCover = null;
        ImageView ivBottom = null;
        if (nativeAdView != null) {
            ivBackground = nativeAdView.getIvBackground();
            ivCover = nativeAdView.getIvCover();
            ivBottom = nativeAdView.getIvBottom();
        }
        if (ivAdChoices != null) {
            ivAdChoices.setVisibility(View.GONE);
        }
        if (ivBottom != null) {
            ivBottom.setVisibility(View.GONE);
        }
        // The background view is preferred over the cover; an adView that is not a NativeAdView
        // has neither, so it ends in failure 1006.
        ImageView ivContent = ivBackground != null ? ivBackground : ivCover;

        if (ivContent != null) {
            // nativeAdView is non-null here because ivContent can only come from it.
            nativeAdView.setVisibility(View.VISIBLE);
            ivContent.setVisibility(View.VISIBLE);
            // Each click fires the click tracker URL before the base class is told of the click.
            ivContent.setOnClickListener(v -> {
                accessTrackerUrl(hwBusinessMtAd.getBlock_click());
                onAdClick();
            });

            TestLog.logGlide("MTAdManager", "load():thread = " + Thread.currentThread().getName() + ", url = " + hwBusinessMtAd.getPicture());
            // Uses the current Activity while its reference still holds one, and falls back to the
            // context passed in.
            GlideUtil.show(mCurrentActivity != null && mCurrentActivity.get() != null ? mCurrentActivity.get() : context,
                    hwBusinessMtAd.getPicture(), ivContent,
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            TestLog.logGlide("MTAdManager", "doShowAdvert()->onLoadFailed(): e = " + e);
                            onAdShowFailed(1010, "图片加载失败");
                            // Returning false leaves the failure to Glide's default handling as
                            // well.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            TestLog.logGlide("MTAdManager", "doShowAdvert()->onResourceReady():drawable = " + resource);
                            // The ad counts as shown only after its picture has actually loaded,
                            // so a failed display does not advance the rotation.
                            recordAdShowed(hwBusinessMtAd.getId());
                            onAdShowSuccess(hwBusinessMtAd, adView);
                            accessTrackerUrl(hwBusinessMtAd.getBlock_show());
                            // Returning false lets Glide set the drawable on the target itself.
                            return false;
                        }
                    });
        } else {
            onAdShowFailed(1006, "图片控件不存在");
        }
    }

    @Override
    protected void doShowInterstitialAdvert() {
        // Interstitials are not supported and are reported as show failure 1012.
        onAdShowFailed(1012, "未支持插屏广告");
    }

    /**
     * Sends a fire-and-forget GET with a new OkHttpClient; null or empty URLs are skipped and
     * network failures are ignored.
     */
    private void accessTrackerUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed to release its connection, since the body is never read.
                response.close();
            }
        });
    }

    @Override
    public void destroyInterstitialAd() {

    }

    /**
     * 缓存广告图片
     */
    private static void cacheAdPicture(List<HWBusinessMtAd> ads) {
        // Pre-downloads each picture so that getAdToShow can later find it cached.
        if (ads != null) {
            for (HWBusinessMtAd ad : ads) {
                GlideUtil.downloadOnly(ad.getPicture());
            }
        }
    }

    /**
     * Returns null when the cache is empty or the JSON fails to parse; parse exceptions are
     * printed, not thrown.
     */
    private static HWBusinessMtAdCollection getLocalData() {
        String cache = DiskCacheUtil.getCachedString(false, KEY_CACHE);
        if (TextUtils.isEmpty(cache)) {
            return null;
        }
        Gson gson = SingleInstanceUtil.getGson();
        HWBusinessMtAdCollection adCollection = null;
        try {
            adCollection = gson.fromJson(cache, HWBusinessMtAdCollection.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adCollection;
    }

    public static synchronized void setMtData(HWBusinessMtAdCollection mtData) {
        // Null input is ignored, and a collection without a launch list is ignored entirely, which
        // keeps the existing cache.
        if (mtData == null) {
            return;
        }
        if (mtData.getLaunchAds() != null) {
            TestLog.log("更新美图开屏广告缓存数据");
            ArrayList<HWBusinessMtAd> onlineLaunchAds = mtData.getLaunchAds();
            HWBusinessMtAdCollection localCollection = getLocalData();
            if (localCollection != null) {
                // Copies shown flags from the stored copy so the rotation survives an update.
                compareOnlineAndLocal(localCollection.getLaunchAds(), onlineLaunchAds);
            }
            mMTAdCollection = mtData;
            // Writes on the calling thread while holding the class lock, so the caller bears the
            // disk I/O.
            DiskCacheUtil.cacheStringOnCurrentThread(false, SingleInstanceUtil.getGson().toJson(mMTAdCollection), KEY_CACHE);
            cacheAdPicture(onlineLaunchAds);
        }
    }

    private static void compareOnlineAndLocal(List<HWBusinessMtAd> localAds, List<HWBusinessMtAd> onlineAds) {
        if (onlineAds == null || localAds == null) {
            return;
        }
        for (HWBusinessMtAd onlineAd : onlineAds) {
            for (HWBusinessMtAd localAd : localAds) {
                // Ads with an id not found locally keep whatever shown flag the new data carries.
                if (localAd.getId() == onlineAd.getId()) {
                    onlineAd.setShowed(localAd.isShowed());
                }
            }
        }
    }

    /**
     * Runs on the executor under the class lock and looks up the id in the collection current at
     * that moment, which setMtData may have replaced since the ad was picked.
     */
    private void recordAdShowed(final int adId) {
        ThreadExecutorUtil.executeTask(new Runnable() {
            @Override
            public void run() {
                synchronized (MTAdManager.class) {
                    ArrayList<HWBusinessMtAd> ads = getAdsByType(mMTAdCollection,mAdSlot.getMt_ad_type());
                    if (ads != null) {
                        for (HWBusinessMtAd ad : ads) {
                            if (ad.getId() == adId) {
                                ad.setShowed(true);
                                TestLog.logGlide("MTAdManager", "记录已经展示：" + ad.getPicture());
                                // Saves only if a disk entry still exists, so a cache removed by
                                // clearMtAdData is not recreated here.
                                if (DiskCacheUtil.hasCache(false, KEY_CACHE)) {
                                    DiskCacheUtil.cacheStringOnCurrentThread(false, SingleInstanceUtil.getGson().toJson(mMTAdCollection), KEY_CACHE);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    public static synchronized void clearMtAdData() {
        TestLog.log("线上无美图开屏广告，清除本地缓存");
        // Removes only the disk entry; the in-memory collection in mMTAdCollection is left as it
        // is.
        DiskCacheUtil.removeCacheOnCurrentThread(false, KEY_CACHE);
    }


}
