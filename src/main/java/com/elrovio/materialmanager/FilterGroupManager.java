package com.elrovio.materialmanager;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.renvozo.template.bean.FilterGroup;

import core.base.helper.AppInitUtil;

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
}
