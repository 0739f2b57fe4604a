/*
 * Builds and drives the "New" AR group panel. In beauty mode it shows a store entry and then the
 * available materials; in other modes it shows a store entry, a montage entry and then all
 * materials. A selection listener turns the selected row into a preview event held by the view
 * model, and clears that event when the row is deselected. Tapping the montage entry copies the
 * loader's montage material into the view model. Showing the group outside beauty mode may also
 * display a one-time preview tip dialog.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.arGroup.arChild;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import core.base.helper.AppInitUtil;

import com.elrovio.beautyplus.util.ArDownloadChecker;
import com.elrovio.camera.xcamera.cover.bottomFunction.data.ArPreviewEvent;
import com.elrovio.camera.xcamera.cover.bottomFunction.data.ArMaterialLoader;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ResourceUtils;
import com.elrovio.widget.dialog.common.TipDialog;
import com.elrovio.widget.recyclerview.EffectBuilder;
import com.elrovio.widget.recyclerview.BaseItem;
import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.ArMaterialGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * AR 分组：新增
 */
@SuppressLint("ViewConstructor")
public class NewArGroupPanel extends BaseArGroupPanel {

    public NewArGroupPanel(Context context, LifecycleOwner lifecycleOwner, ArGroupCallback callback) {
        super(context, lifecycleOwner, callback);
    }

    @Override
    protected void observeViewModels() {
        super.observeViewModels();
        adapter.setOnSelectListener(((selected, position, extra) -> {
            // The holder is null for a row that is not laid out, and action rows are not
            // ArMaterialViewHolder. In both cases the instanceof check skips the event entirely.
            RecyclerView.ViewHolder hd = recyclerView.findViewHolderForAdapterPosition(position);
            if (hd instanceof ArMaterialViewHolder) {
                ArMaterialViewHolder holder = (ArMaterialViewHolder) hd;
                if (selected) {
                    //如果此item没有预览图，则不显示
                    if (TextUtils.isEmpty(holder.getItem().getData().getPreviewUrl())) {
                        return;
                    }
                    // The event carries the material, its item view and its position, so the
                    // preview can be shown for that exact row.
                    arViewModel.getPreviewEvent().setValue(new ArPreviewEvent(holder.getItem().getData(), holder.getItemView(), position));
                } else {
                    // A null value is how deselection clears the preview.
                    arViewModel.getPreviewEvent().setValue(null);
                }
            }
        }));
    }

    @Override
    protected void onItemClick(int position, ArItem data) {
        // The base handling runs first; the montage step only adds to it for type 3.
        super.onItemClick(position, data);
        if (data.getType() == 3) {
            //点击了蒙太奇
            StatisticsAgent.logEvent("montage_icon_imp","来源", "ARNEW分类");
            // The loader's current montage value is copied into the view model at tap time; later
            // loader changes are not forwarded from here.
            arViewModel.getMontageMaterial().setValue(ArMaterialLoader.getInstance().getMontageMaterial().getValue());
        }
    }

    @Override
    public void reportGroupStat() {
        super.reportGroupStat();
        boolean isBeauty = arViewModel.isBeautyMode();
        if (isBeauty){
            // The preview tip is never shown in beauty mode, and the one-time flag stays untouched
            // there, so the tip can still appear later in another mode.
            return;
        }
        if (AppInitUtil.shouldShowPreviewTip()) {
            // The flag is cleared before the dialog is built, so the tip appears at most once even
            // if the dialog is dismissed right away.
            AppInitUtil.setPreviewTipShown(false);
            new TipDialog.Builder()
                    .setIconRes(R.drawable.ar_preview_image)
                    .setTitle(ResourceUtils.getString(R.string.ar_long_click_to_preview))
                    .setMessage(ResourceUtils.getString(R.string.only_new_has_this_func))
                    .setPositiveButton(ResourceUtils.getString(R.string.dialog_i_konw))
                    .setCancelable(true)
                    .build().show();
        }
    }

    @Override
    protected List<? extends BaseItem> buildMaterialItems(int subIndex, ArMaterialGroup group) {
        // Both subIndex and the group parameter are unused; the rows come from the panel's own
        // group field.
        EffectBuilder builder = EffectBuilder.create();
        if (arViewModel.isBeautyMode()) {
            // This works on a copy, and the two passes remove hidden materials and then expired or
            // unavailable ones. For example, of materials A (hidden), B (expired) and C, only C
            // stays.
            List<ArMaterial> materials = new ArrayList<>(this.group.getMaterials());
            Iterator<ArMaterial> iterator = materials.iterator();
            while (iterator.hasNext()) {
                ArMaterial next = iterator.next();
                if (ArDownloadChecker.isHidden(next)) {
                    iterator.remove();
                }
            }
            iterator = materials.iterator();
            while (iterator.hasNext()) {
                ArMaterial next = iterator.next();
                if (ArDownloadChecker.isExpired(next) || ArDownloadChecker.isUnavailable(next)) {
                    iterator.remove();
                }
            }
            // The beauty-mode rows have the store entry but no montage entry.
            builder.addItems(Collections.singletonList(new ArItem(1, R.drawable.jump_ipstore_ic)),ArActionViewHolder.class);
            builder.addItems(materials,ArMaterialViewHolder.class);

        } else {
            builder.addItems(Collections.singletonList(new ArItem(1, R.drawable.jump_ipstore_ic)),ArActionViewHolder.class);
            builder.addItems(Collections.singletonList(new ArItem(3, R.drawable.montage_jump_ic)),ArActionViewHolder.class);
            builder.addItems(this.group.getMaterials(),ArMaterialViewHolder.class);
        }
        return builder.build();
    }

    @Override
    public void refreshMaterial(ArMaterial material) {
        // Only materials whose isNew equals 1 lose their new mark, and only while the panel is
        // shown with a loaded group.
        if (panelShown && material != null && group != null && material.getIsNew() == 1L) {
            adapter.clearNewMark(material);
        }
    }
}
