/*
 * Holds the app's filter group list in one static field and offers lookup and random picking over
 * it. The field is either filled lazily from FilterGroupLoader with total false or set from
 * outside. getFilterGroups and setFilterGroups lock on the class; findFilterById reads the field
 * without that lock, but loads through getFilterGroups while the field is still null.
 */
package com.renvozo.beautyplusme.filter.group;

import android.util.Log;

import com.renvozo.beautyplusme.filter.entity.FilterBean;
import com.renvozo.beautyplusme.filter.entity.FilterCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class FilterGroupManager {
    private static ArrayList<FilterCategory> groups;

    /**
     * Scans every group in order and compares id with getCount, which holds the plist ID. The
     * first match wins, and null is returned when nothing matches.
     */
    public static FilterBean findFilterById(int id) {
        if (groups == null) {
            groups = getFilterGroups();
        }
        Iterator groupIterator = groups.iterator();
        while (groupIterator.hasNext()) {
            for (FilterBean bean : ((FilterCategory) groupIterator.next()).filters) {
                if (id == bean.getCount()) {
                    return bean;
                }
            }
        }
        return null;
    }

    public static synchronized void setFilterGroups(ArrayList<FilterCategory> filterGroups) {
        synchronized (FilterGroupManager.class) {
            groups = filterGroups;
        }
    }

    public static synchronized ArrayList<FilterCategory> getFilterGroups() {
        ArrayList<FilterCategory> arrayList;
        synchronized (FilterGroupManager.class) {
            if (groups == null) {
                groups = FilterGroupLoader.loadFilterGroups(false);
                Log.e("csm", "getFilterGroups: filterGroupBeans.get(0).name:" + ((FilterCategory) groups.get(0)).name + "  mPreviewRes:" + ((FilterCategory) groups.get(0)).title + "  id:" + ((FilterCategory) groups.get(0)).id + "  mSelectedColor:" + ((FilterCategory) groups.get(0)).sortOrder);
            }
            arrayList = groups;
        }
        return arrayList;
    }

    /**
     * Flattens the groups into one list in group order, then filter order; null groups give an
     * empty list. Because isFilterEnabled returns true, every filter is kept.
     */
    public static ArrayList<FilterBean> getEnabledFilters(ArrayList<FilterCategory> groups) {
        ArrayList<FilterBean> filters = new ArrayList();
        if (groups != null) {
            Iterator groupIterator = groups.iterator();
            while (groupIterator.hasNext()) {
                Iterator filterIterator = ((FilterCategory) groupIterator.next()).filters.iterator();
                while (filterIterator.hasNext()) {
                    FilterBean filter = (FilterBean) filterIterator.next();
                    if (isFilterEnabled(filter)) {
                        filters.add(filter);
                    }
                }
            }
        }
        return filters;
    }

    public static boolean isFilterEnabled(FilterBean filterBean) {
        return true;
    }

    public static boolean isKeyEnabled(String key) {
        return true;
    }

    /**
     * filters must not be empty, because Random.nextInt rejects a bound of 0. A pick whose count
     * is 0 is drawn again; for example, with counts [0, 5], a draw of index 0 recurses until index
     * 1 returns 5.
     */
    public static int pickRandomFilterId(ArrayList<FilterBean> filters) {
        int id = ((FilterBean) filters.get(new Random().nextInt(filters.size()))).getCount();
        if (id == 0) {
            return pickRandomFilterId(filters);
        }
        return id;
    }
}
