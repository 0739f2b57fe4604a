/*
 * Holds the state behind a makeup picker: a MakeupSession, the current category and slot item, and
 * the chosen makeup entities keyed by makeup type. The session is built once, asynchronously, from
 * the first makeup-group value, so most methods do nothing while it is still null. Look materials
 * enter through bindEffectBean, applyMaterial and refreshSelection, which rebuild selectedItems
 * and the session's applied makeups. checkSelectionChanged compares that selection with a look and
 * sets the mismatch flag. Observers read everything through the LiveData getters, and the track
 * methods turn a screen category id and the chosen slot into analytics events.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.makeup;

import android.app.Application;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import core.base.helper.AppInitUtil;

import com.elrovio.beautyplus.base.BaseVm;
import com.elrovio.camera.lookwheel.StyleEffectDegree;
import com.elrovio.camera.makeup.MakeupEntity;
import com.elrovio.camera.makeup.MakeupUtils;
import com.elrovio.camera.makeup.MakeupManager;
import com.elrovio.camera.param.MakeupParam;
import com.elrovio.camera.xcamera.preset.MakeupPreset;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ThreadUtils;
import com.renvozo.template.bean.LookMaterial;

import java.util.HashMap;
import java.util.List;

public class NewMakeupViewModel extends BaseVm {

    private MutableLiveData<MakeupSession> sessionLiveData = new MutableLiveData<>();
    private MutableLiveData<MakeupChange> changeLiveData = new MutableLiveData<>();

    private MutableLiveData<Boolean> changeFlag = new MutableLiveData<>();
    private MutableLiveData<Boolean> mismatchFlag = new MutableLiveData<>();


    /**
     * Read once at construction. checkSelectionChanged and refreshSelection use this list for the
     * default look, while bindEffectBean reads its own list from getInitMakeupPresets.
     */
    private List<MakeupPreset> presets = AppInitUtil.getMakeupPresets();
    private MutableLiveData<MakeupCategory.CategoryItem> categoryLiveData = new MutableLiveData<>();
    private MutableLiveData<MakeupSlot.MakeupSlotItem> itemLiveData = new MutableLiveData<>();
    /**
     * selectedLiveData publishes the selectedItems object itself, so observers hold a reference
     * that later put and remove calls change in place, until refreshSelection assigns a clone.
     */
    private MutableLiveData<SparseArray<MakeupEntity>> selectedLiveData = new MutableLiveData<>();
    /**
     * Holds at most one entity per makeup type, because SparseArray.put replaces an existing key.
     */
    private SparseArray<MakeupEntity> selectedItems = new SparseArray<>();

    private MutableLiveData<Boolean> appliedFlag = new MutableLiveData<>();

    /**
     * Stays null until the group observer in the constructor fires; every method that dereferences
     * it, except selectCategory, checks for null first.
     */
    private MakeupSession session;
    /**
     * Screen category set through setCategoryId. It only chooses the analytics event prefix when
     * selectItem calls trackItem.
     */
    private int categoryId;
    /**
     * Created lazily, and only once, by getMediatorLiveData.
     */
    private MediatorLiveData<MakeupEntity> mediatorLiveData;


    public NewMakeupViewModel(@NonNull Application application) {
        super(application);
        // LiveData.observeForever must be called on the main thread, so the registration is posted
        // there.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MakeupManager.getInstance().getMakeupGroupLiveData().observeForever(new Observer<SparseArray<List<MakeupEntity>>>() {
                    @Override
                    public void onChanged(@Nullable final SparseArray<List<MakeupEntity>> list) {
                        // The raw group array is filtered before it builds the session. The
                        // session is then posted, so sessionLiveData observers receive it on the
                        // main thread.
                        SparseArray<List<MakeupEntity>> array = MakeupUtils.filterGroups(list, 1);
                        session = new MakeupSession(array);
                        getSessionLiveData().postValue(session);
                        // The observer removes itself after the first delivery, so later group
                        // changes never rebuild the session.
                        MakeupManager.getInstance().getMakeupGroupLiveData().removeObserver(this);
                    }
                });
            }
        });
    }

    /**
     * 检查素材列表选中状态是否发生变化
     */
    public void checkSelectionChanged(LookMaterial lookMaterial) {
        // With no look or no effect bean there is nothing to compare, so the flag is cleared
        // instead of left stale.
        if (lookMaterial == null || lookMaterial.getEffectBean() == null) {
            getMismatchFlag().setValue(false);
            return;
        }

        if (selectedItems == null) {
            getMismatchFlag().setValue(false);
            return;
        }

        // For the default look, each preset is checked against the selection under its type.
        // Example: a preset with type 3, material 5 and alpha 70, against a selected entity of
        // type 3 with material 5 and alpha 60, reports a mismatch. Selected types that no preset
        // lists are not examined here.
        if (lookMaterial.isDefaultLook()) {
            for (MakeupPreset i : presets) {
                MakeupEntity makeupEntity = selectedItems.get(i.getType());
                // A preset with material id -1 accepts an empty selection for its type. Any other
                // preset id requires a selected entity.
                if (makeupEntity == null && i.getMaterialId() != -1) {
                    getMismatchFlag().setValue(true);
                    return;
                }
                if (makeupEntity != null && (i.getMaterialId() != makeupEntity.getMaterialId() || i.getAlpha() != makeupEntity.getAlpha())) {
                    getMismatchFlag().setValue(true);
                    return;
                }
            }
        } else {
            StyleEffectDegree styleEffectDegree = lookMaterial.getEffectBean().getStyleEffectDegree();
            if (styleEffectDegree != null) {
                // The float degree is scaled by 100 and truncated before the comparison. For
                // example, 0.755 gives 75.5 and then 75, which must equal getMakeupWholeAlpha.
                if ((int) (styleEffectDegree.makeupWholeValue * 100.0F) != lookMaterial.getEffectBean().getMakeupWholeAlpha()) {
                    getMismatchFlag().setValue(true);
                    return;
                }
            }

            // The size check comes first so that extra selected types also count as a mismatch.
            // The loop below only walks the bound entries.
            if (lookMaterial.getEffectBean().getBoundMakeups() != null && lookMaterial.getEffectBean().getBoundMakeups().size() != selectedItems.size()) {
                getMismatchFlag().setValue(true);
                return;
            }

            if (lookMaterial.getEffectBean().getBoundMakeups() != null) {
                SparseArray<MakeupEntity> array = lookMaterial.getEffectBean().getBoundMakeups();
                for (int i = 0; i < array.size(); i++) {
                    MakeupEntity entity = array.valueAt(i);
                    MakeupEntity selectEntity = selectedItems.get(entity.getMakeupType());
                    if (selectEntity == null) {
                        getMismatchFlag().setValue(true);
                        return;
                    }

                    // The bound entry's original alpha is compared, not its current alpha, against
                    // the alpha of the selected entity.
                    if (entity.getMaterialId() != selectEntity.getMaterialId() || entity.getOriginalAlpha() != selectEntity.getAlpha()) {
                        getMismatchFlag().setValue(true);
                        return;
                    }
                }
            }
        }

        // Reached only when no check found a difference.
        getMismatchFlag().setValue(false);
    }


    public void applyMaterial(LookMaterial lookMaterial) {
        if (session == null) {
            return;
        }

        if (lookMaterial == null) {
            return;
        }

        if (lookMaterial.getEffectBean() == null) {
            return;
        }

        if (lookMaterial.getEffectBean().getLookMakeups() == null) {
            return;
        }

        // Clears the looks the session already applied before the selection is rebuilt.
        session.applyLookMakeups((SparseArray<MakeupEntity>) null);

        // For the default look, the selection is rebuilt category by category from the session's
        // slot map. Categories with no slot list are skipped.
        if (lookMaterial.isDefaultLook()) {
            selectedItems.clear();
            for (MakeupCategory.CategoryItem category : session.getCategories()) {
                List<MakeupSlot.MakeupSlotItem> items = session.getSlotMap().get(category);
                if (items == null) {
                    continue;
                }
                MakeupEntity entity = lookMaterial.getEffectBean().getLookMakeups().get(category.getType());
                // If the look has no entity for this category, the first slot with a null entity
                // is selected, and selectedItems keeps no entry for the type.
                if (entity == null) {
                    //reset
                    for (MakeupSlot.MakeupSlotItem i : items) {
                        if (i.getEntity() == null) {
                            session.select(i);
                            break;
                        }
                    }
                    continue;
                }

                // The slot is matched by material ID. The default alpha goes onto the slot's own
                // entity, which selectedItems also stores.
                for (MakeupSlot.MakeupSlotItem item : items) {
                    if (item.getEntity() != null && item.getEntity().getMaterialId() == entity.getMaterialId()) {
                        // The per-type default alpha replaces whatever alpha the slot entity held
                        // before.
                        int defaultIntensity = AppInitUtil.getDefaultAlpha(entity.getMakeupType());
                        item.getEntity().setAlpha(defaultIntensity);
                        selectedItems.put(category.getType(), item.getEntity());
                        session.select(item);
                        break;
                    }
                }
            }
        } else {
            // A non-default look takes its selection straight from the look's makeups. Each one is
            // keyed by its own makeup type, and the session then applies the whole array.
            session.applyLookMakeups((SparseArray<MakeupEntity>) null);
            selectedItems.clear();
            for (int i = 0; i < lookMaterial.getEffectBean().getLookMakeups().size(); i++) {
                MakeupEntity entity = lookMaterial.getEffectBean().getLookMakeups().valueAt(i);
                selectedItems.put(entity.getMakeupType(), entity);
            }
            this.session.applyLookMakeups(lookMaterial.getEffectBean().getLookMakeups());
        }


        // Publishes the session's selected item and raises the applied flag. selectedLiveData is
        // not re-published here.
        getItemLiveData().setValue(session.getSelectedItem());
        getAppliedFlag().setValue(true);
    }

    public MutableLiveData<Boolean> getChangeFlag() {
        return changeFlag;
    }

    public MediatorLiveData<MakeupEntity> getMediatorLiveData() {
        if (mediatorLiveData == null) {
            mediatorLiveData = new MediatorLiveData<>();
            // The source is added only on the first call, so repeated calls return the same
            // mediator without adding the source twice. Each value from the execute LiveData is
            // forwarded unchanged.
            mediatorLiveData.addSource(MakeupManager.getInstance().getExecuteLiveData(), value -> mediatorLiveData.setValue(value));
        }
        return mediatorLiveData;
    }


    public void resetZeroIntensity(int categoryId) {
        if (session != null && session.getAppliedMakeups() != null) {
            for (int i = 0; i < session.getAppliedMakeups().size(); i++) {
                MakeupEntity entity = session.getAppliedMakeups().valueAt(i);
                // Only applied preset entities whose look alpha is 0 have their own alpha zeroed.
                // Other entities keep their alpha.
                if (entity.isPreset() && entity.getLookAlpha() == 0) {
                    entity.setAlpha(0);
                }
            }
        }
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void removeMakeup(int facePosition) {
        if (session != null) {
            // The session is updated only if it exists, but the key is always removed from
            // selectedItems and the map is re-published.
            session.removeMakeup(facePosition);
        }
        selectedItems.remove(facePosition);
        getSelectedLiveData().setValue(selectedItems);
    }

    public MutableLiveData<MakeupChange> getChangeLiveData() {
        return changeLiveData;
    }

    public MakeupSession getSession() {
        return session;
    }

    public MutableLiveData<MakeupSession> getSessionLiveData() {
        return sessionLiveData;
    }

    public MutableLiveData<MakeupSlot.MakeupSlotItem> getItemLiveData() {
        return itemLiveData;
    }

    public boolean hasCategorySelected() {
        return categoryLiveData.getValue() != null;
    }

    public boolean hasSelectedItems() {
        return selectedItems.size() > 0;
    }

    /**
     * A slot item whose entity is null counts as no material, even when a category and an item are
     * both set.
     */
    public boolean hasSelectedMaterial() {
        return hasCategorySelected()
                && getItemLiveData().getValue() != null
                && getItemLiveData().getValue().getEntity() != null;
    }

    public void clearSelected() {
        // Posts null, so observers of selectedLiveData must handle a null array. Both post methods
        // can be called off the main thread.
        getSelectedLiveData().postValue(null);
    }

    public void postSelected() {
        getSelectedLiveData().postValue(selectedItems);
    }

    public void resetSession() {
        if (session != null) {
            session.reset();
        }
    }

    public void refreshSelection(LookMaterial lookMaterial) {
        if (session == null) {
            return;
        }
        // Clears both the session and selectedItems, so nothing from the previous look survives
        // the rebuild.
        session.clearAll();
        selectedItems.clear();

        if (lookMaterial.isDefaultLook()) {
            session.setDefaultLook(true);
            for (MakeupPreset i : presets) {
                // Presets with material id -1 are skipped. For the others, the session selects the
                // material by type and id, and the slot's entity is stored only when a slot was
                // found.
                if (i.getMaterialId() != -1) {
                    MakeupSlot.MakeupSlotItem slotItem = session.selectMaterial(i.getType(), i.getMaterialId());
                    if (slotItem != null) {
                        selectedItems.put(i.getType(), slotItem.getEntity());
                    }
                }

            }

        } else {
            session.setDefaultLook(false);
            if (lookMaterial.getEffectBean() != null && lookMaterial.getEffectBean().getLookMakeups() != null) {
                for (int i = 0; i < lookMaterial.getEffectBean().getLookMakeups().size(); i++) {
                    MakeupEntity entity = lookMaterial.getEffectBean().getLookMakeups().valueAt(i);
                    if (entity != null) {
                        // Each look entity's look alpha is reset to 100 before the session's
                        // applied makeups are copied.
                        entity.setLookAlpha(100);
                    }
                }
            }

            if (session.getAppliedMakeups() != null) {
                // selectedItems becomes a new clone, so observers holding the previous array no
                // longer see later changes. If the session has no applied makeups, the selection
                // stays empty.
                selectedItems = session.getAppliedMakeups().clone();
            }

        }
        getItemLiveData().setValue(session.getSelectedItem());
        getSelectedLiveData().setValue(selectedItems);
    }

    public MutableLiveData<Boolean> getAppliedFlag() {
        return appliedFlag;
    }


    public void setAllIntensity(int value) {
        if (session == null) {
            return;
        }

        SparseArray<MakeupEntity> items = session.getAppliedMakeups();
        if (items == null) {
            return;
        }

        // Only preset entities get the new look alpha. Nothing is published, so observers learn of
        // the change only through other calls.
        for (int i = 0; i < items.size(); i++) {
            MakeupEntity entity = items.valueAt(i);
            if (entity == null || !entity.isPreset()) {
                continue;
            }
            entity.setLookAlpha(value);

        }
    }

    public boolean selectItem(MakeupSlot.MakeupSlotItem item) {
        // The item is published before any check, so observers see it even when the method returns
        // false.
        getItemLiveData().setValue(item);
        if (session == null || session.getSelectedCategory() == null) {
            return false;
        }
        MakeupCategory.CategoryItem category = session.getSelectedCategory();

        if (category == null) {
            return false;
        }

        // An entity that is neither downloaded nor built in starts a download, and the method
        // returns false without selecting anything.
        if (item.getEntity() != null && !item.getEntity().isDownloaded() && !item.getEntity().isBuiltIn()) {
            MakeupManager.getInstance().downloadMaterial(item.getEntity());
            return false;
        }

        // The analytics event and the update to selectedItems happen only when the session accepts
        // the selection. Selecting a slot with a null entity removes the category's entry. The
        // method returns true, and re-publishes the map, whether or not select succeeded.
        if (session.select(item)) {
            trackItem(categoryId, item);
            selectedItems.remove(category.getType());
            if (item.getEntity() != null) {
                selectedItems.put(category.getType(), item.getEntity());
            }
        }

        getSelectedLiveData().setValue(selectedItems);
        return true;
    }


    public MutableLiveData<Boolean> getMismatchFlag() {
        return mismatchFlag;
    }

    public MutableLiveData<MakeupCategory.CategoryItem> getCategoryLiveData() {
        return categoryLiveData;
    }

    public void bindEffectBean(LookMaterial lookMaterial) {

        // This local list shadows the presets field and is read fresh on every call.
        List<MakeupPreset> presets = AppInitUtil.getInitMakeupPresets();
        HashMap<Integer, MakeupParam> hashMap = new HashMap<>(2);
        SparseArray<MakeupEntity> sparseArray = new SparseArray<>();
        SparseArray<List<MakeupEntity>> makeupGroup = MakeupManager.getInstance().getMakeupGroupLiveData().getValue();
        // If the makeup groups have not loaded yet, the effect bean still receives an empty
        // parameter map and an empty bound array.
        if (makeupGroup != null) {
            for (MakeupPreset i : presets) {
                List<MakeupEntity> menuEntities = makeupGroup.get(i.getType());
                if (menuEntities == null || menuEntities.isEmpty()) {
                    continue;
                }

                for (MakeupEntity j : menuEntities) {
                    if (j.getMaterialId() == i.getMaterialId()) {
                        // A preset alpha of -1 keeps the entity's current alpha. Any other value
                        // overwrites it.
                        if (i.getAlpha() != -1) {
                            j.setAlpha(i.getAlpha());
                        }
                        // Parameters from every matching entity merge into one map, so a later
                        // type overwrites any key an earlier one set. The same entity goes into
                        // the bound array and into selectedItems, which is not cleared first.
                        hashMap.putAll(MakeupUtils.buildMakeupParams(j.getMakeupType(), j));
                        sparseArray.put(j.getMakeupType(), j);
                        selectedItems.put(j.getMakeupType(), j);
                    }
                }

            }
        }
        if (lookMaterial.getEffectBean() != null) {
            lookMaterial.getEffectBean().setMakeupParams(hashMap);
            lookMaterial.getEffectBean().setBoundMakeups(sparseArray);
        }

        getSelectedLiveData().postValue(selectedItems);
    }

    /**
     * Replacing the instance disconnects observers of the old one. Internal updates go through the
     * getter, so they reach only the new instance.
     */
    public void setItemLiveData(MutableLiveData<MakeupSlot.MakeupSlotItem> itemLiveData) {
        this.itemLiveData = itemLiveData;
    }

    public MutableLiveData<SparseArray<MakeupEntity>> getSelectedLiveData() {
        return selectedLiveData;
    }

    public void setMismatchFlag(MutableLiveData<Boolean> mismatchFlag) {
        this.mismatchFlag = mismatchFlag;
    }

    public void trackCancel(int category) {
        String cancelId;
        // Category 2 maps to a video event, 3 to a movie event, and any other value to the selfie
        // event.
        switch (category) {
            case 2:
                cancelId = "video_clk_makeup_cancel";
                break;
            case 3:
                cancelId = "movie_clk_makeup_cancel";
                break;
            default:
                cancelId = "selfie_clk_makeup_cancel";
        }

        StatisticsAgent.logEvent(cancelId);
    }


    /**
     * Inner class that pairs an entity with whether it was applied. postChange wraps both values
     * and publishes them with setValue.
     */
    public class MakeupChange {
        private MakeupEntity item;
        private boolean applied;

        public MakeupChange(MakeupEntity item, boolean applied) {
            this.item = item;
            this.applied = applied;
        }

        public MakeupEntity getItem() {
            return item;
        }

        public boolean isApplied() {
            return applied;
        }

        public void setItem(MakeupEntity item) {
            this.item = item;
        }

        public void setApplied(boolean applied) {
            this.applied = applied;
        }
    }

    public void setCategoryLiveData(MutableLiveData<MakeupCategory.CategoryItem> categoryLiveData) {
        this.categoryLiveData = categoryLiveData;
    }

    public void postChange(MakeupEntity entity, boolean isAdd) {
        MakeupChange change = new MakeupChange(entity, isAdd);
        getChangeLiveData().setValue(change);
    }

    public SparseArray<MakeupEntity> getSelectedItems() {
        return selectedItems;
    }

    private boolean matchesCategory(int materialType, MakeupCategory.CategoryItem item) {
        // Types that are equal match. A category of type 22 also accepts any material type that
        // MakeupUtils.isEyeShadowType reports.
        return (item.getType() == materialType) || (MakeupUtils.isEyeShadowType(materialType) && item.getType() == 22);
    }

    public void selectCategory(final MakeupCategory.CategoryItem categoryItem) {

        // A disabled category, a missing slot map or a category with no slot list all clear the
        // category LiveData, so observers see no category.
        if (categoryItem.isDisabled() || session.getSlotMap() == null) {
            getCategoryLiveData().setValue(null);
            return;
        }

        List<MakeupSlot.MakeupSlotItem> slotItems = session.getSlotMap().get(categoryItem);
        if (slotItems == null) {
            getCategoryLiveData().setValue(null);
            return;
        }
        getCategoryLiveData().setValue(categoryItem);

        for (MakeupSlot.MakeupSlotItem item : slotItems) {
            MakeupEntity entity = item.getEntity();
            // Visible slots whose resource is not ready for the entity's path and version start a
            // download while the category opens.
            if (item.isVisible() && entity != null) {
                if (!MakeupUtils.isResourceReady(entity.getResourcePath(), entity.getResourceVersion())) {
                    MakeupManager.getInstance().downloadMaterial(item.getEntity());
                }

            }
            if (!item.isSelected()) {
                continue;
            }
            // Each selected slot is pushed in turn, so if several are selected, the last one is
            // the value that remains.
            getItemLiveData().setValue(item);
        }
    }

    public void trackCategory(int mCategoryId, MakeupCategory.CategoryItem categoryItem, boolean scroll) {
        String event;
        switch (mCategoryId) {
            case 2:
                event = "video_clk_makeup_category";
                break;
            case 3:
                event = "movie_clk_makeup_category";
                break;
            default:
                event = "selfie_clk_makeup_category";
        }

        // The event is logged only for scroll selections. The parameter is null for types that
        // getCategoryName does not list.
        if (scroll) {
            StatisticsAgent.logEventWithParam(event, "\u5206\u7c7b\u540d\u79f0", getCategoryName(categoryItem.getType()));
        }
    }

    public void trackItem(final int category, MakeupSlot.MakeupSlotItem item) {
        String event;
        if (item.getEntity() == null) {
            switch (category) {
                case 2:
                    event = "video_clk_makeup_none";
                    break;
                case 3:
                    event = "movie_clk_makeup_none";
                    break;
                default:
                    event = "selfie_clk_makeup_none";
            }

            // For a slot with no entity, the none event is logged only when the slot's parent is a
            // CategoryItem.
            if (item.getParent() instanceof MakeupCategory.CategoryItem) {
                int type = ((MakeupCategory.CategoryItem) item.getParent()).getType();
                StatisticsAgent.logEventWithParam(event, "\u5206\u7c7b\u540d\u79f0", getCategoryName(type));
            }
        } else {
            switch (category) {
                case 2:
                    event = "video_clk_makeup_material";
                    break;
                case 3:
                    event = "movie_clk_makeup_material";
                    break;
                default:
                    event = "selfie_clk_makeup_material";
            }

            int type = ((MakeupCategory.CategoryItem) item.getParent()).getType();
            // The key joins the category name and a fixed suffix. If getCategoryName returns null,
            // Java string concatenation writes the text null.
            String key = getCategoryName(type) + "\u7d20\u6750ID";
            String id = String.valueOf(item.getEntity().getMaterialId());

            // Preset entities report the fixed value Preset in place of their numeric material id.
            StatisticsAgent.logEventWithParam(event, key, item.getEntity().isPreset() ? "Preset" : id);
        }
    }


    private String getCategoryName(int category) {
        // Fixed labels for six category types. Every other type returns null.
        switch (category) {
            case 3:
                return "\u53e3\u7ea2";
            case 4:
                return "\u7709\u6bdb";
            case 10:
                return "\u816e\u7ea2";
            case 11:
                return "\u4fee\u5bb9";
            case 14:
                return "\u67d3\u53d1";
            case 22:
                return "\u773c\u5f71";
            default:
                return null;
        }

    }

    public void setSelectedLiveData(MutableLiveData<SparseArray<MakeupEntity>> selectedLiveData) {
        this.selectedLiveData = selectedLiveData;
    }
}
