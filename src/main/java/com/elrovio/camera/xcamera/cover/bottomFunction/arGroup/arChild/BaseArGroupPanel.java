/*
 * Shows a FrameLayout holding a five-column grid RecyclerView that lists one ArMaterialGroup's AR
 * materials, plus ArItem jump entries. The constructor gets the activity-scoped
 * BottomFunctionViewModel and ArViewModel, then calls setupAdapter and observeViewModels, so
 * subclass overrides of these run before the subclass constructor body. showGroup fills the list
 * and sets panelShown, and clearSelection empties it; most observers do nothing while panelShown
 * is false. A material click goes to ArViewModel.selectMaterial, and the selected-material event
 * comes back through reportMaterialValidClick to highlight the item and log statistics. Scroll
 * requests that arrive while the panel is hidden wait in pendingMaterialNumber until the next
 * showGroup.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.arGroup.arChild;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.base.helper.AppInitUtil;
import core.framework.app.AppContextHolder;

import com.elrovio.beautyplus.decoration.SpacingItemDecoration;
import com.elrovio.beautyplus.util.ArDownloadChecker;
import com.elrovio.camera.arstore.ArEntryHelper;
import com.elrovio.camera.beauty.ArAnalyAgent;
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionViewModel;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArViewModel;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ThreadUtils;
import com.elrovio.widget.recyclerview.BaseItem;
import com.elrovio.widget.recyclerview.BaseRecyclerViewAdapter;
import com.elrovio.widget.recyclerview.EffectBuilder;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.ArMaterialGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Ar分组列表面板
 */
@SuppressLint("ViewConstructor")
public class BaseArGroupPanel extends FrameLayout {
    /**
     * Both view models come from the activity's ViewModelProviders, so every panel in that
     * activity shares them.
     */
    public BottomFunctionViewModel bottomViewModel;
    public ArViewModel arViewModel;

    protected RecyclerView recyclerView;
    protected BaseRecyclerViewAdapter adapter;

    /**
     * 当前分组的索引
     */
    public int selectedIndex = -1;
    /**
     * getCurrentIndex is compared with selectedIndex to decide whether this panel is the visible
     * one.
     */
    protected ArGroupCallback callback;
    protected ArMaterialGroup group;
    protected Activity activity;
    protected LifecycleOwner lifecycleOwner;

    /**
     * True from showGroup until clearSelection; it gates refreshes, selection highlighting and
     * scrolling.
     */
    protected boolean panelShown;
    /**
     * A material number to scroll to once shown; -1 means none.
     */
    private int pendingMaterialNumber = -1;

    public BaseArGroupPanel(Context context, LifecycleOwner lifecycleOwner, ArGroupCallback callback) {
        super(context);
        // The context must be a FragmentActivity, because both the cast here and the
        // ViewModelProviders calls need it.
        this.activity = (Activity) context;
        this.lifecycleOwner = lifecycleOwner;
        this.callback = callback;
        bottomViewModel = ViewModelProviders.of((FragmentActivity) context).get(BottomFunctionViewModel.class);
        arViewModel = ViewModelProviders.of((FragmentActivity) context).get(ArViewModel.class);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The 50 dp bottom padding, with clipToPadding off, lets the last row scroll up past the
        // padding area.
        recyclerView.setPadding(0, 0, 0, DensityUtil.dp2px(50));
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);

        // Order matters: observeViewModels registers click listeners on the adapter, so it must be
        // created first.
        setupAdapter();
        observeViewModels();
    }

    protected void observeViewModels() {
        // Listeners are keyed by entity class: ArMaterial rows go to onMaterialClick and ArItem
        // jump rows to onItemClick.
        adapter.setOnEntityClickListener((pos, item) -> {
            onMaterialClick(pos, item);
            return false;
        }, ArMaterial.class);

        adapter.setOnEntityClickListener((pos, item) -> {
            onItemClick(pos, item);
            return false;
        }, ArItem.class);

        //观察素材列表的变化
        arViewModel.getMaterialsChangeEvent().observe(lifecycleOwner, this::refreshMaterials);
        arViewModel.getMaterialsUpdateEvent().observe(lifecycleOwner, this::refreshMaterials);
        arViewModel.getMaterialsStateEvent().observe(lifecycleOwner, this::refreshMaterials);
        arViewModel.getMaterialsStatusEvent().observe(lifecycleOwner, this::refreshMaterials);

        arViewModel.getSelectedMaterialEvent().observe(lifecycleOwner, this::reportMaterialValidClick);

        // A null number is ignored. While hidden, the number is stored and showGroup tries it
        // later.
        arViewModel.getScrollToMaterialEvent().observe(lifecycleOwner, number -> {
            if (number == null) {
                return;
            }
            if (panelShown) {
                scrollToMaterial(number);
            } else {
                pendingMaterialNumber = number;
            }
        });
    }

    protected void setupAdapter() {
        adapter = new BaseRecyclerViewAdapter(activity);
        adapter.setExtra(arViewModel.isBeautyMode());

        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));

        int horizontalInterval = DensityUtil.dp2px(10);
        int widthTotal = DensityUtil.getScreenWidth();
        // The margin is the screen width left after five items, divided by 12; e.g. a 1080 px
        // screen with 180 px items gives (1080 - 900) / 12 = 15 px.
        int sideMargin = (int) ((widthTotal - AppContextHolder.getApplication().getResources().getDimension(R.dimen.ar_material_item_size) * 5) / 12);
        recyclerView.addItemDecoration(new SpacingItemDecoration(horizontalInterval, sideMargin));
        recyclerView.setAdapter(adapter);
    }

    public void reportGroupStat() {
        if (group != null) {
            StatisticsAgent.logArGroupShow(group.getNumber(), arViewModel.isBeautyMode(), arViewModel.isVideoMode());
        }
    }

    /**
     * Marking the panel hidden first stops the observers from touching the now empty adapter.
     */
    protected void clearSelection() {
        panelShown = false;
        adapter.setItems(null, false);
    }

    /**
     * 刷新素材分组
     */
    protected void showGroup(int categoryIndex, ArMaterialGroup group) {
        // group must be set before buildMaterialItems, because the base version reads this.group.
        panelShown = true;
        selectedIndex = categoryIndex;
        this.group = group;
        // The current selection is read from the event's value so the highlight survives the
        // rebuilt list.
        ArMaterial selected = arViewModel.getSelectedMaterialEvent().getValue();
        adapter.setItems(buildMaterialItems(categoryIndex, group), false);
        adapter.setSelectedEntity(selected);

        // A pending scroll is cleared only if its material is found. Otherwise it stays pending,
        // and the list falls back to the selected material.
        if (pendingMaterialNumber != -1 && scrollToMaterial(pendingMaterialNumber)) {
            pendingMaterialNumber = -1;
        }else if (selected != null) {
            scrollToMaterial(selected.getNumber());
        }
    }

    protected List<? extends BaseItem> buildMaterialItems(int categoryIndex, ArMaterialGroup group) {
        //选中人像美颜时，不显示已经删除的素材
        List<ArMaterial> materialList;
        // In beauty mode a copy is filtered, leaving the group's own list unchanged; in other
        // modes the group's list is used directly.
        if (arViewModel.isBeautyMode()) {
            materialList = new ArrayList<>(group.getMaterials());
            Iterator<ArMaterial> iterator = materialList.iterator();
            while (iterator.hasNext()) {
                ArMaterial am = iterator.next();
                if (ArDownloadChecker.isDeleted(am)) {
                    iterator.remove();
                }
            }
        }else {
            materialList = group.getMaterials();
        }
        EffectBuilder builder = EffectBuilder.create().addItems(materialList, ArMaterialHolder.class);
        // An IP group (getIsIp equal to 1) gets one type 1 jump item after all materials.
        if (this.group.getIsIp() == 1) {
            List<ArItem> arItems = Arrays.asList(new ArItem(1, R.drawable.jump_ipstore_ic));
            builder.addItems(arItems, ArJumpHolder.class);
        }
        return builder.build();
    }

    protected void onItemClick(int postion, ArItem item) {
        //AR_IP 跳转AR仓库界面
        if (item.getType() == 1 && activity != null) {
            AppInitUtil.setIpStoreTipVisible(false);
            ArEntryHelper.getInstance().openIpStore(activity, arViewModel.isBeautyMode() ? "人像美颜" : "自拍", arViewModel);
        }

        if (group != null) {
            String analyPosition = group.getGroupAnalyPosition(postion);
            if (arViewModel.isVideoMode()) {
                ArAnalyAgent.reportVideoArChange(item.getType(), analyPosition, group.getNumber(), false);
            } else {
                ArAnalyAgent.reportArMaterialClick(false, item.getType(), group.getNumber(), analyPosition, arViewModel.getAnalyticsMode(), false);
            }
        }
    }


    /**
     * 用于触发bindViewHolder中的material数据
     */
    public void refreshMaterial(ArMaterial material) {
        // Only materials whose group number matches the shown group are re-bound.
        if (!panelShown || material == null || group == null) {
            return;
        }
        if (group.getNumber() == material.getGroupNumber()) {
            adapter.notifyEntityChanged(material);
        }
    }

    /**
     * 用于触发bindViewHolder中的material数据
     */
    public void refreshMaterials(List<ArMaterial> list) {
        if (!panelShown) {
            return;
        }
        if (list == null) {
            return;
        }
        for (ArMaterial am : list) {
            refreshMaterial(am);
        }
    }

    protected void onMaterialClick(int pos, ArMaterial material) {
        // The adapter is not highlighted here; that happens when the selected-material event
        // reaches reportMaterialValidClick.
        arViewModel.selectMaterial(material, group, pos);
    }

    /**
     * 刷新选中的素材，并统计有效的AR点击
     */
    public void reportMaterialValidClick(ArMaterial materialAR){
        if (!panelShown){
            return;
        }

        if (adapter == null || group == null){
            return;
        }
        // The highlight is updated whenever the panel is shown, even for null. Statistics are
        // logged only in beauty mode and when this panel's index is the current one.
        adapter.setSelectedEntity(materialAR);

        if (callback.getCurrentIndex() != selectedIndex || !arViewModel.isBeautyMode() || materialAR == null){
            //不是当前显示的分组或不是人像美颜时不需要统计
            return;
        }

        // This is the adapter position, so it counts any jump items placed before the material.
        int pos = adapter.getEntityPosition(materialAR);
        String arPosition = group.getGroupAnalyPosition(pos);
        HashMap<String, String> data = new HashMap<>(4);
        data.put("AR素材位置", arPosition);
        data.put("AR素材id", "AR"+materialAR.getId());
        data.put("ar_group","ART" + ArAnalyAgent.getGroupAnalyId(group.getNumber()));
        StatisticsAgent.logEvent("beauty_ar_validclk", data);
    }

    @UiThread
    public boolean scrollToMaterial(int materialNumber) {
        if (!panelShown) {
            return false;
        }

        int pos = -1;
        List<BaseItem> baseItems = adapter.getItems();
        //定位到当前选中的素材
        if (materialNumber == -1 || baseItems == null) {
            return false;
        }

        for (int i = 0, size = baseItems.size(); i < size; i++) {
            Object item = baseItems.get(i).getEntity();
            if (item instanceof ArMaterial) {
                if (((ArMaterial) item).getNumber() == materialNumber) {
                    pos = i;
                    break;
                }
            }
        }
        if (pos != -1) {
            final int finalPos = pos;
            ThreadUtils.runOnUiThread(() -> recyclerView.scrollToPosition(finalPos));
            return true;
        }
        return false;
    }
}
