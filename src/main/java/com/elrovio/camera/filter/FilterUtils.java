package com.elrovio.camera.filter;

import android.content.Context;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.renvozo.template.bean.FilterGroup;

/**
 * Rules the camera applies to filters and filter groups.
 */
public class FilterUtils {

    /** A filter that is not loaded has no face effect to show. */
    public static boolean isFaceEffectDisabled(int filterId) {
        return BeautyFilterManager.Companion.getInstance().getFilterById(filterId) == null;
    }

    /** The camera tips a group's filters when the group is a paid one. */
    public static boolean shouldShowGroupTip(Context context, int groupNumber) {
        FilterGroup group = BeautyFilterManager.Companion.getInstance().getFilterGroupById(groupNumber);
        return group != null && group.getIsPaid() == 1;
    }
}
