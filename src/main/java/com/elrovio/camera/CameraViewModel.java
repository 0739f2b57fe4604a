/*
 * Holds the observable state that the camera views share: many MutableLiveData channels, each
 * exposed by a getter, plus a few plain flags. Two parameter models arrive through setModels. The
 * predicate methods read them together with global feature and widget state to decide what the UI
 * may show, and each predicate returns false while a model it reads is null. loadLastAlbum fills
 * the last album channel from a queued task. The nested BeautyEffect and CompareEvent classes are
 * the values carried by the beauty panel's event channels.
 */
package com.elrovio.camera;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;

import core.base.helper.AppFeatureFlags;
import core.base.helper.FeatureGateUtil;
import core.framework.app.AppContextHolder;

import com.elrovio.album.provider.AlbumProviderUtil;
import com.elrovio.beautyplus.data.BeautyEffectData;
import com.elrovio.beautyplus.data.FaceDetectData;
import com.elrovio.beautyplus.data.FilterEffectData;
import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.camera.filter.FilterUtils;
import com.elrovio.camera.lookwheel.StyleInfo;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.materialmanager.FilterGroupManager;
import com.elrovio.util.PermissionUtil;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;
import com.elrovio.widget.WidgetState;

public class CameraViewModel extends AndroidViewModel implements LifecycleObserver {

    private final MutableLiveData<BeautyEffectData> photoLiveData = new MutableLiveData<>();
    private final MutableLiveData<BeautyEffectData> statusLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> captureModeLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> sizeLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> guideLiveData = new MutableLiveData<>();
    private final MutableLiveData<FaceDetectData> faceDataLiveData = new MutableLiveData<>();
    private MutableLiveData<StyleInfo> currentStyleLiveData = new MutableLiveData<>();
    private MutableLiveData<FilterEffectData> filterLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> lookLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> materialLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> countdownLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> flagLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> ratioLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> layoutLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> selfieLiveData = new MutableLiveData<>();
    private MutableLiveData<StyleInfo> selectedStyleLiveData = new MutableLiveData<>();
    private MutableLiveData<String> pathLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> modeLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> autoSwitchLiveData = new MutableLiveData<>();
    /**
     * These two are created on first access, so read them through their getters rather than the
     * fields, as loadLastAlbum does.
     */
    private MutableLiveData<String> lastAlbumLiveData;
    private MutableLiveData<String> lastPhotoPathLiveData;
    private MutableLiveData<Boolean> faceLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> beautyLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> flashLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> timerLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> zoomLiveData = new MutableLiveData<>();
    private MutableLiveData<StyleInfo> styleInfoLiveData = new MutableLiveData<>();
    private MutableLiveData<SelfiePhotoData> selfiePhotoLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> saveLiveData = new MutableLiveData<>();

    /**
     * Null until setModels; every method here that reads them checks for null first.
     */
    private CameraParamsModel paramsModel;
    private FilterParamsModel filterModel;
    /**
     * Only stored and returned here; false until setSwitchingEnabled is called.
     */
    private boolean switchingEnabled = false;

    public CameraViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getAutoSwitchLiveData() {
        return autoSwitchLiveData;
    }

    public MutableLiveData<String> getLastAlbumLiveData() {
        if (lastAlbumLiveData == null)
            lastAlbumLiveData = new MutableLiveData<>();
        return lastAlbumLiveData;
    }

    public MutableLiveData<String> getLastPhotoPathLiveData() {
        if (lastPhotoPathLiveData == null)
            lastPhotoPathLiveData = new MutableLiveData<>();
        return lastPhotoPathLiveData;
    }

    public MutableLiveData<StyleInfo> getStyleInfoLiveData() {
        return styleInfoLiveData;
    }

    public MutableLiveData<StyleInfo> getCurrentStyleLiveData() {
        return currentStyleLiveData;
    }

    public MutableLiveData<StyleInfo> getSelectedStyleLiveData() {
        return selectedStyleLiveData;
    }

    public MutableLiveData<Boolean> getFlashLiveData() {
        return flashLiveData;
    }

    /**
     * 有人脸且当前滤镜可用
     */
    public boolean isFaceFilterEnabled() {
        // True only when both models are set, the face count is non-zero, and FilterUtils does not
        // mark the current filter id as face-effect disabled.
        return paramsModel != null && filterModel != null
                && paramsModel.getFaceCount() != 0 && !FilterUtils.isFaceEffectDisabled(filterModel.getmFilterId());
    }

    /**
     * 全面屏
     */
    public boolean isFullRatio() {
        return paramsModel != null && paramsModel.getPictureRatio() == 3;
    }

    /**
     * 是否可以展示gif
     */
    public boolean canShowGif() {
        // All must hold: getGifNumberInCamera below 1, camera mode 0, an AR material id of -1, the
        // widget not active and the feature flag off.
        return paramsModel != null && filterModel != null
                && paramsModel.getGifNumberInCamera() < 1 && paramsModel.getCameraMode() == 0
                && filterModel.getArMaterialId() == -1 && !WidgetState.isActive(AppContextHolder.getContext()) && !AppFeatureFlags.isFlagOn();
    }

    /**
     * 是否是AR相机模式
     */
    public boolean isArCameraMode() {
        // Mode 4 is the same value that CameraSwitchTab handles separately for the look wheel.
        return paramsModel != null
                && paramsModel.getCameraMode() == 4;
    }

    public boolean isSwitchingEnabled() {
        return switchingEnabled;
    }

    /**
     * 是否展示滤镜tips
     */
    public boolean canShowFilterTip() {
        // Needs a current filter whose group FilterGroupManager does not hold, a last click that
        // was not AR, FilterUtils approving the tip for that group, no restriction from
        // FeatureGateUtil, and a camera mode other than 4. The null checks come first so that they
        // guard the getFilter calls after them.
        return paramsModel != null && filterModel != null && filterModel.getFilter() != null
                && !FilterGroupManager.getInstance().hasGroup(filterModel.getFilter().getGroupNumber()) && !filterModel.isLastClickAr() && FilterUtils.shouldShowGroupTip(AppContextHolder.getContext(), filterModel.getFilter().getGroupNumber())
                && !FeatureGateUtil.isRestricted()
                && paramsModel.getCameraMode() != 4;
    }

    public void setSwitchingEnabled(boolean switchingEnabled) {
        this.switchingEnabled = switchingEnabled;
    }

    public MutableLiveData<BeautyEffectData> getPhotoLiveData() {
        return photoLiveData;
    }

    public MutableLiveData<FaceDetectData> getFaceDataLiveData() {
        return faceDataLiveData;
    }

    public MutableLiveData<FilterEffectData> getFilterLiveData() {
        if (filterLiveData == null)
            filterLiveData = new MutableLiveData<>();
        return filterLiveData;
    }

    public MutableLiveData<Integer> getCaptureModeLiveData() {
        return captureModeLiveData;
    }

    public MutableLiveData<Integer> getRatioLiveData() {
        return ratioLiveData;
    }

    public CameraParamsModel getParamsModel() {
        return paramsModel;
    }

    public MutableLiveData<Integer> getCountdownLiveData() {
        return countdownLiveData;
    }

    public MutableLiveData<Boolean> getSelfieLiveData() {
        return selfieLiveData;
    }

    public MutableLiveData<SelfiePhotoData> getSelfiePhotoLiveData() {
        return selfiePhotoLiveData;
    }

    public MutableLiveData<Boolean> getGuideLiveData() {
        return guideLiveData;
    }

    public MutableLiveData<Boolean> getFaceLiveData() {
        return faceLiveData;
    }

    public int getFilterId() {
        // Falls back to 0 while no filter model is set.
        if (filterModel == null)
            return 0;
        else
            return filterModel.getmFilterId();
    }

    public FilterParamsModel getFilterParamsModel() {
        return filterModel;
    }

    public MutableLiveData<Boolean> getBeautyLiveData() {
        return beautyLiveData;
    }

    public MutableLiveData<Boolean> getLookLiveData() {
        return lookLiveData;
    }

    public MutableLiveData<Boolean> getMaterialLiveData() {
        return materialLiveData;
    }

    public void loadLastAlbum() {
        // Without read permission the channel is left unchanged, so observers keep whatever value
        // they already had.
        if (PermissionUtil.checkSelfPermission(getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The album lookup runs as a named task on TaskExecutor, so the result goes through
        // postValue, which LiveData accepts from any thread, unlike setValue, which must run on
        // the main thread.
        TaskExecutor.submit(new NamedTask("getLastAlbum") {
            @Override
            public void execute() {
                String path = AlbumProviderUtil.getLastImagePath(getApplication(), PathUtils.getAlbumPath());
                // The path is posted exactly as returned, without checks.
                getLastAlbumLiveData().postValue(path);
            }
        });
    }

    public MutableLiveData<Integer> getTimerLiveData() {
        return timerLiveData;
    }

    public MutableLiveData<Boolean> getFlagLiveData() {
        return flagLiveData;
    }

    public MutableLiveData<Integer> getModeLiveData() {
        return modeLiveData;
    }

    public MutableLiveData<Integer> getSizeLiveData() {
        return sizeLiveData;
    }

    public MutableLiveData<Boolean> getSaveLiveData() {
        return saveLiveData;
    }

    public MutableLiveData<BeautyEffectData> getStatusLiveData() {
        return statusLiveData;
    }

    public MutableLiveData<Boolean> getZoomLiveData() {
        return zoomLiveData;
    }

    /**
     * Must be called before the predicates and getFilterId give real answers; both references are
     * replaced together, and passing null makes the checks that read that model return false
     * again.
     */
    public void setModels(CameraParamsModel paramsModel, FilterParamsModel filterModel) {
        this.paramsModel = paramsModel;
        this.filterModel = filterModel;
    }

    // What the camera screen also posts and reads here.

    private final MutableLiveData<Integer> beautyValueData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> clearUsed = new MutableLiveData<>();
    private final MutableLiveData<Boolean> doubleFilterEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> headScaleEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hideHintEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> indicatorVisible = new MutableLiveData<>();
    private final MutableLiveData<Float> indicatorX = new MutableLiveData<>();
    private final MutableLiveData<Boolean> takePictureEvent = new MutableLiveData<>();
    private final MutableLiveData<Bitmap> tipEvent = new MutableLiveData<>();
    /**
     * Plain flags with no LiveData behind them: nothing observes their changes, they are only read
     * through the getters.
     */
    private boolean filterPaused;
    private boolean touchMode;

    /** The value of the beauty slider being moved. */
    public MutableLiveData<Integer> getBeautyValueData() {
        return beautyValueData;
    }

    public MutableLiveData<Boolean> getClearUsed() {
        return clearUsed;
    }

    public MutableLiveData<Boolean> getDoubleFilterEnabled() {
        return doubleFilterEnabled;
    }

    public MutableLiveData<Boolean> getHeadScaleEnabled() {
        return headScaleEnabled;
    }

    public MutableLiveData<Boolean> getHideHintEvent() {
        return hideHintEvent;
    }

    public MutableLiveData<Boolean> getIndicatorVisible() {
        return indicatorVisible;
    }

    /** Where the tab indicator line sits; null hides it. */
    public MutableLiveData<Float> getIndicatorX() {
        return indicatorX;
    }

    public MutableLiveData<Boolean> getTakePictureEvent() {
        return takePictureEvent;
    }

    /** A picture to show as a short tip over the preview. */
    public MutableLiveData<Bitmap> getTipEvent() {
        return tipEvent;
    }

    /** Beauty is on while the beauty live data holds true. */
    public boolean isBeautyOn() {
        // Boolean.TRUE.equals counts an unset (null) value as off, so this is false until true is
        // set or posted.
        return Boolean.TRUE.equals(beautyLiveData.getValue());
    }

    public void setBeautyOn(boolean on) {
        // setValue must be called on the main thread and delivers the value to active observers at
        // once.
        beautyLiveData.setValue(on);
    }

    public boolean isFilterPaused() {
        return filterPaused;
    }

    public void setFilterPaused(boolean filterPaused) {
        this.filterPaused = filterPaused;
    }

    public boolean isTouchMode() {
        return touchMode;
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    // The beauty panel's events and the confirm page's data (CameraActivity)

    /**
     * A beauty effect of the panel: its type, strength (0 to 100), default strength and name.
     */
    public static class BeautyEffect {
        /**
         * type, defaultProgress, title and showTip are fixed at construction; only progress
         * changes, through setProgress, so one instance can be updated in place and posted again.
         */
        private final int type;
        private int progress;
        private final int defaultProgress;
        private final String title;
        private final boolean showTip;

        public BeautyEffect(int type, int progress, int defaultProgress, String title, boolean showTip) {
            this.type = type;
            this.progress = progress;
            this.defaultProgress = defaultProgress;
            this.title = title;
            this.showTip = showTip;
        }

        public int getType() {
            return type;
        }

        public int getProgress() {
            return progress;
        }

        /**
         * There is no range check: values outside 0 to 100 are stored as given.
         */
        public void setProgress(int progress) {
            this.progress = progress;
        }

        public int getDefaultProgress() {
            return defaultProgress;
        }

        public String getTitle() {
            return title;
        }

        public boolean isShowTip() {
            return showTip;
        }
    }

    /**
     * A press on the panel's compare and reset buttons: type 3 shows the effect's value, 4
     * compares with the original (action 2 while pressed), 5 resets, 6 presses the preview.
     */
    public static class CompareEvent {
        private final int type;
        private final int action;
        /**
         * May be null; getTitle and getTipProgress then return null and 0.
         */
        private final BeautyEffect effect;

        public CompareEvent(int type, int action, BeautyEffect effect) {
            this.type = type;
            this.action = action;
            this.effect = effect;
        }

        public int getType() {
            return type;
        }

        public int getAction() {
            return action;
        }

        public BeautyEffect getEffect() {
            return effect;
        }

        public String getTitle() {
            return effect == null ? null : effect.getTitle();
        }

        /** The value as the tip shows it: centred types (1, 10, 11, 12) around 0. */
        public int getTipProgress() {
            if (effect == null) {
                return 0;
            }
            int t = effect.getType();
            // Example: type 1 with progress 70 shows 20 and with progress 30 shows -20; type 2
            // with progress 70 shows 70.
            return t == 1 || t == 10 || t == 11 || t == 12 ? effect.getProgress() - 50 : effect.getProgress();
        }
    }

    /**
     * The same BeautyEffect instance can be posted more than once; because its progress is
     * mutable, an observer holding it reads the current strength rather than the strength at the
     * time it was posted.
     */
    private final MutableLiveData<BeautyEffect> effectChangeEvent = new MutableLiveData<>();
    private final MutableLiveData<BeautyEffect> effectSelectEvent = new MutableLiveData<>();
    private final MutableLiveData<CompareEvent> compareEvent = new MutableLiveData<>();
    private final MutableLiveData<android.os.Bundle> confirmDataLiveData = new MutableLiveData<>();

    /** A beauty effect's strength changed. */
    public MutableLiveData<BeautyEffect> getEffectChangeEvent() {
        return effectChangeEvent;
    }

    /** A beauty effect was picked. */
    public MutableLiveData<BeautyEffect> getEffectSelectEvent() {
        return effectSelectEvent;
    }

    public MutableLiveData<CompareEvent> getCompareEvent() {
        return compareEvent;
    }

    /** What the confirm page shows of the last shot. */
    public MutableLiveData<android.os.Bundle> getConfirmDataLiveData() {
        return confirmDataLiveData;
    }

    /** The camera is open and previewing: its controller is attached again. */
    public void notifyCameraReady() {
        // Uses setValue, so call it on the main thread; observers of flagLiveData receive true
        // each time, even when the channel already held true.
        flagLiveData.setValue(true);
    }
}
