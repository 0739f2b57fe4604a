/*
 * Keeps three stored counters for every platform of an ad slot: remaining shows, shows so far
 * today and remaining loads. It uses them to pick which platform index a slot uses next. The
 * counters live in the preferences store under a key built from a prefix, the slot id and the
 * index, so they outlive this object, and a missing key reads as 0. Selection walks the platform
 * list in order and takes the first index whose counters still allow it, refilling from each
 * platform's configured show_times once none does. Managers built for a chosen platform are cached
 * per slot id, and each MultiAdManager is built with this helper passed in. The constructor and
 * updateData supply the previous Business, which updatePlatformShowInfo consults to tell whether a
 * slot's platforms changed.
 */
package com.renvozo.hwbusinesskit.core.helper;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.bean.Platform;
import com.renvozo.hwbusinesskit.core.config.HWBusinessSPConfig;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.manager.AdManagerFactory;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.multiad.MultiAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PlatformChooserHelper {

    private static final String KEY_PLATFORM_SHOW_TIMES = "KEY_PLATFORM_SHOW_TIMES"; // 保存每一个广告位的每个轮播状态(可展示次数)
    private static final String KEY_HAS_SHOW_TIMES = "KEY_HAS_SHOW_TIMES"; // 保存每一个广告位的每个轮播状态(已经展示的次数)
    private static final String KEY_PLATFORM_LOAD_TIMES = "KEY_PLATFORM_LOAD_TIMES"; // 保存每一个广告位的每个轮播状态(可加载次数)
    /**
     * Every availability check tests for a count above 0, so storing this value takes the platform
     * out of rotation until a refill writes the configured show_times back over it;
     * isAllPlatformLoadFailed tests for it directly with showTimes > -1.
     */
    private static final int LOAD_FAILED_RECORD = -1; // 加载失败，用于记录平台，保证不再处理该平台

    private HWBusinessSPConfig mSpConfig;
    private MTHWBusinessConfig mSdkConfig;
    /**
     * Entries are added by createAdManager only when a listener is given, and removed by
     * releaseAdManager or removeAdManager.
     */
    private Map<String, BaseAdManager> mAdManagers = new HashMap<>(); // 记录每个广告位的广告管理者
    private Map<String, MultiAdManager> mMultiAdManagers = new HashMap<>(); // 多种广告平台混合的管理者
    /**
     * Holds, per slot id, the last AdSlot whose platforms were recorded; updatePlatformShowInfo
     * compares against it before falling back to mOldData.
     */
    private Map<String, AdSlot> mRecordAdSlots = new HashMap<>(); // 记录每个广告位
    private Business mNewData; // 最新数据
    /**
     * Starts as the constructor's argument and is replaced by the previous mNewData on each later
     * updateData call.
     */
    private Business mOldData; // 上一份数据

    public PlatformChooserHelper(HWBusinessSPConfig spConfig, MTHWBusinessConfig sdkConfig, Business oldData) {
        mSpConfig = spConfig;
        mSdkConfig = sdkConfig;
        mOldData = oldData;
    }

    /**
     * 重置广告可展示次数，当每一个广告平台的可展示次数均用尽或已达到展示上限时，则重置
     */
    private boolean resetAdShowTimes(AdSlot adSlot) {
        // A platform counts as usable when its remaining shows are above 0 and it either has no
        // cap (getMaxShowTimes() of 0 or less) or has shown fewer times today than its cap; one
        // usable platform is enough to skip the refill.
        boolean isResetedAll = true;
        ArrayList<Platform> platforms = adSlot.getPlatforms();
        for (int i = 0; i < platforms.size(); i++) {
            if (getAdShowTimes(adSlot, i) > 0) {
                int max = platforms.get(i).getMaxShowTimes();
                if (max > 0) {
                    if (getAdHasShowTimes(adSlot, i) < max) {
                        isResetedAll = false;
                        break;
                    }
                    continue;
                }

                isResetedAll = false;
                break;
            }
        }

        // Only remaining shows are refilled; the shown-today count is kept, so a capped platform
        // stays excluded until resetIfDayChanged clears it.
        if (isResetedAll) {
            for (int i = 0; i < platforms.size(); i++) {
                setAdShowTimes(adSlot, i, platforms.get(i).getShow_times());
            }
        }
        return isResetedAll;
    }

    /**
     * 记录的广告位可展示次数减1
     */
    public synchronized void recordAdShowed(AdSlot adSlot, int platformIndex) {
        if (adSlot == null) {
            return;
        }

        int showTimes = getAdShowTimes(adSlot, platformIndex);
        // A count of 0 or below means this platform had nothing left, and the refill runs only
        // when no platform is usable. Example: show_times 3, stored 0, no other usable platform:
        // the refill writes 3, the next line stores 2, and the shown-today count goes up by one.
        if (showTimes - 1 < 0) {
            resetAdShowTimes(adSlot);
        }
        setAdShowTimes(adSlot, platformIndex, getAdShowTimes(adSlot, platformIndex) - 1);
        // The shown-today count is what the daily cap in choosePlatformOrder and
        // isAllPlatformLoadFailed is measured against.
        setAdHasShowTimes(adSlot, platformIndex, getAdHasShowTimes(adSlot, platformIndex) + 1);
        logPlatformShowInfo(adSlot);
    }

    /**
     * 记录的广告位加载成功
     */
    public synchronized void recordAdLoadSuccess(AdSlot adSlot, int platformIndex) {
        TestLog.log("记录加载成功");
        if (adSlot == null) {
            return;
        }

        // Clamped so repeated successes never push the count below 0, which keeps it distinct from
        // the -1 failure mark.
        int newTimes = getAdLoadTimes(adSlot, platformIndex) - 1;
        setAdLoadTimes(adSlot, platformIndex, newTimes < 0 ? 0 : newTimes);
        logPlatformLoadInfo(adSlot);
    }

    /**
     * 记录的广告位加载失败
     */
    public synchronized void recordAdLoadFailed(AdSlot adSlot, int platformIndex) {
        TestLog.log("记录加载失败");
        if (adSlot == null) {
            return;
        }

        // Marks both counters with -1, so neither the show nor the load selection picks this index
        // again until a refill rewrites them from the configured show_times.
        setAdShowTimes(adSlot, platformIndex, LOAD_FAILED_RECORD);
        setAdLoadTimes(adSlot, platformIndex, LOAD_FAILED_RECORD);
        logPlatformShowInfo(adSlot);
        logPlatformLoadInfo(adSlot);
    }

    /**
     * 更新广告位每一个平台的初始加载次数，若变化了平台，则更新广告位轮播信息
     *
     * @return 广告位的轮播信息是否变化了
     */
    public boolean updatePlatformLoadInfo(AdSlot adSlot) {
        TestLog.log("更新加载信息");
        if (adSlot == null || TextUtils.isEmpty(adSlot.getAd_slot_id())) {
            return false;
        }

        ArrayList<Platform> platforms = adSlot.getPlatforms();
        if (platforms == null || platforms.isEmpty()) {
            TestLog.log("异常，该广告位不包含广告平台信息：" + adSlot.getAd_slot_id());
            return false;
        }

        // The value is true when updatePlatformShowInfo found the slot's platforms changed and
        // re-initialized the counters; it is also what this method returns.
        boolean isHasNoChange = updatePlatformShowInfo(adSlot);
        if (!isHasNoChange) {
            // 若信息未变化，则在可展示次数用尽时重置
            resetAdShowTimes(adSlot);
        }

        // Load counters are seeded from the current remaining shows, so a platform marked -1 stays
        // -1 and one with no shows left starts with no loads.
        for (int i = 0; i < platforms.size(); i++) {
            int showTimes = getAdShowTimes(adSlot, i);
            setAdLoadTimes(adSlot, i, showTimes);
        }
        logPlatformLoadInfo(adSlot);

        return isHasNoChange;
    }

    /**
     * 更新广告位每一个平台的展示次数，若变化了平台，则更新广告位轮播信息
     *
     * @return 广告位的轮播信息是否变化了
     */
    private boolean updatePlatformShowInfo(AdSlot adSlot) {
        // The in-memory record wins over mOldData, so once a slot has been recorded the comparison
        // is against what this helper last stored rather than the previous Business.
        AdSlot oldAdSlot = mRecordAdSlots.get(adSlot.getAd_slot_id());
        if (oldAdSlot == null) {
            if (mOldData != null) {
                oldAdSlot = mOldData.getAdSlotById(adSlot.getAd_slot_id());
            }
        }

        // 未保存过广告位或广告位平台变化，则记录广告位每个广告状态
        if (!adSlot.hasSamePlatform(oldAdSlot)) {
            // Storing the new slot here means the next call with the same platforms finds a match
            // and leaves the counters alone.
            mRecordAdSlots.put(adSlot.getAd_slot_id(), adSlot);
            ArrayList<Platform> platforms = adSlot.getPlatforms();
            if (platforms != null) {
                for (int i = 0; i < platforms.size(); i++) {
                    // Re-initializing clears failure marks and today's shown count for every
                    // index, because the indexes may now refer to different platforms.
                    setAdShowTimes(adSlot, i, platforms.get(i).getShow_times());
                    setAdHasShowTimes(adSlot, i, 0);
                }
            }
            TestLog.log("更新广告位轮播信息：");
            logPlatformShowInfo(adSlot);
            return true;
        }

        return false;
    }

    /**
     * 设置广告位每个广告可加载的次数
     */
    private void setAdLoadTimes(AdSlot adSlot, int platformIndex, int times) {
        // The key joins prefix, slot id and index with no separator; for example, slot "s1" with
        // index 2 gives the prefix followed by "s12".
        String key = KEY_PLATFORM_LOAD_TIMES + adSlot.getAd_slot_id() + platformIndex;
        mSpConfig.putValue(key, times);
    }

    /**
     * 获取广告位每个广告可加载的次数
     */
    private int getAdLoadTimes(AdSlot adSlot, int platformIndex) {
        String key = KEY_PLATFORM_LOAD_TIMES + adSlot.getAd_slot_id() + platformIndex;
        // An absent key reads as 0, so a platform never recorded counts as having no loads left.
        return mSpConfig.getInt(key, 0);
    }

    /**
     * 设置广告位每个广告今天已展示的次数
     */
    private void setAdHasShowTimes(AdSlot adSlot, int platformIndex, int hasShowTimes) {
        String key = KEY_HAS_SHOW_TIMES + adSlot.getAd_slot_id() + platformIndex;
        mSpConfig.putValue(key, hasShowTimes);
    }

    /**
     * 获取广告位每个广告今天已展示的次数
     */
    private int getAdHasShowTimes(AdSlot adSlot, int platformIndex) {
        String key = KEY_HAS_SHOW_TIMES + adSlot.getAd_slot_id() + platformIndex;
        // Cleared to 0 for every index by resetIfDayChanged and by updatePlatformShowInfo when the
        // platforms change.
        return mSpConfig.getInt(key, 0);
    }

    /**
     * 设置广告位每个广告今天可展示的次数
     */
    private void setAdShowTimes(AdSlot adSlot, int platformIndex, int times) {
        String key = KEY_PLATFORM_SHOW_TIMES + adSlot.getAd_slot_id() + platformIndex;
        mSpConfig.putValue(key, times);
    }

    /**
     * 获取广告位每个广告今天可展示的次数
     */
    private int getAdShowTimes(AdSlot adSlot, int platformIndex) {
        String key = KEY_PLATFORM_SHOW_TIMES + adSlot.getAd_slot_id() + platformIndex;
        // The same 0 default applies: an unrecorded index is treated as exhausted, which then
        // triggers the refill in choosePlatformOrder.
        return mSpConfig.getInt(key, 0);
    }

    /**
     * 更新数据，之前的最新数据作为上一份数据保留
     */
    public synchronized void updateData(Business newData) {
        // On the first call mNewData is still null, so the constructor's oldData is kept as the
        // previous data.
        if (mNewData != null) {
            mOldData = mNewData;
        }

        mNewData = newData;
    }

    /**
     * 若改天，则重置当天广告位已展示次数
     */
    public void resetIfDayChanged(Business currBusiness) {
        // When the day has not changed nothing is written, not even the stored day.
        if (!StartUpAdvertConfig.isAnotherDay()) {
            return;
        }
        TestLog.log("第二天，重置广告位已展示次数");
        if (currBusiness != null) {
            ArrayList<AdSlot> ads = currBusiness.getAds();
            // All slots and indexes are cleared in one editor batch that is committed once; if the
            // slot list or the editor is null nothing is cleared, but the day is still stored
            // below.
            SharedPreferences.Editor editor = mSpConfig.getEditor();
            if (ads != null && editor != null) {
                for (AdSlot ad : ads) {
                    ArrayList<Platform> platforms = ad.getPlatforms();
                    if (platforms != null && platforms.size() > 0) {
                        for (int i = 0; i < platforms.size(); i++) {
                            // Only the shown-today counts are zeroed; remaining shows and loads
                            // keep their values.
                            editor.putInt(KEY_HAS_SHOW_TIMES + ad.getAd_slot_id() + i, 0);
                        }
                    }
                }
                editor.commit();
                TestLog.log("重置成功");
            }
        }
        // Reached even when currBusiness or the editor was null.
        StartUpAdvertConfig.setCurrentDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }

    /**
     * @param spaceID 广告位ID
     * @return 获取管理指定广告位的广告管理
     */
    public synchronized BaseAdManager getAdManager(String spaceID) {
        // An empty or null id returns null without touching the map.
        if (TextUtils.isEmpty(spaceID)) {
            return null;
        }

        return mAdManagers.get(spaceID);
    }

    /**
     * @param adSlot   广告位
     * @param listener 广告事件监听器
     * @return 管理广告位的内部数据请求 {@link BaseAdManager}
     */
    public synchronized BaseAdManager chooseAdPlatform(AdSlot adSlot, BaseAdManager.AdManagerListener listener) {
        if (adSlot == null || TextUtils.isEmpty(adSlot.getAd_slot_id())) {
            return null;
        }

        // A cached manager is returned without consulting the counters, so the choice made when it
        // was created stays in force until it is released or removed.
        BaseAdManager baseAdManager = getAdManager(adSlot.getAd_slot_id());
        if (baseAdManager != null) {
            // 若已存在该广告位的管理者则直接使用
            if (listener != null) {
                // A null listener leaves the existing one in place.
                baseAdManager.setAdManagerListener(listener);
            }
            return baseAdManager;
        }

        ArrayList<Platform> platforms = adSlot.getPlatforms();
        if (platforms == null || platforms.isEmpty()) {
            TestLog.log("异常，该广告位不包含广告平台信息：" + adSlot.getAd_slot_id());
            return null;
        }

        Platform platform = null;
        int index = -1;
        try {
            // choosePlatformOrder may re-initialize the counters and refill remaining shows before
            // choosing; its exception for "nothing available" becomes a null return here.
            index = choosePlatformOrder(adSlot);
            // The size check guards against an index past the end, leaving platform null for the
            // log below.
            if (platforms.size() > index) {
                platform = platforms.get(index);
            }
        } catch (Exception e) {
            TestLog.log("异常，该广告位未找到下一个轮播平台：" + adSlot.getAd_slot_id());
            return null;
        }

        if (platform == null) {
            TestLog.log("异常，该广告位未找到下一个轮播平台：" + adSlot.getAd_slot_id());
            return null;
        }

        return createAdManager(adSlot, platform.getPlatform(), platform.getType(), index, listener);
    }

    /**
     * @param adSlot 广告位
     * @return 当前广告位轮播策略中可以使用的平台坐标
     * @throws Exception 广告位无效或未找到可用的轮播平台
     */
    public synchronized int chooseAdPlatform(AdSlot adSlot) throws Exception {
        // Makes the same choice as the overload above but creates no manager; every failure is a
        // plain Exception with no message, and the cause is only logged.
        if (adSlot == null || TextUtils.isEmpty(adSlot.getAd_slot_id())) {
            throw new Exception();
        }

        ArrayList<Platform> platforms = adSlot.getPlatforms();
        if (platforms == null || platforms.isEmpty()) {
            TestLog.log("异常，该广告位不包含广告平台信息：" + adSlot.getAd_slot_id());
            throw new Exception();
        }

        try {
            return choosePlatformOrder(adSlot);
        } catch (Exception e) {
            TestLog.log("异常，该广告位未找到下一个轮播平台：" + adSlot.getAd_slot_id());
            throw new Exception();
        }
    }

    /**
     * 选择下一个可加载的平台，若全部平台可加载次数均已用尽，则按配置的展示次数重置
     *
     * @param adSlot   广告位
     * @param listener 广告事件监听器
     * @return 下一个可加载平台的内部数据请求 {@link BaseAdManager}
     */
    public synchronized BaseAdManager chooseNextLoadPlatform(AdSlot adSlot, BaseAdManager.AdManagerListener listener) {
        if (adSlot == null || TextUtils.isEmpty(adSlot.getAd_slot_id())) {
            return null;
        }

        ArrayList<Platform> platforms = adSlot.getPlatforms();
        if (platforms == null || platforms.isEmpty()) {
            TestLog.log("异常，该广告位不包含广告平台信息：" + adSlot.getAd_slot_id());
            return null;
        }

        // Only the load counters are consulted; remaining shows and daily caps play no part in
        // this choice.
        boolean isAllLoadTimesUsed = true;
        for (int i = 0; i < platforms.size(); i++) {
            if (getAdLoadTimes(adSlot, i) > 0) {
                isAllLoadTimesUsed = false;
                break;
            }
        }

        // Example: show_times [2, 1] with stored loads [0, -1] refills to [2, 1], and index 0 is
        // chosen; a platform whose show_times is 0 stays at 0 and is skipped.
        if (isAllLoadTimesUsed) {
            for (int i = 0; i < platforms.size(); i++) {
                setAdLoadTimes(adSlot, i, platforms.get(i).getShow_times());
            }
        }

        int index = -1;
        // The first index with loads left wins, so earlier platforms are always preferred.
        for (int i = 0; i < platforms.size(); i++) {
            if (getAdLoadTimes(adSlot, i) > 0) {
                index = i;
                break;
            }
        }

        // Unlike chooseAdPlatform, no cached manager is checked, and a new manager built with a
        // listener replaces whatever is cached for this slot.
        if (index != -1 && platforms.get(index) != null) {
            Platform platform = platforms.get(index);
            return createAdManager(adSlot, platform.getPlatform(), platform.getType(), index, listener);
        }

        TestLog.log("异常，该广告位未找到下一个加载平台：" + adSlot.getAd_slot_id());
        return null;
    }

    /**
     * @return 当前广告位轮播策略中可以使用的平台坐标
     * @throws Exception 广告位无效或未找到可用的轮播平台
     */
    private int choosePlatformOrder(AdSlot adSlot) throws Exception {
        if (adSlot == null || TextUtils.isEmpty(adSlot.getAd_slot_id())) {
            throw new Exception();
        }

        // 若不一致则将其更新
        updatePlatformShowInfo(adSlot);

        ArrayList<Platform> platforms = adSlot.getPlatforms();
        if (platforms == null || platforms.isEmpty()) {
            throw new Exception();
        }

        // 若当前轮播策略均为0或已经达到展示上限，则重置广告位可展示次数
        boolean isAllLoadFailed = true;
        // Uses the same usability test as resetAdShowTimes: remaining shows above 0 and, if
        // capped, shown today below the cap.
        for (int i = 0; i < platforms.size(); i++) {
            if (getAdShowTimes(adSlot, i) > 0) {
                int max = platforms.get(i).getMaxShowTimes();
                if (max > 0) {
                    if (getAdHasShowTimes(adSlot, i) < max) {
                        isAllLoadFailed = false;
                        break;
                    }
                    continue;
                }

                isAllLoadFailed = false;
                break;
            }
        }

        // Example: A has show_times 2 and no cap, B has show_times 1 and cap 5. With A stored at 0
        // and B at 1 but shown 5 times, neither is usable, so A is refilled to 2 and B to 1, and
        // the loop below returns 0.
        if (isAllLoadFailed) {
            for (int i = 0; i < platforms.size(); i++) {
                setAdShowTimes(adSlot, i, platforms.get(i).getShow_times());
            }
        }

        // Picks the first usable index after any refill; if every platform is capped out or
        // configured with show_times of 0, the exception below is thrown.
        for (int i = 0; i < platforms.size(); i++) {
            int maxShowTimes = platforms.get(i).getMaxShowTimes();
            if (maxShowTimes > 0) {
                if (getAdHasShowTimes(adSlot, i) < maxShowTimes && getAdShowTimes(adSlot, i) > 0) {
                    return i;
                }
            } else if (getAdShowTimes(adSlot, i) > 0) {
                return i;
            }
        }
        throw new Exception();
    }

    /**
     * @param adSlot         广告位
     * @param platformName   广告平台名字
     * @param placeID        广告平台类型
     * @param platformsIndex 广告平台轮播数组中该平台坐标
     * @param listener       广告事件监听器
     * @return 根据条件创建指定广告平台的内部数据请求 {@link BaseAdManager}
     */
    private BaseAdManager createAdManager(AdSlot adSlot, String platformName, String placeID, int platformsIndex, BaseAdManager.AdManagerListener listener) {
        if (adSlot == null || TextUtils.isEmpty(adSlot.getAd_slot_id()) || TextUtils.isEmpty(platformName)) {
            return null;
        }

        // The factory picks the implementation from the platform name and type; a null result is
        // returned as is and nothing is cached.
        BaseAdManager adManagerKit = AdManagerFactory.createAdManager(platformName, placeID);
        if (adManagerKit != null) {
            adManagerKit.init(adSlot, platformsIndex, mSdkConfig);
            adManagerKit.setAdManagerListener(listener);
            // Managers made without a listener are returned but not cached, so getAdManager will
            // not find them.
            if (listener != null) {
                mAdManagers.put(adSlot.getAd_slot_id(), adManagerKit);
            }
        }
        return adManagerKit;
    }

    /**
     * 释放指定广告位的内部数据请求 {@link BaseAdManager}
     *
     * @param spaceID 广告位
     */
    public synchronized void releaseAdManager(String spaceID) {
        BaseAdManager adManagerKit = mAdManagers.get(spaceID);
        if (adManagerKit != null) {
            // Detaches the listener before dropping the entry, whereas removeAdManager below only
            // drops the entry.
            adManagerKit.setAdManagerListener(null);
            mAdManagers.remove(spaceID);
        }
    }

    /**
     * 移除指定广告位的{@link BaseAdManager}
     *
     * @param spaceID 广告位
     */
    public synchronized void removeAdManager(String spaceID) {
        BaseAdManager adManagerKit = mAdManagers.get(spaceID);
        if (adManagerKit != null) {
            mAdManagers.remove(spaceID);
        }
    }

    /**
     * @param adSlot   广告位
     * @param listener 广告事件监听器
     * @return 获取{@link MultiAdManager}
     */
    public synchronized MultiAdManager getMultiAdManager(AdSlot adSlot, MultiAdManager.MultiAdManagerListener listener) {
        if (adSlot == null || TextUtils.isEmpty(adSlot.getAd_slot_id())) {
            return null;
        }

        // Keeps one MultiAdManager per slot id; an existing one gets the new listener even when it
        // is null, and a new one is given this helper.
        MultiAdManager multiAdManager = mMultiAdManagers.get(adSlot.getAd_slot_id());
        if (multiAdManager != null) {
            multiAdManager.setMultiAdManagerListener(listener);
        } else {
            multiAdManager = new MultiAdManager(adSlot, this, listener);
            mMultiAdManagers.put(adSlot.getAd_slot_id(), multiAdManager);
        }
        return multiAdManager;
    }

    /**
     * 移除指定广告位的{@link MultiAdManager}
     *
     * @param spaceID 广告位
     */
    public synchronized void removeMultiAdManager(String spaceID) {
        MultiAdManager multiAdManager = mMultiAdManagers.get(spaceID);
        if (multiAdManager != null) {
            mMultiAdManagers.remove(spaceID);
        }
    }

    /**
     * @return 全部平台均加载失败或不可再展示
     */
    public synchronized boolean isAllPlatformLoadFailed(AdSlot adSlot) {
        // A null slot, or one without platforms, counts as all failed.
        if (adSlot == null) {
            return true;
        }

        ArrayList<Platform> platforms = adSlot.getPlatforms();
        if (platforms == null || platforms.isEmpty()) {
            return true;
        }

        // 若配置中的广告平台展示次数全部为0，则视为全部失败
        boolean isShowTimeAllZero = true;
        for (Platform platform : platforms) {
            if (platform.getShow_times() > 0) {
                isShowTimeAllZero = false;
                break;
            }
        }

        if (isShowTimeAllZero) {
            return true;
        }

        boolean isAllLoadFailed = true;
        for (int i = 0; i < platforms.size(); i++) {
            Platform platform = platforms.get(i);

            int showTimes = getAdShowTimes(adSlot, i);
            // A stored 0 still counts as available here; only the -1 failure mark, a configured
            // show_times of 0 or a reached daily cap excludes a platform. Example: stored -1 with
            // show_times 3 is skipped, while stored 0 with show_times 3 and no cap makes the
            // result false.
            if (showTimes > -1 && platform.getShow_times() > 0) {
                if (platform.getMaxShowTimes() > 0) {
                    if (getAdHasShowTimes(adSlot, i) < platform.getMaxShowTimes()) {
                        isAllLoadFailed = false;
                        break;
                    }
                    continue;
                }

                isAllLoadFailed = false;
                break;
            }
        }

        return isAllLoadFailed;
    }

    /**
     * @param adSlot       广告位
     * @param showLoadInfo 是否打印轮播信息
     * @param isAdLoadData 是否打印加载信息
     */
    private void logPlatformInfo(AdSlot adSlot, boolean showLoadInfo, boolean isAdLoadData) {
        // Nothing is read from the preferences unless debug mode is on.
        if (!MTHWBusinessConfig.isDebug()) {
            return;
        }

        if (adSlot == null) {
            return;
        }

        ArrayList<Platform> platforms = adSlot.getPlatforms();
        if (platforms == null || platforms.isEmpty()) {
            TestLog.log("异常，丢失记录：" + adSlot.getAd_slot_id());
            return;
        }

        StringBuilder adShowStringBuilder = new StringBuilder();
        StringBuilder adLoadStringBuilder = new StringBuilder();

        adShowStringBuilder.append("轮播信息：").append(adSlot.getAd_slot_id()).append("：");
        adLoadStringBuilder.append("加载信息：").append(adSlot.getAd_slot_id()).append("：");
        for (int i = 0; i < platforms.size(); i++) {
            // Each show entry reads "platform:remaining,shownToday" and each load entry reads
            // "platform:remainingLoads".
            adShowStringBuilder.append(" ").append(platforms.get(i).getPlatform())
                    .append(":").append(getAdShowTimes(adSlot, i))
                    .append(",").append(getAdHasShowTimes(adSlot, i));
            adLoadStringBuilder.append(" ").append(platforms.get(i).getPlatform())
                    .append(":").append(getAdLoadTimes(adSlot, i));
        }

        if (showLoadInfo) {
            TestLog.log(adShowStringBuilder.toString());
        }
        if (isAdLoadData) {
            TestLog.log(adLoadStringBuilder.toString());
        }
    }

    private void logPlatformShowInfo(AdSlot adSlot) {
        logPlatformInfo(adSlot, true, false);
    }

    private void logPlatformLoadInfo(AdSlot adSlot) {
        logPlatformInfo(adSlot, false, true);
    }
}
