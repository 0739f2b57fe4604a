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

    // The confirm screen's filter rules

    /** A loaded filter, which the confirm screen applies again over an AR result. */
    public static boolean isArCompatFilter(int filterId) {
        return filterId != 0 && BeautyFilterManager.Companion.getInstance().getFilterById(filterId) != null;
    }

    /** A paid group that is not bought (and no subscription). */
    public static boolean isGroupLocked(Context context, int groupNumber) {
        return !com.elrovio.materialmanager.FilterGroupManager.getInstance().isGroupUnlocked(groupNumber);
    }

    /** A paid group that is not unlocked: its filters need a subscription. */
    public static boolean needSubscribe(FilterGroup group) {
        return group != null && group.getIsPaid() == 1 && isGroupLocked(null, group.getNumber());
    }

    /** A filter of a locked group. */
    public static boolean isFilterLocked(Context context, int filterId) {
        com.renvozo.template.bean.Filter filter = BeautyFilterManager.Companion.getInstance().getFilterById(filterId);
        return filter != null && isGroupLocked(context, filter.getGroupNumber());
    }

    /** Filters drawn in software on the confirm screen; none is configured. */
    public static boolean needsSoftwareLayer(int filterId) {
        return false;
    }

    /** A loaded group the user may use (free, bought, or subscribed). */
    public static boolean isGroupAvailable(Context context, int groupNumber) {
        return BeautyFilterManager.Companion.getInstance().getFilterGroupById(groupNumber) != null
                && !isGroupLocked(context, groupNumber);
    }

    /** A group the filter manager knows, so it can be downloaded. */
    public static boolean isGroupSupported(int groupNumber) {
        return BeautyFilterManager.Companion.getInstance().getFilterGroupById(groupNumber) != null;
    }

    // The editor's save statistics

    /** A paid group (bought or not), as shouldShowGroupTip tells it. */
    public static boolean isPaidGroup(Context context, int groupNumber) {
        return shouldShowGroupTip(context, groupNumber);
    }

    // The selfie camera's filter rules (CameraActivity)

    /** A real filter (not "none"): picking it takes the AR material off. */
    public static boolean isArFilter(com.renvozo.template.bean.Filter filter) {
        return filter != null && filter.getFilterIdNotNull() != 0;
    }

    /** A real filter has a strength to edit. */
    public static boolean isEditable(com.renvozo.template.bean.Filter filter) {
        return isArFilter(filter);
    }

    /** The group's filter with this facula (light spot) id, or null. */
    public static com.renvozo.template.bean.Filter findFilter(FilterGroup group, int faculaId) {
        if (group == null || group.getFilterList() == null) {
            return null;
        }
        for (com.renvozo.template.bean.Filter filter : group.getFilterList()) {
            if (filter.getFaculaId() == faculaId) {
                return filter;
            }
        }
        return null;
    }

    /** The filter name bubble (look wheel) names filters of loaded groups and "none" (0). */
    public static boolean supportsLookWheel(Context context, int groupNumber) {
        return groupNumber == 0 || isGroupSupported(groupNumber);
    }

    /** Keeps the group of the camera's filter as the selected one. */
    public static void updateFilterGroup(Context context, int groupNumber) {
        core.base.helper.AppInitUtil.setSelectedGroupNumber(context, groupNumber);
    }
}
