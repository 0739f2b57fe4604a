package com.elrovio.beautyplus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.camera.mvp.p.CameraPresenter;
import com.elrovio.widget.XSeekBar;
import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;

import java.util.List;

/**
 * The movie mode's filter panel: the filter groups of {@link MovieEffectViewModel} (the selfie
 * groups until the screen sets them) with a strength bar. The current filter (what the camera
 * applies) is marked; a pick goes to the {@link OnFilterSelectListener} and becomes the selected
 * filter.
 */
public class BeautyFilterFragment extends FilterSelectFragment {

    private final MutableLiveData<Filter> currentFilter = new MutableLiveData<>();
    private final MutableLiveData<Filter> selectedFilter = new MutableLiveData<>();
    private XSeekBar.SeekBarListener intensityListener;
    private XSeekBar alphaBar;
    private LinearLayout itemLayout;
    private MovieEffectViewModel viewModel;

    public MutableLiveData<Filter> getCurrentFilter() {
        return currentFilter;
    }

    public MutableLiveData<Filter> getSelectedFilter() {
        return selectedFilter;
    }

    /** The camera's presenter: its movie filter is the current one until the screen sets another. */
    public void setPresenter(CameraPresenter presenter) {
        if (currentFilter.getValue() == null && presenter.getMovieFilterModel() != null) {
            currentFilter.setValue(presenter.getMovieFilterModel().getFilter());
        }
    }

    public void setOnIntensityChangeListener(XSeekBar.SeekBarListener listener) {
        intensityListener = listener;
        if (alphaBar != null) {
            alphaBar.setSeekBarListener(listener);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.camera_filter_select_fragment, container, false);
        alphaBar = root.findViewById(R.id.sb_select_alpha);
        itemLayout = root.findViewById(R.id.ll_select_items);
        alphaBar.setSeekBarListener(intensityListener);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(requireActivity()).get(MovieEffectViewModel.class);
        viewModel.getFilterGroupsData().observe(getViewLifecycleOwner(), groups -> showFilters());
        viewModel.getFilterData().observe(getViewLifecycleOwner(), currentFilter::setValue);
        viewModel.getEffectValueData().observe(getViewLifecycleOwner(), value -> {
            if (value != null) {
                alphaBar.setProgress(value);
            }
        });
        currentFilter.observe(getViewLifecycleOwner(), filter -> showFilters());
        selectedFilter.observe(getViewLifecycleOwner(), filter -> showFilters());
    }

    private void showFilters() {
        if (itemLayout == null) {
            return;
        }
        List<FilterGroup> groups = viewModel.getFilterGroupsData().getValue();
        if (groups == null) {
            groups = BeautyFilterManager.Companion.getInstance().getSelfieGroups();
        }
        Filter current = selectedFilter.getValue() != null ? selectedFilter.getValue() : currentFilter.getValue();
        itemLayout.removeAllViews();
        for (FilterGroup group : groups) {
            if (group.getFilterList() == null) {
                continue;
            }
            for (Filter filter : group.getFilterList()) {
                boolean selected = current != null && current.getFilterIdNotNull() == filter.getFilterIdNotNull();
                BottomMenuFragment.addItem(itemLayout, filter.getName(), selected, v -> {
                    selectedFilter.setValue(filter);
                    if (onFilterSelectListener != null) {
                        onFilterSelectListener.onFilterSelected(filter);
                    }
                });
            }
        }
    }
}
