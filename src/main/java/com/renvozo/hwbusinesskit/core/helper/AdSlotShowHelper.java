/*
 * Keeps a per-slot countdown in HWBusinessSPConfig, stored under the key prefix plus the slot id,
 * that decides when a slot's ad may be shown. Each slot is looked up in the current Business, and
 * unknown ids, empty ids or a null Business make every method do nothing or return false.
 * isReachIntervalTime reports a count of zero, countIntervalTime steps the count, and
 * clearIntervalTime forces it to zero.
 */
package com.renvozo.hwbusinesskit.core.helper;

import android.text.TextUtils;

import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.config.HWBusinessSPConfig;

/**
 * 广告位展示间隔计数
 */
public class AdSlotShowHelper {
    private static final String KEY_AD_SLOT_INTERVAL_TIMES = "KEY_AD_SLOT_INTERVAL_TIMES";
    private Business mBusiness;
    private HWBusinessSPConfig mSpConfig;

    public AdSlotShowHelper(HWBusinessSPConfig hwBusinessSPConfig, Business business) {
        mSpConfig = hwBusinessSPConfig;
        mBusiness = business;
    }

    /**
     * 校验广告位id
     *
     * @param id 广告位id
     *
     * @return 对应的广告位，不存在时为null
     */
    private synchronized AdSlot checkSlotId(String id) {
        if (TextUtils.isEmpty(id) ||
                mBusiness == null) {
            return null;
        }
        return mBusiness.getAdSlotById(id);
    }

    /**
     * 以环形计数器记录{{{advertisement.interval_times}}}，计数器归0时展示广告，
     * 此方法将计数器清零
     */
    public void clearIntervalTime(String hwAdSlotId) {
        AdSlot adSlot = checkSlotId(hwAdSlotId);
        if (adSlot == null) {
            return;
        }
        mSpConfig.putValue(KEY_AD_SLOT_INTERVAL_TIMES + hwAdSlotId, 0L);
    }

    /**
     * 广告位计数
     *
     * @param hwAdSlotId 广告位
     */
    public void countIntervalTime(String hwAdSlotId) {
        AdSlot adSlot = checkSlotId(hwAdSlotId);
        if (adSlot == null) {
            return;
        }

        // A negative interval_times turns counting off, and isReachIntervalTime then always
        // returns false for the slot.
        if (adSlot.getInterval_times() < 0) {
            return;
        }
        long useTime = mSpConfig.getLong(KEY_AD_SLOT_INTERVAL_TIMES + hwAdSlotId, 0);
        // With interval_times 3, the stored value goes 0, 3, 2, 1, 0 on successive calls, so after
        // a show the slot becomes reachable again on the fourth count.
        if (useTime <= 0) {
            mSpConfig.putValue(KEY_AD_SLOT_INTERVAL_TIMES + hwAdSlotId, adSlot.getInterval_times());
        } else {
            mSpConfig.putValue(KEY_AD_SLOT_INTERVAL_TIMES + hwAdSlotId, --useTime);
        }
    }

    /**
     * 是否达到预设的次数
     *
     * @param hwAdSlotId 广告位
     */
    public boolean isReachIntervalTime(String hwAdSlotId) {
        AdSlot adSlot = checkSlotId(hwAdSlotId);
        if (adSlot == null) {
            return false;
        }
        if (adSlot.getInterval_times() < 0) {
            return false;
        }
        return mSpConfig.getLong(KEY_AD_SLOT_INTERVAL_TIMES + adSlot.getAd_slot_id(), 0) == 0;
    }

    /**
     * 更新数据
     */
    public synchronized void updateData(Business business) {
        // Shares the lock with checkSlotId, so a lookup never sees the Business swapped mid-call.
        mBusiness = business;
    }
}
