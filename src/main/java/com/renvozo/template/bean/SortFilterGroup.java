/*
 * A FilterGroup whose three list accessors all return the same inherited filter_list. That list
 * stays as the superclass left it until initFilterList replaces it with the filters held by the
 * BeautyFilterManager singleton.
 */
package com.renvozo.template.bean;

import com.elrovio.beautyfilter.BeautyFilterManager;

import java.util.List;

public class SortFilterGroup extends FilterGroup {

    public SortFilterGroup() {

    }



    @Override
    public List<Filter> getChildList() {
        return filter_list;
    }

    @Override
    public List<Filter> getFilterList() {
        return filter_list;
    }

    @Override
    public List<Filter> getFilterlists() {
        return filter_list;
    }

    public void initFilterList(){
        filter_list = BeautyFilterManager.INSTANCE.getInstance().getFilters();
    }

}
