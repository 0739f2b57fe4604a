/*
 * Builds and drives the "My" AR group panel, whose rows are the group's AR materials, led by a
 * delete/manage action when the group holds more than one material. The constructor subscribes to
 * the shared material loader, so every group update rebuilds the rows through buildMaterialItems
 * and then re-applies the view model's current selection. Any row tap opens the AR management
 * dialog. The dialog's open state is kept in the view model through setManageShowing. Per-material
 * updates from the view model repaint only the matching row.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.arGroup.arChild;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.elrovio.beautyplus.util.ArDownloadChecker;
import com.elrovio.camera.ArManageDialog;
import com.elrovio.camera.xcamera.cover.bottomFunction.data.ArMaterialLoader;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.widget.recyclerview.EffectBuilder;
import com.elrovio.widget.recyclerview.BaseItem;
import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.ArMaterialGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * AR 分组：我的
 */
@SuppressLint("ViewConstructor")
public class MyArGroupPanel extends BaseArGroupPanel {

    public MyArGroupPanel(Context context, LifecycleOwner lifecycleOwner, ArGroupCallback callback) {
        super(context, lifecycleOwner, callback);
        ArMaterialLoader.getInstance().getGroupLiveData().observe(lifecycleOwner,group -> {
            // Updates that arrive while the panel is hidden are dropped, so the rows reflect the
            // last group seen while shown. setData replaces the rows, so the selection is applied
            // again afterwards.
            if (panelShown && group != null) {
                adapter.setData(buildMaterialItems(selectedIndex,group));
                ArMaterial selected = arViewModel.getSelectedMaterial().getValue();
                adapter.setSelectedMaterial(selected);
            }
        });
    }

    @Override
    protected void onItemClick(int position, ArItem data) {
        // Rapid repeat taps are ignored so that two dialogs cannot be stacked.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        // Every row, action or material, opens the same dialog; position and data are not read.
        ArManageDialog dialog = new ArManageDialog((FragmentActivity) activity,arViewModel.isBeautyMode());
        // On dismiss the manage flag is cleared and a selected material that is no longer
        // downloaded is deselected, so the camera is not left pointing at a material the dialog
        // removed.
        dialog.setOnDismissListener((d) -> {
            arViewModel.setManageShowing(false);
            ArMaterial selected = arViewModel.getSelectedMaterial().getValue();
            if (selected != null && !selected.isDownload()){
                arViewModel.setSelectedMaterial(null);
            }
        });
        // The flag is raised before show(), so observers see the manage state before the dialog
        // appears.
        arViewModel.setManageShowing(true);
        dialog.setViewModel(arViewModel);

        StatisticsAgent.logEvent("arstickermanage");
        Map<String,String> map=new HashMap<>(4);
        map.put("手动点击更换素材","kARMaterialNumberDelete");
        map.put("AR素材位置","My_0");
        map.put("ar_group","my");
        map.put("HOT推荐类型","其他");
        // Beauty mode is tested first, so it wins over video mode; any other mode logs the generic
        // change event.
        if (arViewModel.isBeautyMode()){
            StatisticsAgent.logEventWithParams("beauty_ar_clk",map);
        } else if (arViewModel.isVideoMode()) {
            StatisticsAgent.logEventWithParams("video_archangematerial",map);
        }else{
            StatisticsAgent.logEventWithParams("archangematerial",map);
        }
        dialog.show();
    }

    @Override
    protected void observeViewModels() {
        super.observeViewModels();
        arViewModel.getMaterialUpdates().observe(lifecycleOwner,material ->{
            if (material == null){
                return;
            }
            // A material that is not in the current rows gives -1 and is ignored. A matching row
            // is redrawn with a null payload, which means a full rebind.
            int index = adapter.indexOf(material);
            if (index != -1){
                adapter.notifyItemChanged(index,null);
            }
        });
    }

    @Override
    protected List<? extends BaseItem> buildMaterialItems(int subIndex, ArMaterialGroup data) {
        List<ArMaterial> materials;
        // In beauty mode the list is copied before hidden materials are removed, so the group's
        // own list is never changed. Other modes pass the group's list through unchanged.
        if (arViewModel.isBeautyMode()) {
            materials = new ArrayList<>(data.getMaterials());
            Iterator<ArMaterial> iterator = materials.iterator();
            while (iterator.hasNext()) {
                ArMaterial next = iterator.next();
                if (ArDownloadChecker.isHidden(next)) {
                    iterator.remove();
                }
            }
        } else {
            materials = data.getMaterials();
        }
        //分组里只有一个素材时，不显示删除入口
        if (data.getMaterials().size() == 1) {
            return EffectBuilder.create()
                    .addItems(materials, ArMaterialViewHolder.class)
                    .build();
        }
        return EffectBuilder.create()
                .addItems(Collections.singletonList(new ArItem(4, R.drawable.ar_material_ic_delete)),ArActionViewHolder.class)
                .addItems(materials, ArMaterialViewHolder.class)
                .build();
    }
}
