/*
 * Supplies one server-to-server ad per ad slot. It prefers a locally cached ad that is unshown,
 * unexpired and has its media downloaded, and otherwise fetches a fresh list from the s2s
 * endpoint. loadAd works on a new thread: getLocalData reads the shared in-memory map and falls
 * back to the disk cache. If no local ad qualifies, loadOnlineAd sends a signed request and
 * analyzeOnlineData parses, filters and stores the list in memory and on disk, then reports its
 * first ad. checkAdImg decides per ad type whether the media is ready, downloadAdImg fetches it
 * through Glide, and recordAdShowed marks an ad shown so later loads skip it.
 */
package com.renvozo.hwbusinesskit.core.s2s;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sAd;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sAdCollection;
import com.renvozo.hwbusinesskit.core.utils.DiskCacheUtil;
import com.renvozo.hwbusinesskit.core.utils.GlideUtil;
import com.renvozo.hwbusinesskit.core.utils.SingleInstanceUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.secret.MtSecret;

import lib.common.net.http.HttpClient;
import lib.common.net.http.HttpParams;
import lib.common.net.http.HttpResponse;
import lib.common.util.core.HashUtils;
import lib.common.util.tools.app.PackageUtils;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;
import com.renvozo.beautyplusme.common.utils.NetworkUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Kit s2s广告控制器
 */
public class S2sAdController {

    /**
     * 缓存S2S广告数据Key
     */
    private static final String KEY_CACHE = "hw_business_s2s_ad_data";

    /**
     * Sent as preferCounter, the number of ads the request asks the server to return.
     */
    private static final String S2S_AD_COUNT = "3";

    private static final String S2S_OS_ANDROID = "android";

    /**
     * Used when MTHWBusinessConfig.isDebug() is false; S2S_URL_TEST is used otherwise.
     */
    private static final String S2S_URL = "https://api.example/s2s/data";

    private static final String S2S_URL_TEST = "http://preapi.example/s2s/data";

    /**
     * 用于缓存来自s2s服务端获取的、过滤并初步处理后的广告数据。Key值是广告位id。
     */
    private static Map<String, S2sAdCollection> mS2sAdCollections = Collections.synchronizedMap(new HashMap<>());

    /**
     * Adds the secret and timestamp params. The password is six characters of the token's hash,
     * taken at positions 2, 4, 7, 9, 12 and 22, followed by the current hour in GMT+08 as two
     * digits. MtSecret.decode(token, password) becomes the secret. An empty token adds neither
     * param.
     */
    private static void addTimestampSecret(String token, HttpParams params) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        final String hash = HashUtils.hash(token);
        String secret = "" + hash.charAt(2);
        secret = secret + hash.charAt(4);
        secret = secret + hash.charAt(7);
        secret = secret + hash.charAt(9);
        secret = secret + hash.charAt(12);
        secret = secret + hash.charAt(22);

        final long timestamp = System.currentTimeMillis();
        // The fixed GMT+08 zone makes the hour independent of the device's zone, so 06:30 UTC
        // always gives "14". It is formatted from the same millisecond value that is sent as the
        // timestamp, so the two agree.
        SimpleDateFormat format = new SimpleDateFormat("HH", new Locale("en"));
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        final String hour = format.format(new Date(timestamp));

        final String password = secret + hour;
        final String decode = MtSecret.decode(token, password);
        params.addParam("secret", decode);
        // The timestamp is sent in seconds, so 1234567 ms becomes "1234".
        params.addParam("timestamp", String.valueOf(timestamp / 1000));
    }

    /**
     * Turns the HTTP response into exactly one listener outcome for the first ad. A null response,
     * a Gson exception or a null parse result reports onFailed. Otherwise the list is filtered,
     * and if any ads remain, the collection replaces the slot's local data and the first ad is
     * delivered.
     */
    private static void analyzeOnlineData(final AdSlot adSlot, @Nullable HttpResponse response, @Nullable S2sAdListener listener) {
        if (response == null) {
            if (listener != null) {
                listener.onFailed("s2s服务器数据异常，广告位：" + adSlot.getAd_slot_id() + "，无响应内容");
            }
            return;
        }
        S2sAdCollection s2sAdCollection;
        try {
            String body = response.getBody();
            TestLog.log("s2s服务端返回数据，广告位：" + adSlot.getAd_slot_id() + "，内容：" + body);
            s2sAdCollection = SingleInstanceUtil.getGson().fromJson(body, S2sAdCollection.class);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed("s2s服务器数据解析异常");
            }
            return;
        }
        if (s2sAdCollection == null) {
            if (listener != null) {
                listener.onFailed("s2s服务器数据解析异常");
            }
            return;
        }
        // Filtering runs before the empty check. A response whose ads are all interstitial, or of
        // types the slot does not accept, is reported as a failure.
        filterAndPackingAd(adSlot, s2sAdCollection);
        final ArrayList<S2sAd> ads = s2sAdCollection.getData();
        if (ads == null || ads.isEmpty()) {
            if (listener != null) {
                listener.onFailed("s2s服务器数据异常");
            }
        } else {
            // The list is stored before any download, so the next loadAd can reuse it.
            setLocalData(adSlot.getAd_slot_id(), s2sAdCollection);
            S2sAd showAd = ads.get(0);
            // If the first ad's media is already cached, it is delivered at once. Otherwise
            // delivery waits for the Glide callback in downloadAdImg, which reports onFailed if
            // the download fails.
            if (checkAdImg(showAd)) {
                TestLog.logGlide("S2sAdController", "analyzeOnlineData():广告有缓存 " + showAd.getAd_id());
                if (listener != null) {
                    listener.onLoaded(showAd);
                }
            } else {
                TestLog.logGlide("S2sAdController", "analyzeOnlineData():广告无缓存 " + showAd.getAd_id());
                downloadAdImg(showAd, listener, true);
            }
            // Starts background downloads for the ads whose media is not yet cached, so a later
            // loadAd can serve them from cache.
            preloadAdImg(ads);
        }

    }

    /**
     * Caches a video ad's video_url to disk on a background thread. When the config is wifi-only,
     * this happens only while wifi is connected.
     */
    private static void cacheVideo(@Nullable S2sAd ad) {
        if ("video".equals(ad.getAd_type()) && !TextUtils.isEmpty(ad.getVideo_url())) {
            if (!MTHWBusinessConfig.isWifiOnly() || NetworkUtils.isWifiConnected(BaseApplication.getApplication())) {
                DiskCacheUtil.cacheUrlOnThread(false, ad.getVideo_url());
            }
        }
    }

    /**
     * Decides whether an ad can be shown now by checking Glide's cache for the images its type
     * needs. Native needs both logo and image, banner only the logo, and brand and video only the
     * image. Interstitial and unknown types are never ready. For video, a missing video file
     * starts a disk download as a side effect, but readiness depends only on the image.
     */
    private static boolean checkAdImg(@Nullable S2sAd ad) {
        if (ad == null) {
            return false;
        }

        if ("native".equals(ad.getAd_type())) {
            return GlideUtil.hasCached(ad.getLogo_url()) && GlideUtil.hasCached(ad.getImage_url());
        } else if ("banner".equals(ad.getAd_type())) {
            return GlideUtil.hasCached(ad.getLogo_url());
        } else if ("brand".equals(ad.getAd_type())) {
            return GlideUtil.hasCached(ad.getImage_url());
        } else if ("interstitial".equals(ad.getAd_type())) {
            return false;
        } else if ("video".equals(ad.getAd_type())) {
            if (!hasVideoCache(ad)) {
                cacheVideo(ad);
            }
            return GlideUtil.hasCached(ad.getImage_url());
        }

        return false;
    }

    /**
     * Copies the showed flag from each online ad onto every local ad with the same non-empty id.
     * Local ads with no match keep their flag, and a null list on either side does nothing.
     */
    private static void compareOnlineAndLocal(final ArrayList<S2sAd> onlineAdList, final ArrayList<S2sAd> localAdList) {
        if (localAdList == null || onlineAdList == null) {
            return;
        }
        for (S2sAd localAd : localAdList) {
            for (S2sAd onlineAd : onlineAdList) {
                String id = onlineAd.getAd_id();
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                if (id.equals(localAd.getAd_id())) {
                    localAd.setShowed(onlineAd.isShowed());
                }
            }
        }
    }

    /**
     * Downloads the media an ad's type needs through Glide and reports the result of one tracked
     * download to adListener: onLoaded on success, onFailed on failure. For native ads the logo is
     * fetched untracked, and only the image's result is reported. For interstitial and unknown
     * types nothing is downloaded, so the listener is never called.
     */
    private static void downloadAdImg(@Nullable S2sAd ad, @Nullable S2sAdListener adListener, final boolean wait) {
        TestLog.log("下载广告图片和视频-广告类型：" + ad.getAd_type()
                + " 是否同步下载：" + wait
                + " 广告视频链接：" + ad.getVideo_url());
        RequestListener requestListener = new RequestListener<File>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                TestLog.logGlide("S2sAdController", "downloadAdImg()->onLoadFailed()");
                if (adListener != null) {
                    adListener.onFailed("s2s广告图片下载失败");
                }
                // Returning true tells Glide the event was handled here, so the target gets no
                // callback of its own; onResourceReady below does the same.
                return true;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                TestLog.logGlide("S2sAdController", "downloadAdImg()->onResourceReady():file = " + resource);
                if (adListener != null) {
                    adListener.onLoaded(ad);
                }
                return true;
            }
        };
        if ("native".equals(ad.getAd_type())) {
            GlideUtil.downloadOnly(ad.getLogo_url());
            GlideUtil.downloadOnly(ad.getImage_url(), requestListener);
        } else if ("banner".equals(ad.getAd_type())) {
            GlideUtil.downloadOnly(ad.getLogo_url(), requestListener);
        } else if ("brand".equals(ad.getAd_type())) {
            GlideUtil.downloadOnly(ad.getImage_url(), requestListener);
        } else if ("interstitial".equals(ad.getAd_type())) {
            // 插屏广告不下载
        } else if ("video".equals(ad.getAd_type())) {
            GlideUtil.downloadOnly(ad.getImage_url(), requestListener);
            if (!hasVideoCache(ad)) {
                cacheVideo(ad);
            }
        }
    }

    /**
     * Removes, in place, every ad whose type the slot does not accept and every interstitial ad.
     * Each kept ad's non-zero expiration_time is converted from seconds to milliseconds so it
     * compares directly with System.currentTimeMillis(); for example, 1700000000 becomes
     * 1700000000000. Zero stays zero, which loadAd treats as no expiry. Running this twice on the
     * same collection would multiply by 1000 again.
     */
    private static void filterAndPackingAd(final AdSlot adSlot, final S2sAdCollection adCollection) {
        ArrayList<S2sAd> ads = adCollection.getData();
        if (ads == null) {
            return;
        }
        ArrayList<S2sAd> moveAds = new ArrayList<>();
        for (S2sAd ad : ads) {
            if (!adSlot.containsType(ad.getAd_type())) {
                moveAds.add(ad);
            } else {
                if ("interstitial".equals(ad.getAd_type())) {
                    moveAds.add(ad);
                } else {
                    if (ad.getExpiration_time() != 0) {
                        ad.setExpiration_time(ad.getExpiration_time() * 1000);
                    }
                }
            }
        }
        // Removals are collected first and applied after the loop, because removing during the
        // for-each would throw ConcurrentModificationException.
        ads.removeAll(moveAds);
    }

    /**
     * 获取缓存的s2s广告位本地数据。重要：要放在子线程获取
     */
    private static S2sAdCollection getLocalData(final String adSlotId) {
        if (TextUtils.isEmpty(adSlotId)) {
            return null;
        }
        // Memory is checked first. On a miss, the disk entry under KEY_CACHE plus the slot id is
        // parsed and put into the map, so later calls skip the disk. If the parse yields null,
        // null is stored and the next call reads the disk again.
        S2sAdCollection localCollection = mS2sAdCollections.get(adSlotId);
        if (localCollection == null) {
            try {
                String localString = DiskCacheUtil.getCachedString(false, KEY_CACHE + adSlotId);
                localCollection = SingleInstanceUtil.getGson().fromJson(localString, S2sAdCollection.class);
                mS2sAdCollections.put(adSlotId, localCollection);
            } catch (Exception e) {
                e.printStackTrace();
                localCollection = null;
            }
        }
        return localCollection;
    }

    /**
     * True only when the ad has a video_url and that url is already in the disk cache.
     */
    private static boolean hasVideoCache(S2sAd ad) {
        return !TextUtils.isEmpty(ad.getVideo_url()) && DiskCacheUtil.hasCache(false, ad.getVideo_url());
    }

    /**
     * Fails at once, on the caller's thread, for a null slot or an empty slot id. Otherwise all
     * further work runs on a new thread, so the listener calls made here and in loadOnlineAd
     * arrive off the caller's thread.
     */
    public static void loadAd(final AdSlot adSlot, final S2sAdListener listener) {
        if (adSlot == null || TextUtils.isEmpty(adSlot.getAd_slot_id())) {
            if (listener != null) {
                listener.onFailed("广告位不存在");
            }
            return;
        }

        //1、获取本地广告
        new Thread(() -> {
            // Read on the worker thread because getLocalData may go to disk.
            S2sAdCollection localCollection = getLocalData(adSlot.getAd_slot_id());

            if (localCollection == null || localCollection.getData() == null) {
                loadOnlineAd(adSlot, listener);
            } else {
                //2、进行本地广告的校验、图片校验和视频校验
                ArrayList<S2sAd> localAdList = localCollection.getData();
                // Ads are tried in list order, and the first unshown, unexpired ad with cached
                // media wins. For example, with expiration_time 5000, an ad is still valid at
                // currentTimeMillis 5000 and expired at 5001. If none qualifies, the loop falls
                // through to an online fetch.
                for (S2sAd localAd : localAdList) {
                    //进行本地广告校验
                    if (!localAd.isShowed() && (localAd.getExpiration_time() == 0
                            || System.currentTimeMillis() <= localAd.getExpiration_time())) {
                        //图片校验
                        if (checkAdImg(localAd)) {
                            TestLog.logGlide("S2sAdController", "loadAd():广告有缓存 " + localAd.getAd_id());
                            if (listener != null) {
                                listener.onLoaded(localAd);
                            }
                            return;
                        } else {
                            TestLog.logGlide("S2sAdController", "loadAd():广告无缓存 " + localAd.getAd_id());
                            TestLog.log("id为：" + localAd.getAd_id() + "的广告图片未下载成功");
                        }
                    } else {
                        TestLog.log("id为：" + localAd.getAd_id() + "的广告已展示或已过期");
                    }
                }
                //3、拉取线上s2s广告数据
                loadOnlineAd(adSlot, listener);
            }
        }).start();
    }

    /**
     * Builds the query for the slot from the config and device info, runs it synchronously on the
     * calling thread, and hands the response to analyzeOnlineData. A missing s2s app id fails
     * before any request is made, and an exception from the HTTP call is reported as onFailed.
     */
    private static void loadOnlineAd(final AdSlot adSlot, final S2sAdListener listener) {
        TestLog.log("开始获取线上s2s广告数据，广告位：" + adSlot.getAd_slot_id());
        if (TextUtils.isEmpty(MTHWBusinessConfig.getS2SAppId())) {
            if (listener != null) {
                listener.onFailed("未设置s2s AppId");
            }
            return;
        }
        HttpParams params = new HttpParams();
        String url;
        if (MTHWBusinessConfig.isDebug()) {
            url = S2S_URL_TEST;
        } else {
            url = S2S_URL;
        }
        params.setUrl(url);
        params.addParam("softid", MTHWBusinessConfig.getS2SAppId());
        params.addParam("slotid", adSlot.getAd_slot_id());//广告位id
        params.addParam("preferCounter", S2S_AD_COUNT);//偏好返回个数
        params.addParam("gaid", MTHWBusinessConfig.getGaid());//谷歌广告id
        params.addParam("brand", DimensionUtils.getBrand());//硬件
        params.addParam("model", DimensionUtils.getModel());//型号
        params.addParam("os", S2S_OS_ANDROID);//操作系统
        params.addParam("osv", DimensionUtils.getOsVersion());//操作系统版本
        params.addParam("language", Locale.getDefault().toString());//语言地区
        params.addParam("area", MTHWBusinessConfig.getCountryCode());//区域
        params.addParam("network", NetworkUtils.isWifiConnected(BaseApplication.getApplication()) ? "wifi" : "mobile");//正在使用的网络类型：mobile-移动网络、wifi-Wifi
        params.addParam("appversion", PackageUtils.getAppVersion());//app的版本号
        // dnt is "1" when the user limits ad tracking and "0" otherwise.
        params.addParam("dnt", MTHWBusinessConfig.isIsLimitAdTrackingEnabled() ? "1" : "0");//广告跟踪。0-不限制
        if (MTHWBusinessConfig.isIsLimitAdTrackingEnabled()) {
            TestLog.log("用户限制广告跟踪");
        }
        params.addParam("gender", MTHWBusinessConfig.getUserGender());
        // The token is the current time in milliseconds as text, and the same string seeds the
        // secret in addTimestampSecret.
        long currentTime = System.currentTimeMillis();
        params.addParam("token", String.valueOf(currentTime));
        addTimestampSecret(String.valueOf(currentTime), params);
        HttpResponse response;
        try {
            response = HttpClient.getInstance().execute(params);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed("s2s服务器数据获取异常");
            }
            return;
        }
        analyzeOnlineData(adSlot, response, listener);
    }

    /**
     * Starts listener-less downloads for every non-null ad whose media checkAdImg finds uncached.
     * For video ads, checkAdImg itself may already have started the video cache.
     */
    private static void preloadAdImg(ArrayList<S2sAd> ads) {
        if (ads == null) {
            return;
        }
        for (S2sAd onlineAd : ads) {
            if (onlineAd == null) {
                continue;
            }
            if (!checkAdImg(onlineAd)) {
                //没有缓存直接进行预下载
                TestLog.logGlide("S2sAdController", "preloadAdImg():无缓存所以进行预加载");
                downloadAdImg(onlineAd, null, false);
            }
        }
    }

    /**
     * 记录广告已展示
     *
     * @param slotId 广告位id
     * @param showed 已展示的广告
     */
    public static void recordAdShowed(final String slotId, @Nullable S2sAd showed) {
        if (TextUtils.isEmpty(slotId)) {
            return;
        }
        // Like loadAd's read, this may go to disk. The flag is set on the shared in-memory
        // collection, so loadAd skips the ad from then on.
        S2sAdCollection localCollection = getLocalData(slotId);

        if (localCollection == null) {
            return;
        }

        ArrayList<S2sAd> adList = localCollection.getData();
        if (adList != null) {
            for (S2sAd ad : adList) {
                // Only the first matching ad that is not yet shown is updated. A null showed, an
                // unknown or empty id, or an already shown ad changes nothing.
                if (showed != null && !TextUtils.isEmpty(ad.getAd_id()) && ad.getAd_id().equals(showed.getAd_id()) && !ad.isShowed()) {
                    ad.setShowed(true);
                    // The disk copy is rewritten only if one already exists; for slots with no
                    // disk entry, the flag is kept only in memory.
                    if (DiskCacheUtil.hasCache(false, KEY_CACHE + slotId)) {
                        DiskCacheUtil.cacheStringOnCurrentThread(false, SingleInstanceUtil.getGson().toJson(localCollection), KEY_CACHE + slotId);
                    }
                    return;
                }
            }
        }
    }

    /**
     * 设置本地s2s广告位数据
     */
    private static void setLocalData(final String adSlotId, final S2sAdCollection adCollection) {
        // An empty id or a null collection stores nothing.
        if (TextUtils.isEmpty(adSlotId) || adCollection == null) {
            return;
        }
        // Memory and disk are both replaced wholesale, so showed flags from the previous list for
        // this slot are dropped. The disk write runs on the calling thread.
        mS2sAdCollections.put(adSlotId, adCollection);
        DiskCacheUtil.cacheStringOnCurrentThread(false, SingleInstanceUtil.getGson().toJson(adCollection), KEY_CACHE + adSlotId);
    }
}
