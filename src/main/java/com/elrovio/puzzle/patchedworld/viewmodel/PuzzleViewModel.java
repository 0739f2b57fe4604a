/*
 * Holds the state of a puzzle screen that is built from images passed in an Intent. initFromIntent
 * stores the image list, posts a fixed set of seven layout sizes, asks a LayoutGenerator for
 * templates that match the image count, and then builds the render config. Each piece of state
 * lives in a MutableLiveData that is created on first access. selectTemplate does nothing until
 * prepareConfig has produced a config; after that it prepares the chosen template on a background
 * task and posts it as the selection.
 */
package com.elrovio.puzzle.patchedworld.viewmodel;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.elrovio.beautyplus.base.BaseVm;
import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.cloudalbum.bean.CAImageInfo;
import com.elrovio.puzzle.patchedworld.common.CommonConfig;
import com.elrovio.puzzle.patchedworld.layout.LayoutGenerator;
import com.elrovio.puzzle.patchedworld.model.PuzzleTemplate;
import com.elrovio.puzzle.patchedworld.model.WorldSizeInfo;
import com.elrovio.puzzle.patchedworld.model.WorldSizes;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;

import java.util.ArrayList;
import java.util.List;

public class PuzzleViewModel extends BaseVm {

    /**
     * Set only by prepareConfig once a config is built; selectTemplate ignores every call while it
     * is false.
     */
    private boolean configReady = false;
    private MutableLiveData<CommonConfig.Config> configLiveData;
    private MutableLiveData<List<WorldSizeInfo>> layoutsLiveData;
    private MutableLiveData<List<PuzzleTemplate>> templatesLiveData;
    private MutableLiveData<List<CAImageInfo>> imageInfosLiveData;
    private MutableLiveData<Boolean> errorLiveData;
    private MutableLiveData<PuzzleTemplate> selectedTemplateLiveData;
    private LayoutGenerator layoutGenerator;
    /**
     * Size of the incoming image list, used to pick templates; it stays 0 when the Intent carried
     * no images.
     */
    private int imageCount;

    public PuzzleViewModel(@NonNull Application application) {
        super(application);
    }

    public void initFromIntent(Intent intent) {
        // An absent extra gives null, and then nothing below the generator line runs, so no
        // LiveData receives a value.
        List<CAImageInfo> list = (List<CAImageInfo>) intent.getSerializableExtra("KEY_PUZZLE_DATA");

        layoutGenerator = new LayoutGenerator();

        if (list != null && !list.isEmpty()) {
            // 初始化垫图
            getImageInfosLiveData().setValue(list);
            imageCount = list.size();
            // 加载拼版布局数据
            postLayouts();
            // 获取模板
            List<PuzzleTemplate> puzzleTemplates = layoutGenerator.getTemplates(imageCount);
            getTemplatesLiveData().setValue(puzzleTemplates);
            // 初始化配置
            prepareConfig();
        }
    }

    public MutableLiveData<PuzzleTemplate> getSelectedTemplateLiveData() {
        if (selectedTemplateLiveData == null) {
            selectedTemplateLiveData = new MutableLiveData<>();
        }

        return selectedTemplateLiveData;
    }

    public MutableLiveData<List<CAImageInfo>> getImageInfosLiveData() {
        if (imageInfosLiveData == null) {
            imageInfosLiveData = new MutableLiveData<>();
        }
        return imageInfosLiveData;
    }

    public MutableLiveData<CommonConfig.Config> getConfigLiveData() {
        if (configLiveData == null) {
            configLiveData = new MutableLiveData<>();
        }
        return configLiveData;
    }

    public MutableLiveData<List<WorldSizeInfo>> getLayoutsLiveData() {
        if (layoutsLiveData == null) {
            layoutsLiveData = new MutableLiveData<>();
        }
        return layoutsLiveData;
    }

    public MutableLiveData<Boolean> getErrorLiveData() {
        if (errorLiveData == null) {
            errorLiveData = new MutableLiveData<>();
        }
        return errorLiveData;
    }

    public MutableLiveData<List<PuzzleTemplate>> getTemplatesLiveData() {
        if (templatesLiveData == null) {
            templatesLiveData = new MutableLiveData<>();
        }
        return templatesLiveData;
    }

    public void prepareConfig() {
        // Reads the list stored by initFromIntent, or edited in place by replaceImage; a null or
        // empty list posts an error and leaves configReady false.
        List<CAImageInfo> list = getImageInfosLiveData().getValue();
        if (list == null || list.isEmpty()) {
            getErrorLiveData().postValue(true);
        } else {
            CommonConfig.Config config = new CommonConfig.Config();
            // The output size cap follows the device level: level 2 gives 640, level 1 gives 720,
            // and any other level keeps 1080.
            int level = CommonConfig.getDeviceLevel();
            int maxSize = 1080;
            if (level == 2) {
                maxSize = 640;
            } else if (level == 1) {
                maxSize = 720;
            }
            config.maxSize = maxSize;
            config.multiImage = true;
            if (list.size() == 1) {
                config.multiImage = false;
            }

            config.enabled = true;

            config.outputPath = PathUtils.getSavePath();
            int maxNumber = list.size();
            // 单张图片时重复填充9次
            if (maxNumber == 1) {
                maxNumber = 9;
            }
            List<String> imageList = new ArrayList<>();
            // With one image, index stays 0, so imagePaths holds that one path nine times; with
            // three images, the loop takes indexes 0, 1 and 2 in order.
            for (int i = 0; i < maxNumber; i ++) {
                int index = 0;
                if (list.size() > 1) {
                    index = i;
                }
                String imagePath = list.get(index).getImagePath();
                // An empty path posts an error but the loop goes on, so the config is still posted
                // with fewer paths and configReady still becomes true.
                if (!TextUtils.isEmpty(imagePath)) {
                    imageList.add(imagePath);
                } else {
                    getErrorLiveData().postValue(true);
                }
            }

            config.imagePaths = imageList;
            configReady = true;
            getConfigLiveData().postValue(config);
        }
    }

    public void postLayouts() {
        List<WorldSizeInfo> list = new ArrayList<>();
        list.add(WorldSizes.FIRST);
        list.add(WorldSizes.SECOND);
        list.add(WorldSizes.THIRD);
        list.add(WorldSizes.FOURTH);
        list.add(WorldSizes.FIFTH);
        list.add(WorldSizes.SIXTH);
        list.add(WorldSizes.SEVENTH);
        // postValue delivers later on the main thread, unlike the setValue calls in
        // initFromIntent.
        getLayoutsLiveData().postValue(list);
    }

    public void selectTemplate(final PuzzleTemplate template, final int position, boolean track) {
        // Calls made before prepareConfig has finished, or made with a null template, are dropped
        // silently.
        if (!configReady) {
            return;
        }

        if (template == null) {
            return;
        }

        if (track) {
            StatisticsAgent.logEvent("puzzle_template", "模板", template.getTemplateId());
        }

        // template.prepare() runs off the caller's thread; postValue then hands the prepared
        // template to observers.
        TaskExecutor.execute(new NamedTask("onSelectPuzzle") {
            @Override
            public void execute() {
                template.prepare();
                getSelectedTemplateLiveData().postValue(template);
            }
        });
    }

    public void replaceImage(int position, CAImageInfo imageInfo) {
        // Writes into the list already held by imageInfosLiveData and posts no new value; an empty
        // list or an out-of-range position leaves it unchanged. A config built earlier keeps its
        // old paths until prepareConfig runs again.
        List<CAImageInfo> list = getImageInfosLiveData().getValue();
        if (list != null && !list.isEmpty() && position >= 0 && position < list.size()) {
            list.set(position, imageInfo);
        }
    }
}
