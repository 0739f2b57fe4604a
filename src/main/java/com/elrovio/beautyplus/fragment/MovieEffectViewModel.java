package com.elrovio.beautyplus.fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;

import java.util.List;

/**
 * The movie-effect panel's state, shared by the camera screen and the panel: the filter groups
 * offered, the applied filter and its strength.
 */
public class MovieEffectViewModel extends ViewModel {

    private final MutableLiveData<List<FilterGroup>> filterGroupsData = new MutableLiveData<>();
    private final MutableLiveData<Filter> filterData = new MutableLiveData<>();
    private final MutableLiveData<Integer> effectValueData = new MutableLiveData<>();

    public MutableLiveData<List<FilterGroup>> getFilterGroupsData() {
        return filterGroupsData;
    }

    public MutableLiveData<Filter> getFilterData() {
        return filterData;
    }

    public MutableLiveData<Integer> getEffectValueData() {
        return effectValueData;
    }
}
