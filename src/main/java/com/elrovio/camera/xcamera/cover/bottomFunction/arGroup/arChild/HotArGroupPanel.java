/*
 * Adapts the AR group panel to the hot group. In beauty mode the list is one type 1 jump item
 * followed by the non-deleted materials. In other modes it is type 1 and type 3 jump items, then
 * the materials, with a type 2 item added at position 5 when giphyEnabled is set. Type 3 clicks
 * push montage group data into ArViewModel, and type 2 clicks open the AR_GIPHY bottom function.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.arGroup.arChild;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import core.base.helper.AppFeatureFlags;
import core.framework.app.AppContextHolder;

import com.elrovio.beautyplus.armaterial.ArGiphyMaterialViewModel;
import com.elrovio.beautyplus.util.ArDownloadChecker;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunction;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.widget.recyclerview.BaseItem;
import com.elrovio.widget.recyclerview.EffectBuilder;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.optimus.apm.util.GiphyAvailability;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.ArMaterialGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 流行面板的AR列表
 * 需要有giphy跳转入口
 */
@SuppressLint("ViewConstructor")
public class HotArGroupPanel extends BaseArGroupPanel {

    private ArGiphyMaterialViewModel giphyViewModel;
    private boolean giphyEnabled;

    public HotArGroupPanel(Context context, LifecycleOwner lifecycleOwner, ArGroupCallback callback) {
        super(context, lifecycleOwner, callback);
        // The base constructor has already called observeViewModels by this point; giphyViewModel
        // is only read in click handling, which happens later.
        giphyViewModel = ViewModelProviders.of((FragmentActivity) activity).get(ArGiphyMaterialViewModel.class);
    }

    @Override
    protected void observeViewModels() {
        super.observeViewModels();

        //判断giphy入口是否打开
        giphyEnabled = AppFeatureFlags.isGiphyEnabled();
        if (!giphyEnabled) {
            giphyEnabled = GiphyAvailability.isAvailable(AppContextHolder.getApplication());
            if (giphyEnabled) {
                AppFeatureFlags.setGiphyEnabled(true);
            }
        }
    }

    @Override
    protected void onItemClick(int postion, ArItem item) {
        // The base method handles type 1 and the click statistics, and this override adds types 3
        // and 2.
        super.onItemClick(postion, item);
        //流行分组中ar素材大分类的item点击事件
        if (item.getType() == 3) {
            // A type 3 click logs the source and re-sends the loader's current montage group as
            // the view model's montage group event.
            StatisticsAgent.logEventWithParam("montage_icon_imp", "来源", "ARHOT分类");
            //发送合成素材分组
            arViewModel.getMontageGroupEvent().setValue(ArMaterialLoader.getInstance().getMontageGroupData().getValue());
        }else if (item.getType() == 2) {
            giphyViewModel.setShowSearch(false);
            bottomViewModel.showFunction(BottomFunction.AR_GIPHY);
        }
    }

    @Override
    protected List<? extends BaseItem> buildMaterialItems(int categoryIndex, ArMaterialGroup group) {
        EffectBuilder builder = EffectBuilder.create();
        if (arViewModel.isBeautyMode()) {
            //选中人像美颜时，不显示已经删除的素材
            List<ArMaterial> materialList = new ArrayList<>(group.getMaterials());
            Iterator<ArMaterial> iterator = materialList.iterator();
            while (iterator.hasNext()) {
                ArMaterial am = iterator.next();
                if (ArDownloadChecker.isDeleted(am)) {
                    iterator.remove();
                }
            }

            // In beauty mode only the type 1 jump item is added, ahead of the materials.
            List<ArItem> arItems = Arrays.asList(new ArItem(1, R.drawable.jump_ipstore_ic));
            builder.addItems(arItems, ArJumpHolder.class).addItems(materialList, ArMaterialHolder.class);
        }else {
            //自拍时显示AR仓库和合成入口
            List<ArMaterial> materialList = new ArrayList<>(group.getMaterials());
            List<ArItem> arItems = Arrays.asList(new ArItem(1, R.drawable.jump_ipstore_ic),
                    new ArItem(3, R.drawable.montage_jump_ic));
            builder.addItems(arItems, ArJumpHolder.class)
                    .addItems(materialList, ArMaterialHolder.class);

            // The type 2 item is added only when giphyEnabled is set, through insertItems with
            // position 5, after the other items.
            if (giphyEnabled) {
                List<ArItem> giphyItems = Collections.singletonList(new ArItem(2, R.drawable.ar_giphy_enter_icon));
                builder.insertItems(giphyItems, ArJumpHolder.class, 5);
            }
        }
        return builder.build();
    }

    @Override
    public void refreshMaterial(ArMaterial material) {
        if (!panelShown || material == null || group == null) {
            return;
        }
        //流行面板只刷新有热门排序的素材或指定素材
        if (material.getRegionHotSort() > 0 || material.getNumber() == 500016) {
            adapter.notifyEntityChanged(material);
        }
    }
}
