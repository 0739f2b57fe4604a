/*
 * Shows montage materials either as a list or as an inflated empty view with a create button.
 * buildMaterialItems switches between the two as a side effect: an empty group shows the empty
 * view and returns null, and any other group gets a type 5 add item before its materials. Extra
 * observers re-bind a single changed montage material and rebuild the list from new montage group
 * data while the panel is shown. Downloaded materials are applied through applyMontageMaterial.
 * Jump items and the create button post an ArItem to getArItemClickEvent after a click throttle.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.arGroup.arChild;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import core.framework.app.AppContextHolder;

import com.elrovio.beautyplus.databinding.MontageArBinding;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.widget.dialog.common.AlertDialogUtils;
import com.elrovio.widget.recyclerview.BaseItem;
import com.elrovio.widget.recyclerview.EffectBuilder;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.optimus.apm.util.GiphyAvailability;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.ArMaterialGroup;

import java.util.Collections;
import java.util.List;

@SuppressLint("ViewConstructor")
public class MontageArPanel extends BaseArGroupPanel {

    /**
     * Inflated on the first empty state and added as a child once; after that only its visibility
     * changes.
     */
    private MontageArBinding emptyBinding;

    public MontageArPanel(Context context, LifecycleOwner lifecycleOwner, ArGroupCallback callback) {
        super(context, lifecycleOwner, callback);
    }

    private void showRecyclerView() {
        if (emptyBinding != null) {
            emptyBinding.getRoot().setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        if (emptyBinding == null) {
            emptyBinding = MontageArBinding.inflate(LayoutInflater.from(getContext()));
            emptyBinding.btnCreate.setOnClickListener(v -> {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                StatisticsAgent.logEventWithParam("montage_icon_imp", "来源", "直接点击");
                // The create button posts a type 5 ArItem with no icon (-1) to the same event that
                // jump item clicks use.
                arViewModel.getArItemClickEvent().setValue(new ArItem(5, -1));
            });
            addView(emptyBinding.getRoot());
        }
        emptyBinding.getRoot().setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

    }

    @Override
    protected void observeViewModels() {
        super.observeViewModels();

        //素材状态变化时刷新对应条目
        arViewModel.getMontageMaterialEvent().observe(lifecycleOwner, material -> {
            if (material == null) {
                return;
            }
            // A position of -1 means the material is not in the current list, so nothing is
            // re-bound.
            int pos = adapter.getEntityPosition(material);
            if (pos != -1) {
                adapter.notifyItemChanged(pos, null);
            }
        });

        //合成素材分组更新时刷新列表
        ArMaterialLoader.getInstance().getMontageGroupData().observe(lifecycleOwner, montageGroup -> {
            if (!panelShown) {
                return;
            }

            // Reuses selectedIndex from the last showGroup. The selection is re-applied because
            // the rebuilt items lose the highlight.
            adapter.refreshItems(buildMaterialItems(selectedIndex, montageGroup));
            adapter.setSelectedEntity(arViewModel.getSelectedMaterialEvent().getValue());
        });
    }

    @Override
    protected void onMaterialClick(int pos, ArMaterial material) {
        // Materials that are not downloaded are ignored, and selectMaterial is never called for
        // this panel.
        if (material.isDownload()) {
            arViewModel.applyMontageMaterial(material);
        }
    }

    @Override
    protected void onItemClick(int postion, ArItem item) {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        // Every jump item is gated on this availability check, and a dialog is shown when it
        // fails. There is no super call, so the base IP store and statistics handling do not run.
        if (!GiphyAvailability.isAvailable(AppContextHolder.getApplication())) {
            AlertDialogUtils.showUnavailableDialog(activity);
            return;
        }

        StatisticsAgent.logEventWithParam("montage_icon_imp", "来源", "直接点击");
        arViewModel.getArItemClickEvent().setValue(item);
    }

    @Override
    protected List<? extends BaseItem> buildMaterialItems(int categoryIndex, ArMaterialGroup group) {
        // A null group returns null without changing which view is visible.
        if (group == null) {
            return null;
        }
        List<ArMaterial> materials = group.getMaterials();
        if (materials.isEmpty()) {
            showEmptyView();
            return null;
        }
        showRecyclerView();
        return EffectBuilder.create()
                .addItems(Collections.singletonList(new ArItem(5, R.drawable.montage_add_ic)), ArJumpHolder.class)
                .addItems(materials, ArMaterialHolder.class)
                .build();
    }
}
