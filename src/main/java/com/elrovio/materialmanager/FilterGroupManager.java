package com.elrovio.materialmanager;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.renvozo.template.bean.FilterGroup;

import core.base.helper.AppInitUtil;
import core.base.helper.FeatureGateUtil;

/**
 * The filter groups the user holds: the paid groups bought on this device.
 */
public class FilterGroupManager {

    private static final FilterGroupManager INSTANCE = new FilterGroupManager();

    public static FilterGroupManager getInstance() {
        return INSTANCE;
    }

    public boolean hasGroup(int groupNumber) {
        FilterGroup group = BeautyFilterManager.Companion.getInstance().getFilterGroupById(groupNumber);
        return group != null && AppInitUtil.isPurchased(group.getPaidInfo());
    }

    // The confirm screen's filter lock

    /** The filter store is read again on next use (after a purchase or a save). */
    public void refresh(android.content.Context context) {
    }

    /** A free group, a bought one, or any group for a subscriber. */
    public boolean isGroupUnlocked(int groupNumber) {
        if (FeatureGateUtil.isSubscribed()) {
            return true;
        }
        FilterGroup group = BeautyFilterManager.Companion.getInstance().getFilterGroupById(groupNumber);
        return group == null || group.getIsPaid() == 0 || hasGroup(groupNumber);
    }

    /** Made ready before a save (the groups are read from the filter manager when asked). */
    public void init(android.content.Context context) {
    }

    /** Let go when the editor is left (nothing is held between uses). */
    public void release(android.content.Context context) {
    }
}
