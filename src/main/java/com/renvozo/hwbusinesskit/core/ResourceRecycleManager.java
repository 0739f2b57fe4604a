/*
 * Keeps static references to ad container views per slot id so they can be torn down later, in one
 * of two stores: a single view per slot, or a list of the two most recent views per slot.
 * Recording a single view first recycles the one already stored for that slot. Recycling empties
 * each stored container, detaches it from its parent and drops the slot's entry. Both maps are
 * static, so every caller in the process shares them.
 */
package com.renvozo.hwbusinesskit.core;

import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google广告资源缓存管理
 */

public class ResourceRecycleManager {
    private static Map<String, ViewGroup> mGoogleAdViews=new HashMap<>();
    private static Map<String, List<ViewGroup>> mGoogleAdViewListMap = new HashMap<>();

    /**
     * 记录Google广告View
     */
    public static void recordGoogleAdView(String adSlotId, ViewGroup googleAdView, boolean needCacheList) {
        // A null or empty slot id is ignored, so neither map ever gets such a key.
        if (TextUtils.isEmpty(adSlotId)) {
            return;
        }
        if (needCacheList) {
            List<ViewGroup> viewGroupList = mGoogleAdViewListMap.get(adSlotId);
            if (viewGroupList == null) {
                viewGroupList = new ArrayList<>();
                mGoogleAdViewListMap.put(adSlotId, viewGroupList);
            }
            viewGroupList.add(googleAdView);
            // Caps the list at two: adding a third view drops the oldest from the list without
            // clearing or detaching it.
            if (viewGroupList.size() > 2) {
                viewGroupList.remove(0);
            }
        } else {
            // The previous single view for this slot is cleared and detached before the new one
            // replaces it.
            recycleGoogleAdView(adSlotId, false);
            mGoogleAdViews.put(adSlotId, googleAdView);
        }
    }

    /**
     * 回收Google广告View资源
     */
    public static void recycleGoogleAdView(String adSlotId, boolean needCacheList) {
        // If needCacheList is true but the slot has no list entry, control falls to the
        // single-view branch below.
        if (needCacheList && mGoogleAdViewListMap.containsKey(adSlotId)) {
            List<ViewGroup> viewGroupList = mGoogleAdViewListMap.get(adSlotId);
            if (viewGroupList != null && !viewGroupList.isEmpty()) {
                for (ViewGroup groupList : viewGroupList) {
                    if (groupList != null) {
                        groupList.removeAllViews();
                        // The cast assumes the parent is a ViewGroup.
                        ViewGroup parent = (ViewGroup) groupList.getParent();
                        if (parent != null) {
                            parent.removeView(groupList);
                        }
                    }
                }
                viewGroupList.clear();
            }
            mGoogleAdViewListMap.remove(adSlotId);
        } else {
            // The containsKey check means a slot recorded with a null view still has its entry
            // removed below.
            if (!mGoogleAdViews.containsKey(adSlotId)) {
                return;
            }
            ViewGroup viewGroup = mGoogleAdViews.get(adSlotId);
            if (viewGroup != null) {
                viewGroup.removeAllViews();
                ViewGroup parent = (ViewGroup) viewGroup.getParent();
                if (parent != null) {
                    parent.removeView(viewGroup);
                }
            }
            mGoogleAdViews.remove(adSlotId);
        }
    }
}
