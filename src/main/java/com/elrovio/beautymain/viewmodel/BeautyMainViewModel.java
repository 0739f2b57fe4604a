/*
 * Turns the end of an edit session into a result on one of three streams, and reads AR data from
 * the edit stack for hash tags and statistics. postSaveResult may first raise a guide pop on the
 * stack results stream and return. Otherwise it counts the stack's AR edits and posts to the edit
 * stream or the empty stream. findArHashTags and reportArStatistics both pick out entries of edit
 * type 38 and look up their materials.
 */
package com.elrovio.beautymain.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import common.business.helper.ChatDbHelper;

import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.widget.BeautyWidgetState;
import com.elrovio.beautyplus.base.BaseVm;
import com.elrovio.beautyplus.stack.checker.StackEditChecker;
import com.elrovio.beautyplus.stack.counter.StackEditCounter;
import com.elrovio.beautyplus.util.ArDownloadChecker;
import com.elrovio.beautyplus.util.BeautyUtil;
import com.elrovio.camera.beauty.ArAnalyAgent;
import com.elrovio.camera.ArMaterialPolicy;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.materialmanager.ArMaterialDataHelper;
import com.elrovio.statistics.StatisticsAgent;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.template.bean.ArMaterial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BeautyMainViewModel extends BaseVm {

    private MutableLiveData<BeautyWidgetState> widgetState = new MutableLiveData<>();
    /**
     * Filled only by postSaveResult's pop branch and created on first use.
     */
    private MutableLiveData<ResultState>  stackResults;
    /**
     * Backs getEditResults, which gets a result when the AR edit count is not zero.
     */
    private MutableLiveData<ResultState> preview;
    /**
     * Backs getEmptyResults, which gets a result when the AR edit count is zero.
     */
    private MutableLiveData<ResultState> saved;

    public BeautyMainViewModel(@NonNull Application application) {
        super(application);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

    }

    /**
     * Inner class, so each instance belongs to a view model; only postSaveResult builds one here.
     * The getters come in pairs over the same field: preview, saved, count and arUsed are each
     * read by two methods.
     */
    public class ResultState {
        int count;
        boolean preview;
        boolean saved;
        /**
         * Set only on the pop path, so it stays false on the edit and empty paths.
         */
        boolean arUsed = false;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isArUsed() {
            return arUsed;
        }

        public void setArUsed(boolean arUsed) {
            this.arUsed = arUsed;
        }

        public void setPreview(boolean preview) {
            this.preview = preview;
        }

        public boolean isSaved() {
            return saved;
        }

        public void setSaved(boolean saved) {
            this.saved = saved;
        }

        public boolean isPreview() {
            return preview;
        }

        /** The picture had edits to save (postSaveResult's second argument). */
        public boolean isNeedSave() {
            return preview;
        }

        /** The save went through (postSaveResult's third argument). */
        public boolean isSaveSuccess() {
            return saved;
        }

        /** A pop for an edit that used AR comes at once; the drawn one waits for the screen. */
        public boolean isImmediate() {
            return arUsed;
        }

        /** What the guide pop-up speaks of: the number of AR edits. */
        public int getContent() {
            return count;
        }
    }

    /**
     * Posts exactly one result per call. The edit and empty paths use setValue, so a call that
     * reaches them must be on the main thread. The pop path uses postValue, which any thread may
     * call.
     */
    public void postSaveResult(List<ImageStackModel> editStack, boolean finishByPreBtn, boolean finishBySaveBtn) {
        int editCount;
        boolean phonePop = false;
        boolean isArEdit = false;
        int arCount = BeautyUtil.getArCount();
        if (arCount > 0) {
            isArEdit = StackEditChecker.containsEditType(editStack, 38);
            // Flag 2 is set the first time it is found missing, so this pop for a stack containing
            // edit type 38 fires at most once. After that, only flag 1 is checked.
            if (isArEdit && !ChatDbHelper.hasFlag(getApplication(), 2)) {
                phonePop = true;
                ChatDbHelper.setFlag(getApplication(), 2);

            } else if (!ChatDbHelper.hasFlag(getApplication(), 1)) {
                Random random = new Random();
                int i = random.nextInt(100);
                if (i < 10) {
                    phonePop = true;
                }
                Debug.log("edit_save", "编辑保存获取随机数是：" + i);
                ChatDbHelper.setFlag(getApplication(), 1);
            }

            if (phonePop) {
                ResultState resultState = new ResultState();
                // On the pop path the count is BeautyUtil's AR count, not a count taken from the
                // stack.
                resultState.setCount(arCount);
                resultState.setPreview(finishByPreBtn);
                resultState.setSaved(finishBySaveBtn);
                resultState.setArUsed(isArEdit);
                getStackResults().postValue(resultState);
                // Returning here skips the edit count, so a popped session never reaches the edit
                // or empty streams.
                return;
            }
        }


        // Reached when the AR count is zero or no pop was drawn; a count of 2 goes to
        // getEditResults and a count of 0 goes to getEmptyResults.
        editCount = StackEditCounter.countArEdits(editStack);
        ResultState resultState = new ResultState();
        resultState.setCount(editCount);
        resultState.setPreview(finishByPreBtn);
        resultState.setSaved(finishBySaveBtn);
        if (editCount != 0) {
            getEditResults().setValue(resultState);
        } else {
            getEmptyResults().setValue(resultState);
        }
    }

    public MutableLiveData<ResultState> getStackResults() {
        if (null == stackResults) {
            stackResults = new MutableLiveData<>();

        }
        return stackResults;
    }

    public MutableLiveData<ResultState> getEditResults() {
        if (null == preview) {
            preview = new MutableLiveData<>();
        }
        return preview;
    }

    public MutableLiveData<ResultState> getEmptyResults() {
        if (null == saved) {
            saved = new MutableLiveData<>();
        }
        return saved;
    }

    public MutableLiveData<BeautyWidgetState> getWidgetState() {
        return widgetState;
    }

    /**
     * Returns the hash tags of the first type 38 entry, in stack order, whose material exists and
     * has non-empty tags; later entries are not read. It returns null for a null list or when no
     * entry qualifies.
     */
    public String findArHashTags(List<ImageStackModel> stackModels) {
        if (stackModels == null) {
            return null;
        }
        for (int i = 0; i < stackModels.size(); i++) {
            ImageStackModel model = stackModels.get(i);
            if (model.getEditType() == 38) {
                ArMaterial arMaterial = ArMaterialLoader.getInstance().getMaterial(model.getArID());
                if (arMaterial != null && !TextUtils.isEmpty(arMaterial.getHashTags())) {
                    return arMaterial.getHashTags();
                }
            }
        }
        return null;
    }

    /**
     * Fills event with AR keys and fires a usage report for each type 38 entry, so a material used
     * twice is reported twice. A null list returns before event is touched, and a stack with no AR
     * entries adds no keys.
     */
    public void reportArStatistics(Map<String, String> event, List<ImageStackModel> data) {
        if (data == null) {
            return;
        }
        boolean isArEdit = false;//是否使用ar素材
        List<Integer> materialIds = new ArrayList<>();//ar素材id
        List<ImageStackModel> arStacks = new ArrayList<>();
        boolean isFirst = true;
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer idBuffer = new StringBuffer();
        StringBuffer groupBuffer = new StringBuffer();

        for (int i = 0; i < data.size(); i++) {
            ImageStackModel item = data.get(i);
            if (item.getEditType() == 38) {
                isArEdit = true;
                materialIds.add(item.getArID());
                arStacks.add(item);
                ArAnalyAgent.reportArUse(item.getArID(), item.isArVideoReward(), true);
                //AR素材使用数据埋点
                if (ArMaterialPolicy.isMaterialActive(item.getArID())) {
                    StatisticsAgent.onEvent("IPS_edit_photo_save",
                            "素材ID",
                            String.valueOf(item.getArID()));
                }
            }
        }
        //------计算ar滑竿值
        if (isArEdit && !materialIds.isEmpty()) {
            // Reads the slide value for the last AR entry in stack order, before the sort below. A
            // value of -1 means none is stored, and then the key is left out.
            int savedSlideValue = ArMaterialDataHelper.getInstance().getSlideValue(materialIds.get(materialIds.size() - 1));
            if (savedSlideValue != -1) {
                event.put("AR滑竿值", String.valueOf(savedSlideValue));
            }
        }
        //------ar 素材id
        Collections.sort(materialIds, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1 > o2 ? 1 : -1;
            }
        });
        // Entries are ordered by group, then by position inside a group.
        Collections.sort(arStacks, new Comparator<ImageStackModel>() {
            @Override
            public int compare(ImageStackModel o1, ImageStackModel o2) {
                if (o1.getArGroup() > o2.getArGroup()) {
                    return 1;
                } else if (o1.getArGroup() == o2.getArGroup()) {
                    return o1.getPosition() <= o2.getPosition() ? -1 : 1;
                } else {
                    return -1;
                }
            }
        });


        if (!materialIds.isEmpty()) {
            boolean newIds = true;
            for (int i = 0; i < materialIds.size(); i++) {
                if (newIds) {
                    idBuffer.append("" + materialIds.get(i));
                    newIds = false;
                } else {
                    idBuffer.append("," + materialIds.get(i));
                }
            }
        }
        // Each entry adds group_position to one list and its group name to another. Two entries of
        // group A at positions 3 and 1 give "A_1,A_3" and "A,A".
        if (!arStacks.isEmpty()) {
            for (int i = 0; i < arStacks.size(); i++) {
                ImageStackModel stackModel = arStacks.get(i);
                String string = ArDownloadChecker.getGroupName(stackModel.getArGroup());
                if (isFirst) {
                    stringBuffer.append(string + "_" + stackModel.getPosition());
                    groupBuffer.append(string);
                    isFirst = false;
                } else {
                    stringBuffer.append("," + string + "_" + stackModel.getPosition());
                    groupBuffer.append("," + string);
                }
            }
        }

        // A buffer is non-empty only after a type 38 entry is found, so these keys appear only for
        // AR edits.
        if (!TextUtils.isEmpty(stringBuffer)) {
            event.put("AR素材位置", isArEdit ? stringBuffer.toString() : "未使用");
        }
        if (!TextUtils.isEmpty(idBuffer)) {
            event.put("AR素材id", isArEdit ? "" + idBuffer.toString() : "未使用");
        }
        if (!TextUtils.isEmpty(groupBuffer)) {
            event.put("ar_group", isArEdit ? "" + groupBuffer.toString() : "未使用");
        }
    }

}
