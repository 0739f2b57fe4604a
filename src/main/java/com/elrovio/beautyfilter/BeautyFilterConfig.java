package com.elrovio.beautyfilter;

import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core.framework.app.AppContextHolder;

/**
 * Where filter materials live and which filter groups come with the app: downloaded groups under
 * the files folder ("filter/<group>/<filter id>"), built-in ones under "filter_internal".
 */
public class BeautyFilterConfig {

    public static final BeautyFilterConfig instance = new BeautyFilterConfig();

    /** Version of the built-in filter set; a change makes the manager reload it. */
    private static final int INNER_FILTER_VERSION = 1;

    /** The downloaded filters' root folder, ending with a separator. */
    public static String getFilterRootPath() {
        File dir = new File(AppContextHolder.getContext().getFilesDir(), "filter");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getMaterialPath(FilterGroup group, Filter filter) {
        String root = group.getInternal() ? "filter_internal/" : getFilterRootPath();
        return root + group.getNumber() + File.separator + filter.getFilterIdNotNull();
    }

    public static int getInnerFilterVersion() {
        return INNER_FILTER_VERSION;
    }

    /** Built-in groups of earlier versions, no longer shipped. */
    public static int[] getOldInnerGroupIds() {
        return new int[0];
    }

    /** Built-in groups shipped but not offered. */
    public static int[] getUnusedInnerGroupIds() {
        return new int[0];
    }

    /** The built-in groups: none ship with this build; every group comes from the server. */
    public static List<FilterGroup> getInnerFilterGroups() {
        return new ArrayList<>();
    }

    public static int getInnerGroupCount() {
        return getInnerFilterGroups().size();
    }
}
