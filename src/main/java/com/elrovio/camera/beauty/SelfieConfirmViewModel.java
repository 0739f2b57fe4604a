/*
 * Backs the selfie confirm screen. It takes the finished photo from one of two sources: the
 * EffectProcessor singleton when one exists, or else the GlRenderer singleton ("local mode"). It
 * then reports previews, progress and navigation to the view through MutableLiveData fields.
 * loadData must run first, because nearly every other method reads the photoData, effectProcessor
 * or glRenderer that it assigns. save writes the picture, either queued on SaveScheduler or on a
 * background task. saveWithAction then posts exactly one follow-up event: an AR material offer, an
 * AI effect offer, the guide dialog, or an edit, share, ad or plain photo-path result. savedKeys
 * and lastWaterEntity remember the last save so that a repeat save with an unchanged watermark can
 * be skipped.
 */
package com.elrovio.camera.beauty;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import core.base.render.EffectRenderer;
import core.base.helper.AppFeatureFlags;
import core.base.util.AppInfoUtil;
import core.base.helper.AppInitUtil;
import core.base.helper.FeatureGateUtil;
import core.base.util.StartupUtil;

import com.elrovio.beautymain.utils.ExitManager;
import com.elrovio.beautyplus.base.BaseVm;
import com.elrovio.beautyplus.home.HomeDataCache;
import com.elrovio.beautyplus.setting.abtest.ABTestDataEnum;
import com.elrovio.beautyplus.util.BeautyUtil;
import com.elrovio.beautyplus.web.WebEntity;
import com.elrovio.beautyplus.web.WebEntityManager;
import com.elrovio.camera.CameraSettingsUtil;
import com.elrovio.camera.PhotoLevelUtil;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.camera.filter.FilterParamBuilder;
import com.elrovio.camera.filter.FilterUtils;
import com.elrovio.camera.lookwheel.LookWheelUtils;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.camera.xcamera.helper.XCameraHelper;
import com.elrovio.comic.entity.WaterEntity;
import com.elrovio.home.HomeDeepLinkAnalyze;
import com.elrovio.materialmanager.FilterGroupManager;
import com.elrovio.materialmanager.MaterialPayManager;
import com.elrovio.materialmanager.SegmentListener;
import com.elrovio.statistics.AnalyticsTracker;
import com.elrovio.statistics.PageDurationManager;
import com.elrovio.statistics.PhotoStatistics;
import com.elrovio.statistics.SelfieAnalytics;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ArFeatureUtil;
import com.elrovio.util.MemoryUtils;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;
import com.elrovio.widget.ArCoreSupport;
import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.template.bean.ArMaterial;

import java.util.HashMap;

/**
 * Implements SegmentListener for AR materials, but every callback body below is empty.
 */
public class SelfieConfirmViewModel extends BaseVm implements SegmentListener<ArMaterial> {
    private MutableLiveData<Bitmap> originalBitmap = new MutableLiveData<>();
    /**
     * First preview, set as soon as loadData finds the photo; secondaryBitmap receives the
     * rendered result later, from the render callback or from onEffectReady.
     */
    private MutableLiveData<Bitmap> effectBitmap = new MutableLiveData<>();
    private MutableLiveData<Bitmap> secondaryBitmap = new MutableLiveData<>();
    private MutableLiveData<Boolean> noDataLive = new MutableLiveData<>();
    /**
     * Posted true while an AR-eligible photo is still rendering and false once rendering
     * completes; it is never posted for photos that fail isArEligible.
     */
    private MutableLiveData<Boolean> arCompatLive = new MutableLiveData<>();
    private SelfiePhotoData photoData;
    /**
     * Null until the first onEffectReady. Until then, setWatermark only updates photoData and
     * cannot reapply the state to the processor.
     */
    private BaseEffectProcessor.EffectState pendingEffectState;
    private EffectProcessor effectProcessor;
    private GlRenderer glRenderer;
    private FaceProcessor faceProcessor = new FaceProcessor();
    /**
     * True when no EffectProcessor instance existed at loadData; it selects glRenderer instead of
     * faceProcessor for saving and for canSkipSave.
     */
    private boolean isLocalMode;
    private MutableLiveData<Boolean> savingLive = new MutableLiveData<>();
    private boolean flagDirty;
    private boolean analyticsReported;
    private HashMap<String, String> extraParams;
    private NativeAd nativeAd;
    private MutableLiveData<Boolean> loadingLive = new MutableLiveData<>();
    /**
     * Reset at the start of every save call and set true only when that save was skipped as a
     * duplicate.
     */
    private boolean pendingSave;
    private MutableLiveData<String> shareLive = new MutableLiveData<>();
    private MutableLiveData<String> savePathLive = new MutableLiveData<>();
    private MutableLiveData<NativeAd> adLive = new MutableLiveData<>();
    private MutableLiveData<ArMaterialHelper> arLive = new MutableLiveData<>();
    private ArMaterialHelper arMaterialHelper;
    private MutableLiveData<Boolean> interstitialLive = new MutableLiveData<>();
    private MutableLiveData<String> photoPathLive = new MutableLiveData<>();
    private MutableLiveData<String> imagePathLive = new MutableLiveData<>();
    private MutableLiveData<SelfiePhotoData> photoDataLive = new MutableLiveData<>();
    private MutableLiveData<String> albumPathLive = new MutableLiveData<>();
    private MutableLiveData<Integer> effectIdLive = new MutableLiveData<>();
    /**
     * AI effect id last offered through effectIdLive; the AR branch of saveWithAction posts it
     * again and clears it when it is non-zero.
     */
    private int aiEffectId;
    /**
     * Set by needsArProcessing whenever it consulted arMaterialHelper, so saveWithAction uses
     * arPending instead of repeating the availability check; saveWithAction clears it again.
     */
    private boolean arCheckDone;
    private MutableLiveData<Boolean> saveFailLive = new MutableLiveData<>();
    private MutableLiveData<Boolean> returnVisibleLive = new MutableLiveData<>();
    private MutableLiveData<Boolean> lowMemoryLive = new MutableLiveData<>();
    private MutableLiveData<Boolean> dialogLive = new MutableLiveData<>();
    private int lastAction;
    /**
     * Watermark modes already saved in this screen, keyed by watermarkType; canSkipSave reads it
     * together with lastWaterEntity.
     */
    private SparseBooleanArray savedKeys = new SparseBooleanArray();
    /**
     * Set when needsArProcessing found an available AR material; the next default-action
     * saveWithAction posts arLive once and clears it.
     */
    private boolean arPending;
    @WaterMarkImageView.ImageMode
    private int watermarkType;
    /**
     * Water entity at the last saveWithAction, compared by reference rather than equals in
     * canSkipSave.
     */
    private WaterEntity lastWaterEntity;

    public SelfieConfirmViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Chooses the save path in save: true queues the write on SaveScheduler, false runs it as a
     * background task. Captures, web entities that need sharing, or a disabled check give false.
     * Non-local mode has no arMaterialHelper, so it gives true. In local mode, an available AR
     * material sets arPending and gives false, so the AR offer follows the save; otherwise it
     * gives true.
     */
    private boolean needsArProcessing() {
        if (photoData != null && (photoData.ismCapture() || WebEntity.needShare(photoData.getmWebEntity())) || AppFeatureFlags.isArCheckDisabled()) {
            return false;
        }
        if (arMaterialHelper == null) {
            return true;
        }
        int materialId = 0;
        int highPriorityId = photoData.getmArMaterialId();
        if (arMaterialHelper.isMaterialAvailable(highPriorityId)) {
            materialId = highPriorityId;
        }
        // Marked done whether or not the material was available, so saveWithAction trusts
        // arPending instead of checking again.
        arCheckDone = true;
        if (materialId != 0) {
            arPending = true;
            return false;
        }
        return true;
    }

    /**
     * postValue makes this callable from any thread. The return control is hidden exactly when the
     * current state was already saved.
     */
    private void updateSaveButton() {
        if (canSkipSave()) {
            getReturnVisibleLive().postValue(false);
        } else {
            getReturnVisibleLive().postValue(true);
        }
    }

    /**
     * Deep-link analysis of the selfie runs at most once per ViewModel, on the first
     * saveWithAction.
     */
    private void reportOnce() {
        if (!analyticsReported) {
            analyticsReported = true;
            HomeDeepLinkAnalyze.Companion.getInstance().analyzeEventOnSelfie(photoData);
        }
    }

    /**
     * True for a web entity that is not a push, with a non-empty platform; save skips preparing
     * the save-slot ad in that case.
     */
    private boolean hasShareLink() {
        return photoData != null
            && photoData.getmWebEntity() != null
            && !photoData.getmWebEntity().isHasPush()
            && !TextUtils.isEmpty(photoData.getmWebEntity().getPlatform());
    }

    /**
     * Records the style as used only when style mode is on and the style carries an effect bean.
     */
    private void applyStyle() {
        if (BeautyUtil.isStyleModeEnabled()
            && photoData != null
            && photoData.getStyleInfo() != null
            && photoData.getStyleInfo().getEffectBean() != null) {
            LookWheelUtils.recordStyleUsed(photoData.getStyleInfo().getStyleId());
        }
    }

    public boolean isLocal() {
        return isLocalMode;
    }

    public boolean isWatermarkPending() {
        return pendingSave;
    }

    public boolean hasStyle() {
        if (photoData == null || photoData.getStyleInfo() == null) {
            return false;
        }
        return true;
    }

    /**
     * A save counts as a duplicate only when the current watermarkType was saved before and the
     * water entity is the same object. Local mode then always skips; otherwise faceProcessor
     * decides from the AI beauty state. Example: saving with mode 1 stores {1:true}; switching to
     * mode 2 saves again; going back to mode 1 with the same entity skips. photoData must be
     * non-null here.
     */
    public boolean canSkipSave() {
        if (savedKeys.get(watermarkType) && lastWaterEntity == photoData.getWaterEntity()) {
            return isLocalMode || faceProcessor.isSaved(effectProcessor.getAiBeautyState());
        }
        return false;
    }

    public boolean isLandscape() {
        // Treats 90 and 270 degrees as landscape; any other value, including 180, is portrait.
        return photoData != null && (photoData.getScreenOrientation() == 90 || photoData.getScreenOrientation() == 270);
    }

    /**
     * A photo qualifies only if AR was not the last click, it is not in style mode and its filter
     * is AR-compatible. This gates every post to arCompatLive.
     */
    public boolean isArEligible() {
        return photoData != null
            && !photoData.isLastClickAr()
            && !photoData.isStyleMode()
            && FilterUtils.isArCompatFilter(photoData.getFilterId());
    }

    /**
     * Prefers the processor's face data; in local mode, with no processor, it falls back to the
     * face data carried by photoData.
     */
    public boolean hasSingleFace() {
        if (effectProcessor == null) {
            return photoData != null && photoData.getFaceData() != null && photoData.getFaceData().getFaceCount() == 1;
        }
        return effectProcessor.getFaceData() != null && effectProcessor.getFaceData().getFaceCount() == 1;
    }

    /**
     * Logs the same back event as reportPhysicalBack but with a different back-type value; style
     * mode adds mode_s, which reads style when the photo has style info and shoot otherwise.
     */
    public void reportBackButton() {
        if (BeautyUtil.isStyleModeEnabled()) {
            HashMap<String, String> map = new HashMap<>(8);
            map.put("返回类型", "左下角返回");
            map.put("mode_s", photoData != null && photoData.getStyleInfo() != null ? "style" : "shoot");
            StatisticsAgent.logEventWithParams("selfieconfirm_back", map);
        } else {
            StatisticsAgent.logEventWithParam("selfieconfirm_back", "返回类型", "左下角返回");
        }
    }

    public void reportPhysicalBack() {
        if (BeautyUtil.isStyleModeEnabled()) {
            HashMap<String, String> map = new HashMap<>(8);
            map.put("返回类型", "物理返回键");
            map.put("mode_s", photoData != null && photoData.getStyleInfo() != null ? "style" : "shoot");
            StatisticsAgent.logEventWithParams("selfieconfirm_back", map);
        } else {
            StatisticsAgent.logEventWithParam("selfieconfirm_back", "返回类型", "物理返回键");
        }
    }

    /**
     * Re-enables page duration tracking and zeroes a non-zero start time, so that timing restarts
     * from the next measurement.
     */
    public void resetStatistics() {
        PageDurationManager.getInstance().setEnabled(true);
        if (PageDurationManager.getInstance().getStartTime() != 0) {
            PageDurationManager.getInstance().setStartTime(0L);
        }
    }

    /**
     * Unlike onCleared, also drops the photo's web entity from the manager, clears ExitManager and
     * nulls nativeAd after destroying it.
     */
    public void releaseResources() {
        if (photoData != null && photoData.getmWebEntity() != null) {
            WebEntityManager.getInstance().remove(photoData.getmWebEntity());
        }
        if (effectProcessor != null) {
            effectProcessor.release();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        ExitManager.getInstance().clear();
    }

    /**
     * Requires non-local mode, since effectProcessor is dereferenced without a check; the save
     * control is refreshed because an edit can change canSkipSave.
     */
    public void refreshAfterEdit() {
        effectProcessor.refresh();
        updateSaveButton();
    }

    public MutableLiveData<Boolean> getLowMemoryLive() {
        return lowMemoryLive;
    }

    public MutableLiveData<Bitmap> getOriginalBitmap() {
        return originalBitmap;
    }

    public MutableLiveData<Boolean> getInterstitialLive() {
        return interstitialLive;
    }

    public MutableLiveData<String> getSavePathLive() {
        return savePathLive;
    }

    public MutableLiveData<String> getPhotoPathLive() {
        return photoPathLive;
    }

    public MutableLiveData<Boolean> getSaveFailLive() {
        return saveFailLive;
    }

    public MutableLiveData<Boolean> getReturnVisibleLive() {
        return returnVisibleLive;
    }

    public MutableLiveData<Bitmap> getEffectBitmap() {
        return effectBitmap;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (effectProcessor != null) {
            effectProcessor.release();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    public SelfiePhotoData getPhotoData() {
        return photoData;
    }

    public MutableLiveData<SelfiePhotoData> getPhotoDataLive() {
        return photoDataLive;
    }

    public MutableLiveData<String> getImagePathLive() {
        return imagePathLive;
    }

    public MutableLiveData<Boolean> getLoadingLive() {
        return loadingLive;
    }

    public MutableLiveData<Boolean> getSavingLive() {
        return savingLive;
    }

    public MutableLiveData<Boolean> getArCompatLive() {
        return arCompatLive;
    }

    public MutableLiveData<Integer> getEffectIdLive() {
        return effectIdLive;
    }

    public MutableLiveData<Boolean> getDialogLive() {
        return dialogLive;
    }

    public MutableLiveData<String> getShareLive() {
        return shareLive;
    }

    public boolean hasFaces() {
        if (effectProcessor == null) {
            return photoData != null && photoData.getFaceData() != null && photoData.getFaceData().getFaceCount() > 0;
        }
        return effectProcessor.getFaceData() != null && effectProcessor.getFaceData().getFaceCount() > 0;
    }

    @Override
    public void onSegmentProgress(ArMaterial material, int index) {

    }

    @Override
    public void onSegmentProgress(ArMaterial material, int index, String message) {

    }

    public void onSegmentFinished() {

    }

    /**
     * Picks the photo source and starts the preview. It must run on the main thread because it
     * calls setValue. Local mode wires a render callback and creates arMaterialHelper; only this
     * mode gets that helper, so AR offers after saving happen only here. Non-local mode attaches
     * ResultCallback to the processor. A missing source or photo posts noDataLive and leaves later
     * fields unset.
     */
    public void loadData() {
        effectProcessor = (EffectProcessor) BaseEffectProcessor.getInstance();
        isLocalMode = effectProcessor == null;
        if (isLocalMode) {
            glRenderer = GlRenderer.getInstance();
            if (glRenderer == null) {
                // No renderer means no photo at all; it returns before photoData is assigned.
                getNoDataLive().postValue(true);
                return;
            }
            photoData = glRenderer.getPhotoData();
            if (photoData == null) {
                getNoDataLive().setValue(true);
                return;
            }
            getLoadingLive().postValue(true);
            getPhotoDataLive().setValue(photoData);
            getEffectBitmap().setValue(photoData.getGlEffectBitmap());
            if (isArEligible()) {
                getArCompatLive().postValue(true);
            }
            glRenderer.setRenderCallback(new GlRenderer.RenderCallback() {
                // Ends the loading state and AR-compat flag, then posts the GL bitmap photoData
                // now holds as the rendered result.
                @Override
                public void onRendered(Bitmap ar) {
                    getLoadingLive().postValue(false);
                    if (isArEligible()) {
                        getArCompatLive().postValue(false);
                    }
                    if (photoData != null) {
                        getSecondaryBitmap().postValue(photoData.getGlEffectBitmap());
                    }
                }
            });
            arMaterialHelper = new ArMaterialHelper();
            arMaterialHelper.init(getApplication());
        } else {
            getLoadingLive().postValue(true);
            photoData = effectProcessor.getPhotoData();
            if (photoData == null) {
                getNoDataLive().setValue(true);
                return;
            }
            getPhotoDataLive().setValue(photoData);
            if (isArEligible()) {
                getArCompatLive().postValue(true);
            }
            getEffectBitmap().setValue(photoData.getGlEffectBitmap());
            // From here, onEffectReady or onLoadFailed finishes the load started above.
            effectProcessor.setEffectListener(new ResultCallback());
        }
    }

    /**
     * Fills the SelfieAnalytics singleton from the photo, then reports the save. A null filter
     * reports slide value and filter id 0. AI beauty progress is stored as a percent, so 0.35
     * becomes 35. For photos not from the album, the AI beauty value is then overwritten with
     * getMkingAlpha()[1]. It also saves the camera settings.
     */
    private void recordAnalytics(int action) {
        if (photoData == null) {
            return;
        }
        if (photoData.getFilter() == null) {
            SelfieAnalytics.getInstance().setSlideValue(0);
            SelfieAnalytics.getInstance().setFilterId(0);
        } else {
            SelfieAnalytics.getInstance().setSlideValue(photoData.getFilter().getAlpha());
            SelfieAnalytics.getInstance().setFilterId(photoData.getFilter().getFilterIdNotNull());
        }
        String filterSort = FilterParamBuilder.build(getApplication(), AppInfoUtil.getAppInfo(getApplication()), true);
        SelfieAnalytics.getInstance().setFilterSort(filterSort);
        SelfieAnalytics.getInstance().setShadowCorrection(photoData.ismIsDark());
        SelfieAnalytics.getInstance().setVirtualOn(photoData.ismIsBlur());
        SelfieAnalytics.getInstance().setWaterEntity(photoData.getWaterEntity());
        if (effectProcessor != null) {
            if (effectProcessor.getResultBitmap() != null) {
                SelfieAnalytics.getInstance().setFaceCount(effectProcessor.getResultBitmap().getWidth());
                SelfieAnalytics.getInstance().setEyeSlider(effectProcessor.getResultBitmap().getHeight());
            }
        } else if (glRenderer != null && photoData.getGlEffectBitmap() != null) {
            SelfieAnalytics.getInstance().setFaceCount(photoData.getGlEffectBitmap().getWidth());
            SelfieAnalytics.getInstance().setEyeSlider(photoData.getGlEffectBitmap().getHeight());
        }
        if (effectProcessor != null && effectProcessor.getAiBeautyState() != null) {
            photoData.aiBeautyProgress = (int) (effectProcessor.getAiBeautyState().getProgress() * 100f);
            SelfieAnalytics.getInstance().setAiBeautyValue((int) (effectProcessor.getAiBeautyState().getProgress() * 100f));
        }
        if (!photoData.ismFromAlbum()) {
            // Replaces the value set from the processor's AI beauty state just above.
            SelfieAnalytics.getInstance().setAiBeautyValue(photoData.getMkingAlpha()[1]);
            SelfieAnalytics.getInstance().setWatermarkAllowed(photoData.isArNeedWaterMark());
            if (BeautyUtil.isXCameraEnabled()) {
                XCameraHelper.Companion.getInstance().reportSave(action, getPhotoData());
            } else {
                SelfieAnalytics.getInstance().trackPhotoSaved(getApplication(), action, photoData.getMakeupParamMap(), null, photoData.getFaceCount());
            }
        }
        PhotoStatistics.reportSave(action, photoData);
        AnalyticsTracker.trackEvent(BaseApplication.getApplication(), "photo_save");
        CameraSettingsUtil.saveSettings(getApplication(), photoData, false);
        if (!photoData.ismFromAlbum() && PhotoLevelUtil.isFirstUseLevel(getApplication(), photoData.getmBeautyLevel())) {
            // The beauty level is reported one-based on its first use, so level 0 is logged as
            // "1".
            StatisticsAgent.logEventWithParam("selfiesave_firstlevel", "美颜级别", (photoData.getmBeautyLevel() + 1) + "");
        }
        if (photoData.ismIsAr()) {
            // The ARCore flag is reported true only when the photo used ARCore and the device
            // supports it.
            ArAnalyAgent.reportSavePicture(photoData.getmArFaceCount(),
                    photoData.getFilter(),
                    photoData.getmArMaterialId(),
                    photoData.getArMaterialGroup(),
                    photoData.isUseArFilter(),
                    photoData.getBottomBarState(),
                    photoData.isArVideoReward(),
                    photoData.getArMaterialLongId(),
                    photoData.getArEntityGroupNumber(),
                    photoData.isArGiphy(),
                    photoData.isArCore() && ArCoreSupport.isSupported());
        }
    }

    /**
     * The banner ad shown with the share page of a saved picture: the save slot's native ad when one
     * is ready.
     */
    public void loadBannerAd(android.app.Activity activity, String imagePath) {
        // Does nothing when ads are removed; otherwise the cached ad replaces nativeAd, so
        // releaseResources and onCleared later destroy it.
        if (FeatureGateUtil.isAdRemoved()) {
            return;
        }
        NativeAd ad = HWBusinessSDK.getNativeAd(getApplication().getString(R.string.ad_slot_selfiesave));
        if (ad != null && ad.hasCacheAd()) {
            nativeAd = ad;
            getAdLive().postValue(ad);
        }
    }

    public MutableLiveData<NativeAd> getAdLive() {
        return adLive;
    }

    public MutableLiveData<ArMaterialHelper> getArLive() {
        return arLive;
    }

    public MutableLiveData<Bitmap> getSecondaryBitmap() {
        return secondaryBitmap;
    }

    public MutableLiveData<String> getAlbumPathLive() {
        return albumPathLive;
    }

    public MutableLiveData<Boolean> getNoDataLive() {
        return noDataLive;
    }

    public void setAction(int action) {
        lastAction = action;
    }

    public void setWatermarkType(int type) {
        this.watermarkType = type;
    }

    /**
     * Runs after a save to pick the single next event; each branch that posts returns at once.
     * Order: AR material offer (local mode, default action), then the one-time guide dialog, then
     * an AI effect offer when AI beauty was applied, then routing by action. Before that, it marks
     * the current watermark mode as saved and snapshots the water entity for canSkipSave.
     */
    public void saveWithAction(@ConfirmAction int action) {
        reportOnce();
        savedKeys.put(watermarkType, true);
        lastWaterEntity = photoData.getWaterEntity();
        FilterGroupManager.getInstance().refresh(getApplication());
        MaterialPayManager.getInstance().refresh(getApplication());
        ResourceCleaner.getInstance().clean();
        // Only local mode has arMaterialHelper, and only ACTION_DEFAULT gets the AR or stored AI
        // effect offer.
        if (arMaterialHelper != null && action == ConfirmAction.ACTION_DEFAULT) {
            int materialId = 0;
            if (!arCheckDone && arMaterialHelper.isMaterialAvailable(photoData.getmArMaterialId())) {
                materialId = photoData.getmArMaterialId();
            }
            // Cleared so the next save re-runs the availability check unless needsArProcessing
            // sets it again.
            arCheckDone = false;
            if (materialId != 0 || arPending) {
                getArLive().postValue(arMaterialHelper);
                arPending = false;
                return;
            } else if (aiEffectId != 0) {
                getEffectIdLive().postValue(aiEffectId);
                aiEffectId = 0;
                return;
            }
        }
        // The static BottomBarSizes flag is cleared before posting, so the dialog is requested
        // only once until that flag is set again.
        if (BeautyUtil.isDialogEnabled() && !StartupUtil.isShown(getApplication(), 0) && BottomBarSizes.needShowDialog) {
            BottomBarSizes.needShowDialog = false;
            getDialogLive().postValue(true);
            return;
        }
        // Offers an AI effect only for default saves whose AI beauty progress is above zero. A
        // looked-up id of 0 falls through to the normal routing below.
        if (action == ConfirmAction.ACTION_DEFAULT && effectProcessor != null && effectProcessor.getAiBeautyState() != null && effectProcessor.getAiBeautyState().getProgress() > 0) {
            if (BeautyUtil.isAiEffectTestEnabled()) {
                aiEffectId = HomeDataCache.getInstance().getEffectId(getApplication(), ABTestDataEnum.AI_EFFECT_TEST.getCode(), false);
                if (aiEffectId != 0) {
                    getEffectIdLive().postValue(aiEffectId);
                    return;
                }
            } else if ((ArFeatureUtil.isAiEffectSupported(BaseApplication.getApplication()) || ArFeatureUtil.isAiEffectAvailable(BaseApplication.getApplication())) &&
                    BeautyUtil.isInAbTest(ABTestDataEnum.AI_EFFECT_REF.getCode())) {
                aiEffectId = HomeDataCache.getInstance().getEffectId(getApplication(), ABTestDataEnum.AI_EFFECT_REF.getCode(), false);
                if (aiEffectId != 0) {
                    getEffectIdLive().postValue(aiEffectId);
                    return;
                }
            }
        }
        // The processor is released before routing, whatever action follows.
        if (effectProcessor != null) {
            effectProcessor.release();
        }
        // Routing: captures give savePathLive, edit gives albumPathLive, share gives
        // imagePathLive. ACTION_SAVE and ACTION_DEFAULT try, in order, a web share, an
        // interstitial and a cached native ad, then fall back to photoPathLive.
        if (photoData != null && photoData.ismCapture()) {
            getSavePathLive().postValue(photoData.getmSavePath());
        } else {
            if (photoData != null && action == ConfirmAction.ACTION_EDIT) {
                if (BeautyUtil.isStyleModeEnabled()) {
                    StatisticsAgent.logEventWithParam("selfiecheck_beauty_edit", "mode_s", photoData.getStyleInfo() != null ? "style" : "shoot");
                } else {
                    StatisticsAgent.logEvent("selfiecheck_beauty_edit");
                }
                getAlbumPathLive().postValue(photoData.getmSavePath());
            } else {
                if (action == ConfirmAction.ACTION_SHARE) {
                    getImagePathLive().postValue(photoData.getmSavePath());
                } else {
                    if (photoData != null && WebEntity.needShare(photoData.getmWebEntity())) {
                        getShareLive().postValue(photoData.getmSavePath());
                    } else if (ExitManager.getInstance().shouldShowAd(getApplication())) {
                        getInterstitialLive().postValue(true);
                    } else if (nativeAd != null && nativeAd.hasCacheAd()) {
                        getAdLive().postValue(nativeAd);
                    } else {
                        getPhotoPathLive().postValue(photoData.getmSavePath());
                    }
                }
            }
        }
    }

    public void reportConfirmPage(boolean saved) {
        // Only unsaved visits to the confirm page are tracked; reportConfirmPageCancel mirrors
        // this.
        if (!saved) {
            StatisticsAgent.trackPageEvent("confirmpage_normal");
        }
    }

    public void setFlagDirty(boolean value) {
        this.flagDirty = value;
    }

    /**
     * Writes the picture unless canSkipSave says it was already saved. In that case it only sets
     * pendingSave and ends the saving state. The low-space check returns before analytics and
     * before any write. savingLive ends false on success; on a failed background write only
     * saveFailLive is posted.
     */
    public void save(@ConfirmAction int action) {
        pendingSave = false;
        if (canSkipSave()) {
            pendingSave = true;
            getSavingLive().postValue(false);
        } else {
            if (!MemoryUtils.hasEnoughSpace(50)) {
                getLowMemoryLive().postValue(true);
                return;
            } else {
                recordAnalytics(action);
                applyStyle();
                // The save-slot ad is prepared only for default saves without a share link. Once
                // the ad SDK's interval is reached, a native ad is fetched into nativeAd; until
                // then each save only advances the interval count.
                if (!hasShareLink() && action == ConfirmAction.ACTION_DEFAULT && !FeatureGateUtil.isAdRemoved()) {
                    String slotId = getApplication().getString(R.string.ad_slot_selfiesave);
                    if (HWBusinessSDK.isReachIntervalTime(slotId)) {
                        nativeAd = HWBusinessSDK.getNativeAd(slotId);
                    } else {
                        HWBusinessSDK.countIntervalTime(slotId);
                    }
                }
            }
            // The queued write passes a null AI beauty state, while the background write below
            // passes the processor's state.
            if (action == ConfirmAction.ACTION_DEFAULT && needsArProcessing()) {
                SaveScheduler.getInstance().submit(new SaveScheduler.SaveCondition() {
                    @Override
                    public boolean save() {
                        if (isLocalMode) {
                            return glRenderer.savePicture();
                        }
                        return faceProcessor.savePicture(effectProcessor.getResultBitmap(), effectProcessor.getSaveParams(), photoData, null);
                    }
                }, 1);
                // Counters are bumped when the job is queued, not when it succeeds. Captures never
                // reach this branch because needsArProcessing returns false for them, so no
                // capture check is needed here.
                ExitManager.getInstance().recordSave();
                if (!AppInitUtil.isSaveCountLocked()) {
                    // Saves from AR entity group 6 go to a separate counter from the general save
                    // count, and neither changes while the count is locked.
                    if (photoData.getArEntityGroupNumber() == 6) {
                        AppInitUtil.setSpecialGroupSaveCount(AppInitUtil.getSpecialGroupSaveCount() + 1);
                    } else {
                        AppInitUtil.setSaveTimes(AppInitUtil.getSaveTimes() + 1);
                    }
                }
                getSavingLive().postValue(false);
            } else {
                // setValue here means save must be called on the main thread.
                getSavingLive().setValue(true);
                TaskExecutor.execute(new NamedTask("SavePicture") {
                    @Override
                    public void doTask() {
                        // Local mode saves through the renderer; otherwise faceProcessor writes
                        // the processor's result bitmap with its save parameters.
                        if (isLocalMode
                                ? glRenderer.savePicture()
                                : faceProcessor.savePicture(effectProcessor.getResultBitmap(), effectProcessor.getSaveParams(), photoData, effectProcessor.getAiBeautyState())) {
                            if (photoData != null) {
                                // Captures are saved but not counted toward the exit or save
                                // totals.
                                if (!photoData.ismCapture()) {
                                    ExitManager.getInstance().recordSave();
                                    if (!AppInitUtil.isSaveCountLocked()) {
                                        if (photoData.getArEntityGroupNumber() == 6) {
                                            AppInitUtil.setSpecialGroupSaveCount(AppInitUtil.getSpecialGroupSaveCount() + 1);
                                        } else {
                                            AppInitUtil.setSaveTimes(AppInitUtil.getSaveTimes() + 1);
                                        }
                                    }
                                }
                            }
                            getSavingLive().postValue(false);
                        } else {
                            // savingLive is not reset on failure; the failure event is the only
                            // signal.
                            saveFailLive.postValue(true);
                        }
                    }
                });
            }
        }
    }

    public void reportConfirmPageCancel(boolean saved) {
        if (!saved) {
            StatisticsAgent.cancelPageEvent("confirmpage_normal");
        }
    }

    /**
     * Marks the state dirty and renders the processor's result with its face data and photo. It
     * requires non-local mode.
     */
    public void loadEffect(EffectRenderer effectRenderer, boolean first, boolean update, boolean reset) {
        setFlagDirty(true);
        effectRenderer.render(effectProcessor.getResultBitmap(), effectProcessor.getFaceData(), photoData, true);
    }

    public void setExtraParams(HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * canSkipSave depends on the AI beauty state, so the return control is refreshed after each
     * change.
     */
    public void applyEffect(Bitmap original, Bitmap text, float index) {
        effectProcessor.applyEffect(original, text, index);
        updateSaveButton();
    }

    public void applyBitmap(Bitmap bitmap) {
        effectProcessor.applyBitmap(bitmap);
        updateSaveButton();
    }

    /**
     * Changing the entity breaks the reference match in canSkipSave, so the next save writes
     * again. A non-null id is persisted; in non-local mode the stored effect state gets the entity
     * and is reapplied.
     */
    public void setWatermark(WaterEntity entity) {
        photoData.setWaterEntity(entity);
        if(entity != null) {
            AppInitUtil.setWatermarkId(getApplication(), entity.getId());
        }

        if (!isLocalMode && pendingEffectState != null) {
            pendingEffectState.setWaterEntity(entity);
            effectProcessor.applyState(pendingEffectState);
        }
        reportWatermark(entity);
    }

    private void reportWatermark(WaterEntity entity) {
        HashMap<String, String> statisticsMap = new HashMap<>(8);
        // A null entity or id 0 is reported as "1000"; any other id is reported as its decimal
        // string.
        statisticsMap.put("水印ID", entity == null || entity.getId() == 0 ? "1000" : String.valueOf(entity.getId()));
        statisticsMap.put("mode_a", photoData != null && photoData.getStyleInfo() != null ? "style" : "shoot");
        StatisticsAgent.logEventWithParams("selfieconfirm_watermarkmaterial", statisticsMap);
    }

    /**
     * A portrait photo returns its full-screen flag whatever d is. A landscape photo counts as
     * full screen only when d is within 45–135 or 225–315. Example: a photo at 90 degrees with
     * d=100 uses its flag, and with d=10 returns false.
     */
    public boolean isFullScreenAt(float d) {
        return photoData.getScreenOrientation() == 90 || photoData.getScreenOrientation() == 270 ?
            photoData.ismIsFullScreen() && (d >= 45 && d <= 135 || d >= 225 && d <= 315) : photoData.ismIsFullScreen();
    }

    /**
     * Receives the non-local processor's results and load failures, registered by loadData.
     */
    class ResultCallback implements BaseEffectProcessor.EffectListener {
        @Override
        public void onEffectReady(Bitmap originalBitmap, Bitmap processBitmap, BaseEffectProcessor.EffectState state) {
            getOriginalBitmap().postValue(originalBitmap);
            getSecondaryBitmap().postValue(processBitmap);
            // Keeps a clone for setWatermark to change and reapply later.
            pendingEffectState = state.clone();
            getLoadingLive().postValue(false);
            if (isArEligible()) {
                getArCompatLive().postValue(false);
            }
        }

        @Override
        public void onLoadFailed() {
            getNoDataLive().postValue(true);
        }

        @Override
        public void onBitmapUpdated(Bitmap b) {

        }
    }

    /**
     * The share thumbnail is built at 103dp from the processor's result, or in local mode from the
     * photo's screenshot; with neither, a null holder is passed.
     */
    public void showShare(FragmentActivity activity, String strPhotoPath) {
        WebEntityHolder webEntityHolder = null;
        if (effectProcessor != null) {
            webEntityHolder = WebEntityHolder.create(effectProcessor.getResultBitmap(), DensityUtil.dp2px(103.0F));
        } else if (photoData != null) {
            webEntityHolder = WebEntityHolder.create(photoData.getScreenShotBitmap(), DensityUtil.dp2px(103.0F));
        }
        BeautyController.showShare(activity, photoData, false, webEntityHolder, true);
    }

    public void showShareDialog(FragmentManager fragmentManager, String s, boolean b) {
        WebEntityHolder webEntityHolder = null;
        if (effectProcessor != null) {
            webEntityHolder = WebEntityHolder.create(effectProcessor.getResultBitmap(), DensityUtil.dp2px(103.0F));
        } else if (photoData != null) {
            webEntityHolder = WebEntityHolder.create(photoData.getScreenShotBitmap(), DensityUtil.dp2px(103.0F));
        }
        BeautyController.showShareDialog(fragmentManager, photoData, false, webEntityHolder, true, b);
    }

    /**
     * Replaces the photo loadData picked; every later check and save reads this one.
     */
    public void setPhotoData(SelfiePhotoData data) {
        this.photoData = data;
    }

    /**
     * Plain int constants rather than a sequence; 3 and 4 are not used. Only ACTION_DEFAULT
     * triggers the AR and AI offers and the queued save path.
     */
    public @interface ConfirmAction {
        int ACTION_NONE = -1;

        int ACTION_DEFAULT = 0;

        int ACTION_SAVE = 1;

        int ACTION_SHARE = 2;

        int ACTION_EDIT = 5;
    }
}
