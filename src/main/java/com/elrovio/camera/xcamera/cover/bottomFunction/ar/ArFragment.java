package com.elrovio.camera.xcamera.cover.bottomFunction.ar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.beautyplus.fragment.BottomMenuFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.BaseBottomSubFragment;
import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.ArMaterialGroup;

/**
 * The AR panel ({@code BottomFunction.AR}): the materials of {@link ArViewModel}'s current group;
 * a tap selects one (the view model applies, unlocks or downloads it).
 */
public class ArFragment extends BaseBottomSubFragment {

    private ArViewModel viewModel;
    private LinearLayout itemLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.camera_filter_select_fragment, container, false);
        root.findViewById(R.id.sb_select_alpha).setVisibility(View.GONE);
        itemLayout = root.findViewById(R.id.ll_select_items);
        viewModel = ViewModelProviders.of(requireActivity()).get(ArViewModel.class);
        viewModel.getCurrentGroupLiveData().observe(getViewLifecycleOwner(), group -> showMaterials());
        viewModel.getArMaterial().observe(getViewLifecycleOwner(), material -> showMaterials());
        viewModel.setArPageShowing(true);
        viewModel.loadGroups();
        return root;
    }

    private void showMaterials() {
        itemLayout.removeAllViews();
        ArMaterialGroup group = viewModel.getCurrentGroupLiveData().getValue();
        if (group == null || group.getMaterials() == null) {
            return;
        }
        for (ArMaterial material : group.getMaterials()) {
            BottomMenuFragment.addItem(itemLayout, material.getTitle(), viewModel.isApplied(material),
                    v -> viewModel.selectMaterial(material));
        }
    }

    @Override
    public void prepareShow() {
        if (viewModel != null) {
            viewModel.setArPageShowing(true);
        }
    }

    @Override
    public void beforeHide() {
        if (viewModel != null) {
            viewModel.setArPageShowing(false);
        }
    }
}
