/*
 * Holds the makeup panel's state. It builds a MakeupDataSet from the first group list that
 * MakeupManager publishes, keeps a map of selected makeup params keyed by cradle, and pushes
 * changes to the UI through LiveData. Selecting a material replaces the params of its category,
 * moving the intensity slider changes the selected entity's alpha, and removing cradles drops the
 * matching category selections. dataSet is assigned only by the group observer, so every method
 * that reads it needs that first emission to have arrived. Statistics events are logged along the
 * way, and the mode value chooses between event names.
 */
package com.elrovio.camera.makeup;

import android.app.Application;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elrovio.beautyplus.base.BaseVm;
import com.elrovio.camera.param.MakeupParam;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ClickUtil;

import java.util.HashMap;
import java.util.List;

public class MakeupFragmentViewModel extends BaseVm {

    /**
     * 化妆数据集合。
     */
    private MakeupDataSet dataSet;
    /**
     * 用于发送 {@link #dataSet}
     */
    private MutableLiveData<MakeupDataSet> categoryLiveData = new MutableLiveData<>();

    /**
     * Params of the current selection, keyed by cradle. Every post to paramsLiveData except
     * postSelection(true) sends this same map object, so observers hold a reference that later
     * selections keep changing.
     */
    private HashMap<Integer, MakeupParam> selectedParams = new HashMap<>(16);

    /**
     * 调节强度后通知 UI。
     */
    private MutableLiveData<MakeupSelection> selectionLiveData = new MutableLiveData<>();

    /**
     * 当前素材。
     */
    private MediatorLiveData<MakeupEntity> materialLiveData;

    /**
     * 选中的参数；<key:cradle ,value:化妆参数>
     */
    private MutableLiveData<HashMap<Integer, MakeupParam>> paramsLiveData = new MutableLiveData<>();
    /**
     * Set to true by removeMaterials when a cleared category is a custom one.
     */
    private MutableLiveData<Boolean> refreshLiveData = new MutableLiveData<>();
    /**
     * Screen mode read by applyMaterial's click report and by reportIntensityChange. Mode 2
     * selects video event names in both, and reportIntensityChange also maps 0 to selfie and 3 to
     * movie. The other report methods take their mode as a parameter.
     */
    private int mode;
    /**
     * Kept so that onCleared can detach it if the first group list never arrives.
     */
    private Observer<SparseArray<List<MakeupEntity>>> groupObserver;

    public MutableLiveData<Boolean> getRefreshLiveData() {
        return refreshLiveData;
    }

    public MakeupFragmentViewModel(@NonNull Application application) {
        super(application);
        // 素材列表加载后构建数据集，只接收一次
        groupObserver = new Observer<SparseArray<List<MakeupEntity>>>() {
            @Override
            public void onChanged(@Nullable SparseArray<List<MakeupEntity>> sparseArray) {
                // filterGroups gets the raw groups and the constant 1. dataSet must be assigned
                // before rebuildSelection runs, because rebuildSelection iterates its categories.
                SparseArray<List<MakeupEntity>> convertArray = MakeupUtils.filterGroups(sparseArray, 1);
                dataSet = new MakeupDataSet(convertArray);
                rebuildSelection();
                getCategoryLiveData().postValue(dataSet);
                // Removing itself here means later group emissions are ignored, so the data set is
                // built once per view model.
                MakeupManager.getInstance().getMakeupGroupLiveData().removeObserver(this);
            }
        };
        // observeForever binds the observer to no lifecycle, so it has to be removed by hand: it
        // removes itself after the first list, or onCleared removes it.
        MakeupManager.getInstance().getMakeupGroupLiveData().observeForever(groupObserver);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Covers the case where no list ever arrived. If the observer already removed itself,
        // LiveData ignores a second removal.
        MakeupManager.getInstance().getMakeupGroupLiveData().removeObserver(groupObserver);
    }

    public MediatorLiveData<MakeupEntity> getMaterialLiveData() {
        // Created lazily on the first call. It forwards every value from MakeupManager's execute
        // LiveData unchanged, and it does so only while the mediator has an active observer.
        if (materialLiveData == null) {
            materialLiveData = new MediatorLiveData<>();
            materialLiveData.addSource(MakeupManager.getInstance().getExecuteLiveData(),
                    materialLiveData::setValue);
        }
        return materialLiveData;
    }

    /**
     * 选中一个美妆素材。
     * 返回 false 表示素材尚未就绪，已交给 {@link MakeupManager} 下载。
     */
    public boolean applyMaterial(MakeupMaterialItem material) {
        // A material whose entity exists but is not available is handed to MakeupManager for
        // download and is not selected. None items, which have a null entity, skip this check.
        if (material.getEntity() != null && !MakeupUtils.isAvailable(material.getEntity())) {
            MakeupManager.getInstance().downloadMaterial(material.getEntity());
            return false;
        }
        // When dataSet.selectMaterial returns false, nothing is reported or posted, yet the method
        // still returns true.
        if (dataSet.selectMaterial(material)) {
            reportMaterialClick(mode, material);
            // The parent must be a MakeupCategoryItem because it is cast without a check. Its type
            // is the category whose params are replaced.
            int category = ((MakeupCategoryItem) material.getParent()).getType();
            // The old params of this category are removed first. A none item therefore leaves the
            // category with no params, and a real material's params are merged in after the
            // removal.
            MakeupUtils.removeCategoryParams(selectedParams, category);
            if (material.getEntity() != null) {
                HashMap<Integer, MakeupParam> insert = MakeupUtils.buildMakeupParams(category, material.getEntity());
                selectedParams.putAll(insert);
            }
            getParamsLiveData().postValue(this.selectedParams);
        }
        return true;
    }

    /**
     * Value that applyIntensity sends through selectionLiveData: the adjusted entity and whether
     * the adjustment has ended. As an inner class, each instance holds a reference to its view
     * model.
     */
    public class MakeupSelection {
        public MakeupSelection(MakeupEntity material, boolean needRefresh) {
            this.material = material;
            this.selected = needRefresh;
        }

        /**
         * 调节强度的素材。
         */
        private MakeupEntity material;
        /**
         * true：调节结束；false：调节过程中。
         */
        private boolean selected;

        public MakeupEntity getMaterial() {
            return material;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setMaterial(MakeupEntity makeupEntity) {
            material = makeupEntity;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }


    /**
     * 预加载分类下尚未就绪的素材。
     */
    public void preloadCategoryMaterials(MakeupCategoryItem category) {
        // Custom categories are never preloaded. A null material map, or a category with no list,
        // ends the call early.
        if (category.isCustom() || dataSet.getMaterialMap() == null) {
            return;
        }
        List<MakeupMaterialItem> makeupMaterialItems = dataSet.getMaterialMap().get(category);
        if (makeupMaterialItems == null) {
            return;
        }
        for (MakeupMaterialItem item : makeupMaterialItems) {
            MakeupEntity material = item.getEntity();
            // Only items that are flagged preloadable, have an entity, and whose entity is not yet
            // available are queued for download.
            if (item.isPreloadable() && material != null && !MakeupUtils.isAvailable(material)) {
                MakeupManager.getInstance().downloadMaterial(item.getEntity());
            }
        }
    }

    /**
     * 指定效果类型是否属于某分类。
     *
     * @param type     效果类型。
     * @param category 指定分类。
     */
    private boolean matchesCategory(int type, MakeupCategoryItem category) {
        // && binds tighter than ||, so this reads as an exact type match, or an eye-shadow type
        // tested against category 22. For example, type 3 matches only category 3, while a type
        // for which isEyeShadowType is true also matches category 22.
        return category.getType() == type
               || MakeupUtils.isEyeShadowType(type) && category.getType() == 22;
    }

    public void reportCategoryClick(int mode, MakeupCategoryItem makeupCategoryItem) {
        // Custom categories are not logged. Mode 2 picks the video event and every other mode
        // picks the selfie event.
        if (!makeupCategoryItem.isCustom()) {
            StatisticsAgent.logEvent(mode == 2 ? "video_clk_makeup_category" : "selfie_clk_makeup_category",
                    "分类名称", categoryName(makeupCategoryItem.getType()));
        }
    }

    /**
     * 素材点击/选中。
     * 没有素材实体的是「none」项。<br/>
     */
    public void reportMaterialClick(int mode, MakeupMaterialItem item) {
        if (item.getEntity() == null) {
            String eventId = mode == 2 ? "video_clk_makeup_none" : "selfie_clk_makeup_none";
            // A none item is logged only when its parent is a MakeupCategoryItem; any other parent
            // logs nothing.
            if (item.getParent() instanceof MakeupCategoryItem) {
                StatisticsAgent.logEvent(eventId, "分类名称", categoryName(((MakeupCategoryItem) item.getParent()).getType()));
            }
        } else {
            // The key joins the category name with 素材ID. For example, category type 3 gives the
            // key 口红素材ID, with the material ID as a string for its value.
            StatisticsAgent.logEvent(mode == 2 ? "video_clk_makeup_material" : "selfie_clk_makeup_material",
                    categoryName(((MakeupCategoryItem) item.getParent()).getType()) + "素材ID",
                    String.valueOf(item.getEntity().getMaterialId()));
        }
    }

    /**
     * 上报滑竿调节。
     */
    private void reportIntensityChange(@NonNull MakeupEntity material) {
        String idKey;
        String valueKey;
        // The id key and slider key are chosen from the entity's makeup type. One map is then
        // logged holding the material ID and its current alpha.
        switch (material.getMakeupType()) {
            case 3:
                idKey = "口红素材ID";
                valueKey = "口红滑竿值";
                break;
            case 4:
                idKey = "眉毛素材ID";
                valueKey = "眉毛滑竿值";
                break;
            case 10:
                idKey = "腮红素材ID";
                valueKey = "腮红滑竿值";
                break;
            case 11:
                idKey = "修容素材ID";
                valueKey = "修容滑竿值";
                break;
            case 14:
                idKey = "染发素材ID";
                valueKey = "染发滑竿值";
                break;
            case 22:
                idKey = "眼妆素材ID";
                valueKey = "眼妆滑竿值";
                break;
            default:
                idKey = "";
                valueKey = "";
                break;
        }
        HashMap<String, String> params = new HashMap<>(4);
        params.put(idKey, "" + material.getMaterialId());
        params.put(valueKey, "" + material.getAlpha());
        // This uses the mode field, not a parameter. Modes 0, 2 and 3 choose the selfie, video and
        // movie events; any other mode logs nothing.
        switch (mode) {
            case 0:
                StatisticsAgent.logEventMap("selfie_clk_makeup_material_slip", params);
                break;
            case 2:
                StatisticsAgent.logEventMap("video_clk_makeup_material_slip", params);
                break;
            case 3:
                StatisticsAgent.logEventMap("movie_clk_makeup_material_slip", params);
                break;
        }
    }

    /**
     * 效果类型名称。
     *
     * @param type 效果类型
     * @return 名称。可能为 null
     */
    private String categoryName(int type) {
        // Types other than 3, 22, 10, 14, 4 and 11 give null. String concatenation in
        // reportMaterialClick turns that into "null素材ID".
        switch (type) {
            case 3:
                return "口红";
            case 22:
                return "眼影";
            case 10:
                return "腮红";
            case 14:
                return "染发";
            case 4:
                return "眉毛";
            case 11:
                return "修容";
        }
        return null;
    }

    /**
     * 应用强度。
     *
     * @param isProgressChanged true：调节结束，保存素材并上报日志。
     */
    public void applyIntensity(int value, boolean isProgressChanged) {
        MakeupMaterialItem item = dataSet.getSelectedMaterial();
        // This needs a selected material that has an entity. With nothing selected, or with a none
        // item selected, nothing changes and nothing is sent.
        if (item == null || item.getEntity() == null) {
            return;
        }
        // Alpha is stored on every call, so the entity follows the slider while it moves. Only the
        // final call saves it through MakeupManager and logs it.
        item.getEntity().setAlpha(value);
        if (isProgressChanged) {
            MakeupManager.getInstance().updateMaterial(item.getEntity());
            reportIntensityChange(item.getEntity());
        }

        MakeupSelection selection = new MakeupSelection(item.getEntity(), isProgressChanged);
        // setValue must be called on the main thread and delivers at once. postValue can coalesce
        // values, whereas setValue sends each slider step to observers in order.
        getSelectionLiveData().setValue(selection);
    }

    public void postSelection(boolean reset) {
        // Passing true posts null, so observers of paramsLiveData must handle a null map. Passing
        // false reposts the current params.
        getParamsLiveData().postValue(reset ? null : selectedParams);
    }

    public MutableLiveData<MakeupSelection> getSelectionLiveData() {
        return selectionLiveData;
    }

    public MutableLiveData<MakeupDataSet> getCategoryLiveData() {
        return categoryLiveData;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 恢复口红、腮红分类中指定素材的选中参数。
     */
    public void rebuildSelection() {
        // On a low-end device (either ClickUtil check true), no defaults are restored and nothing is posted.
        if (ClickUtil.isLowEndCpu() || ClickUtil.isLowEndMemory()) {
            return;
        }
        // Only category types 3 and 10 are scanned; categoryName labels these as 口红 and 腮红. The
        // scan looks for an entity carrying one of two fixed material IDs.
        for (MakeupCategoryItem categoryItem : dataSet.getCategories()) {
            int categoryType = categoryItem.getType();
            if (categoryType == 3 || categoryType == 10) {
                // The material map must hold a list for each such category, because the list is
                // iterated without a null check.
                for (MakeupMaterialItem materialItem : dataSet.getMaterialMap().get(categoryItem)) {
                    if (materialItem.getEntity() == null) {
                        continue;
                    }
                    long id = materialItem.getEntity().getMaterialId();
                    // The first such material that selectMaterial accepts replaces the category's
                    // params. The break then ends the scan of that category, so at most one
                    // default is applied per category.
                    if ((id == 3100002 || id == 3300005) && dataSet.selectMaterial(materialItem)) {
                        MakeupUtils.removeCategoryParams(selectedParams, categoryType);
                        if (materialItem.getEntity() != null) {
                            HashMap<Integer,MakeupParam> insert = MakeupUtils.buildMakeupParams(categoryType, materialItem.getEntity());
                            selectedParams.putAll(insert);
                        }
                        break;
                    }
                }
            }
        }
        // Reached whenever the low-end check passes, even when no default matched.
        getParamsLiveData().postValue(this.selectedParams);
    }

    public void reportCancelClick(int mode) {
        // Modes other than 0 and 2 log nothing.
        if (mode == 0) {
            StatisticsAgent.logEvent("selfie_clk_makeup_cancel");
        } else if (mode == 2) {
            StatisticsAgent.logEvent("video_clk_makeup_cancel");
        }
    }


    /**
     * True while at least one cradle has params selected.
     */
    public boolean hasSelectedParams() {
        return !selectedParams.isEmpty();
    }

    public void clearSelection() {
        // Both the data set's selection and every param are cleared before the now-empty map is
        // posted.
        dataSet.clearSelection();
        selectedParams.clear();
        getParamsLiveData().postValue(this.selectedParams);
    }

    public void postSelectedParams() {
        getParamsLiveData().postValue(this.selectedParams);
    }

    public MutableLiveData<HashMap<Integer, MakeupParam>> getParamsLiveData() {
        return paramsLiveData;
    }

    /**
     * 取消被移除的 cradle 所对应分类的选中
     */
    public void removeMaterials(List<Integer> removedCradles) {
        // A cradle acts only if it is currently a key in selectedParams. Matching category
        // selections and their params are cleared, and the updated map is posted to
        // paramsLiveData.
        if (removedCradles == null) {
            return;
        }
        for (Integer cradles : removedCradles) {
            int cradleId = cradles;
            // selected is fixed once per cradle, before the category loop starts. Clearing one
            // matching category therefore does not stop a second match, such as category 22 for an
            // eye-shadow type that also has its own category.
            boolean selected = selectedParams.containsKey(cradleId);
            for (MakeupCategoryItem item : dataSet.getCategories()) {
                if (selected && matchesCategory(cradleId, item)) {
                    dataSet.clearCategorySelection(item);
                    MakeupUtils.removeCategoryParams(selectedParams, item.getType());
                    if (item.isCustom()) {
                        // setValue requires the main thread, so removeMaterials must run there
                        // whenever a custom category may be cleared.
                        getRefreshLiveData().setValue(true);
                    }
                }
            }
        }
        getParamsLiveData().postValue(this.selectedParams);
    }
}
