/*
 * Builds an ad layout from Firebase Remote Config by copying the caller's default Business and
 * parsing one JSON value per ad slot, keyed by the slot id. Slots that fail to parse or are
 * switched off are dropped. Kept slots take their remote timings, style, cache mode and platform
 * list. The result is saved through LocalConfigHelper and passed to OnLoadListener. Parsing runs
 * in ThreadExecutorUtil tasks under the class lock, because in the CN region it can run twice:
 * once right after local defaults are applied, and again after a successful fetch.
 */
package com.renvozo.hwbusinesskit.core.helper;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.bean.Platform;
import com.renvozo.hwbusinesskit.core.bean.RemoteAdSlot;
import com.renvozo.hwbusinesskit.core.bean.RemotePlatform;
import com.renvozo.hwbusinesskit.core.listener.FirebaseListener;
import com.renvozo.hwbusinesskit.core.utils.SingleInstanceUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.utils.ThreadExecutorUtil;
import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;

public class RemoteConfigHelper {

    /**
     * 加载GoogleFirebase远程配置
     */
    public static void loadRemoteConfig(final Activity activity, final Business defaultBusiness,
                                        MTHWBusinessConfig config, final OnLoadListener onLoadListener,
                                        final FirebaseListener firebaseListener) {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.d();
        // The debug flag from MTHWBusinessConfig goes into the settings, which are applied before
        // any defaults or the fetch below.
        FirebaseRemoteConfigSettings firebaseRemoteConfigSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .a(MTHWBusinessConfig.isDebug())
                        .a();
        firebaseRemoteConfig.a(firebaseRemoteConfigSettings);

        // 预加载代码配置，方便使用
        if (MTHWBusinessConfig.getCountryCode().equals("CN")) {
            // A resource id of 0 means no defaults are configured, so none are applied and, for
            // CN, no early parse is queued.
            if (config.getFirebaseDefaultConfigCn() != 0) {
                TestLog.log("应用firebase中国区默认配置");
                firebaseRemoteConfig.a(config.getFirebaseDefaultConfigCn());

                // Only the CN branch parses from the defaults at once, so a CN caller's onSuccess
                // can fire twice: first with default-based values, then after a successful fetch.
                ThreadExecutorUtil.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (RemoteConfigHelper.class) { // 线程安全
                            Business business = readFireBaseRemoteConfig(firebaseRemoteConfig,
                                    defaultBusiness);
                            if (null != onLoadListener) {
                                onLoadListener.onSuccess(business);
                            }
                        }
                    }
                });
            }
        } else {
            if (config.getFirebaseDefaultConfig() != 0) {
                TestLog.log("应用firebase海外默认配置");
                firebaseRemoteConfig.a(config.getFirebaseDefaultConfig());
            }
        }

        // 刷新配置：debug默认无缓存时间即可拉取到，但是线上需要等待一段时间
        long cacheExpiration = MTHWBusinessConfig.isDebug() ? 0 : 3600; // in seconds.
        firebaseRemoteConfig
                .a(cacheExpiration)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            TestLog.log("fireBase拉取成功，开始解析:");
                            firebaseRemoteConfig.a();

                            if (firebaseListener != null) {
                                firebaseListener.onRemoteConfigFetched(firebaseRemoteConfig);
                            }

                            // 耗时操作，开子线程去做
                            ThreadExecutorUtil.executeTask(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (RemoteConfigHelper.class) { // 线程安全
                                        Business business = readFireBaseRemoteConfig(firebaseRemoteConfig,
                                                defaultBusiness);
                                        if (null != onLoadListener) {
                                            onLoadListener.onSuccess(business);
                                        }
                                    }
                                }
                            });
                        } else {
                            // A failed fetch only logs, so callers keep whatever they had,
                            // including the CN default-based result.
                            TestLog.log("异常，fireBase拉取失败");
                        }
                    }
                });
    }

    /**
     * 读取GoogleFirebase远程配置数据
     */
    private static Business readFireBaseRemoteConfig(FirebaseRemoteConfig remoteConfig, Business business) {
        // Null is passed straight to onSuccess by both callers, so listeners must accept a null
        // Business.
        if (remoteConfig == null || business == null || business.getAds() == null) {
            return null;
        }

        Gson gson = SingleInstanceUtil.getGson();

        // 通过clone实现深拷贝，保证线程安全（增加、删除、修改元素不对老对象产生副作用）
        Business newBusiness = business.clone();
        ArrayList<AdSlot> slots = newBusiness.getAds();
        if (slots == null || slots.isEmpty()) {
            return null;
        }

        // The wifi-only flag is global and is set before any slot is read, so it changes even when
        // every slot is later dropped.
        MTHWBusinessConfig.setWifiOnly(remoteConfig.a("business_network_wifiOnly"));

        // Removals are collected here and applied after the loop, because removing from slots
        // inside the for-each would throw ConcurrentModificationException.
        ArrayList<AdSlot> removedSlots = new ArrayList<>();

        // 读取广告位
        for (AdSlot adSlot : slots) {
            RemoteAdSlot remoteAdSlot = null;
            try {
                remoteAdSlot = gson.fromJson(remoteConfig.f(adSlot.getAd_slot_id()),
                        RemoteAdSlot.class);
            } catch (Exception e) {
                e.printStackTrace();
                TestLog.log("异常，fireBase数据异常；异常广告位：" + adSlot.getAd_slot_id() + "，内容：" + remoteConfig.f(adSlot.getAd_slot_id()));
            }

            // Both a thrown exception and a null parse drop the slot, and the continue skips the
            // per-slot log; a switched-off slot is still logged.
            if (null == remoteAdSlot) { // 如果解析失败，把这个广告位从列表移除
                removedSlots.add(adSlot);
                continue;
            } else if (!remoteAdSlot.isAd_switch()) { // 关闭了，把这个广告位从列表移除
                removedSlots.add(adSlot);
            } else { // 读取缓存方式、平台优先级、平台展示次数上限
                readRemoteAdSlot(adSlot, remoteAdSlot);
            }

            TestLog.logFirebase("fireBase配置：" + adSlot.getAd_slot_id(), remoteAdSlot, gson);
        }

        // 移除不具备广告缓存条件的广告位
        slots.removeAll(removedSlots);

        // 写入本地文件，作为本地默认配置
        LocalConfigHelper.writeLocalConfig(BaseApplication.a(), gson, newBusiness);

        return newBusiness;
    }

    /**
     * 读取远程广告位配置
     * 说明：只读取某些适宜远程拉取的字段，不是全部，其余字段需要本地配置来定义
     */
    private static void readRemoteAdSlot(AdSlot adSlot, RemoteAdSlot remoteAdSlot) {
        if (adSlot == null || remoteAdSlot == null) {
            return;
        }

        // firebase可以下发配置开关控制缓存与否
        if (isValidCacheMode(remoteAdSlot)) {
            adSlot.setMode(remoteAdSlot.getMode());
        }

        // These fields are copied without checks, so a field absent from the remote JSON
        // overwrites the local value with the RemoteAdSlot field's unset value.
        adSlot.setAd_switch(remoteAdSlot.isAd_switch());
        adSlot.setInterval_times(remoteAdSlot.getInterval_times());
        adSlot.setTag(remoteAdSlot.getTag());
        adSlot.setDiffTimeSecond(remoteAdSlot.getDiffTimeSecond());
        adSlot.setShowTimeSecond(remoteAdSlot.getShowTimeSecond());
        adSlot.setWaitTimeSecond(remoteAdSlot.getWaitTimeSecond());
        adSlot.setLink(remoteAdSlot.getLink());

        // 样式id
        adSlot.setStyle(remoteAdSlot.getStyle());

        // 读取平台
        // 1、只留下后台配置的平台，没有的抛弃；
        // 2、如果平台展示次数大于0则保留，否则移除
        ArrayList<Platform> platforms = new ArrayList<>();
        // The remote list decides which platforms stay and in what order. For example, remote
        // [facebook 3, admob 0, mopub 2] over local facebook and admob leaves only a facebook
        // clone with show_times 3: admob has 0 shows and mopub has no local match.
        ArrayList<RemotePlatform> remotePlatforms = remoteAdSlot.getPlatforms();
        if (remotePlatforms != null) {
            for (RemotePlatform rp : remotePlatforms) {
                if (rp == null || TextUtils.isEmpty(rp.getPlatform())) {
                    continue;
                }
                Platform platform = adSlot.getPlatform(rp.getPlatform(), rp.getType());
                if (null != platform && rp.getShow_times() > 0) {
                    Platform newPlatform = platform.clone(); // 生成新对象，避免出现多线程问题，即使可能性很小还是要考虑
                    newPlatform.setShow_times(rp.getShow_times());
                    newPlatform.setMaxShowTimes(rp.getMaxShowTimes());
                    platforms.add(newPlatform);
                }
            }
        }

        // A slot whose remote entry lists no platforms is kept, but with an empty platform list.
        adSlot.setPlatforms(platforms);
    }

    /**
     * 是否是有效的缓存开关
     */
    private static boolean isValidCacheMode(RemoteAdSlot remoteAdSlot) {
        return remoteAdSlot != null && ((remoteAdSlot.getMode() == 1) || (remoteAdSlot.getMode() == 2));
    }

    /**
     * onSuccess runs while the RemoteConfigHelper.class lock is held, so slow work there delays
     * any other parse waiting on that lock.
     */
    public interface OnLoadListener {

        void onSuccess(Business business);
    }
}
