/*
 * FilterGroup variant whose children are supplied from outside through setFilterList: all three
 * list accessors return filter_list directly, skipping the parent's database load and
 * sample-picture fallback, and a selection flag is added.
 */
package com.renvozo.template.bean;

import java.util.ArrayList;
import java.util.List;

public class FilterRecommendGroup extends FilterGroup {
    private List<Integer> mOnlineList = new ArrayList<>(); //线上推荐Filter 集合
    private boolean isSelect = false;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public List<Filter> getFilterList() {
        return filter_list;
    }

    @Override
    public List<Filter> getChildList() {
        return filter_list;
    }

    @Override
    public List<Filter> getFilterlists() {
        return filter_list;
    }

    /**
     * 获取推荐的滤镜
     *
     * @return 列表中的第一个滤镜，列表为空时返回 null
     */
    public Filter getRecommendFilter() {
        // The first entry is taken as the recommended filter; a null or empty list gives null.
        if (filter_list == null || filter_list.isEmpty()) {
            return null;
        }
        return filter_list.get(0);
    }


}
