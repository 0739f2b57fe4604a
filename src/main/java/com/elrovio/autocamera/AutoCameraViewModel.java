/*
 * Camera view model for an automatic shooting mode built on SimpleCameraViewModel. configureCamera
 * adds an AR recorder renderer, a face detector, a flag detector and a style renderer to the
 * camera builder, and their results reach the UI through LiveData fields. On the first frame the
 * bundled style configuration is parsed on a background task into an EffectBean and cached in
 * effectLiveData; applyEffect turns such a bean into beauty, filter, makeup part alphas and
 * face-lift intensity. Captured frames are saved on a worker task with a watermark, and the saved
 * path is posted back.
 */
package com.elrovio.autocamera;

import android.app.Application;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.camera.ArGestureListener;
import com.elrovio.camera.beauty.WaterMarkUtils;
import com.elrovio.camera.config.CameraConfigManager;
import com.elrovio.camera.effect.engine.BeautyFaceConfigHolder;
import com.elrovio.camera.effect.engine.MakeupAlphaUtils;
import com.elrovio.camera.effect.engine.setter.DefaultEffectSetter;
import com.elrovio.camera.effect.engine.setter.FaceLiftEffectSetter;
import com.elrovio.camera.lookwheel.EffectBean;
import com.elrovio.camera.lookwheel.StyleEffectDegree;
import com.elrovio.camera.param.MakeupParam;
import com.elrovio.camera.recorder.ArGlRecorderRenderer;
import com.elrovio.materialmanager.ImageSegmentExecutor;
import app.settings.CameraConfig;
import com.elrovio.util.ClickUtil;
import com.renvozo.beautyplusme.common.utils.ImageSaver;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;
import com.elrovio.camera.mvp.presenter.effect.EffectApplier;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;
import com.renvozo.template.bean.Filter;

public class AutoCameraViewModel extends SimpleCameraViewModel {

    private static final String WATERMARK_NAME = "water_mark_auto_camera.png";

    private static final String STYLE_INFO_PATH = "styleInfo/auto_camera";//默认配置

    /**
     * Face-lift plist and resource paths used by createDefaultMakeupParam.
     */
    private static final String PLIST_PATH = "facelift/facelift_config_onlyHeadScale.plist";

    private static final String RESOURCE_PATH = "facelift/res";

    /**
     * Created in configureCamera; updateSegmentMask uses it, so it cannot run before
     * configureCamera.
     */
    ArGlRecorderRenderer arGlRecorderRenderer;
    private FaceDetectComponent faceDetector;

    private static final int DEFAULT_INDEX = 0;

    /**
     * Receives the rectangle reported by the AR gesture listener set up in configureEffectsHook.
     */
    private MutableLiveData<RectF> rectLiveData = new MutableLiveData<>();
    /**
     * Only stored here; callers set and read it through setCapturing and isCapturing.
     */
    private boolean capturing = false;

    private MutableLiveData<String> savedPathLiveData = new MutableLiveData<>();

    private MutableLiveData<Boolean> flagLiveData = new MutableLiveData<>();
    private StyleRenderer styleRenderer;
    private Filter currentFilter;

    private MutableLiveData<EffectBean> effectLiveData = new MutableLiveData<>();

    public MutableLiveData<FaceDetectResult> faceLiveData = new MutableLiveData<>();
    /**
     * Replaced with a new object on every detection before being posted.
     */
    private FaceDetectResult faceResult = new FaceDetectResult();

    private static final int DEFAULT_DEGREE = 30;
    private static final int DEFAULT_MAKEUP_TYPE = 35;
    /**
     * Read in createParamsProvider, so it must be set before the params provider is created.
     */
    private boolean highQualityMode;

    public AutoCameraViewModel(@NonNull Application application) {
        super(application);
        // Filter loading starts at construction on a background task.
        loadFilterConfig();
    }

    /**
     * Fallback makeup with the face-lift plist, its resources and makeup type 12; applied by
     * getAvailableFlashModes.
     */
    private MakeupParam createDefaultMakeupParam() {
        MakeupParam makeupParam = new MakeupParam();
        makeupParam.setPlistPath(PLIST_PATH);
        makeupParam.setResourcePath(RESOURCE_PATH);
        makeupParam.setMakeupType(12);
        return makeupParam;
    }

    private void loadFilterConfig() {
        TaskExecutor.submit(new NamedTask("generateFilterConfig") {
            @Override
            public void execute() {
                // Runs on the worker thread, so currentFilter is written off the main thread; the
                // filter with id DEFAULT_INDEX is used.
                currentFilter = BeautyFilterManager.Companion.getInstance().getFilterById(DEFAULT_INDEX);
                setFilter(currentFilter);
            }
        });
    }

    /**
     * Parses the style folder section by section on a worker task and posts the bean only after
     * every section is parsed, so observers never see a half-filled bean.
     */
    private void generateEffectBean() {
        TaskExecutor.execute(new NamedTask("AutoCameraParseConfig") {
            @Override
            public void execute() {
                EffectBean effectBean = new EffectBean(STYLE_INFO_PATH, true);
                // Low-config parsing is on for a low-end CPU or low-end memory.
                boolean isSkinChecked = ClickUtil.isLowEndCpu() || ClickUtil.isLowEndMemory();
                effectBean.paraseEffectDegree();
                effectBean.parseArEffect(isSkinChecked);
                effectBean.parseBeautyFaceEffect(isSkinChecked);
                effectBean.parseFaceLiftEffect();
                effectBean.parseMakeupEffect();
                effectBean.parseFilterEffect();
                effectLiveData.postValue(effectBean);
            }
        });
    }

    void onFirstFrame() {
        createVideoRecorder();
    }

    /**
     * A cached bean is applied at once; otherwise parsing starts and its result is only posted to
     * effectLiveData, not applied by this method.
     */
    public void createVideoRecorder() {
        EffectBean effectBean = effectLiveData.getValue();
        if (effectBean != null) {
            applyEffect(effectBean);
        } else {
            generateEffectBean();
        }
    }

    /**
     * Resets to a plain look: clears the beauty face config, disables effect 5, removes the filter
     * and applies the default face-lift makeup.
     */
    public void getAvailableFlashModes() {
        BeautyFaceConfigHolder.setBeautyFaceConfig(null);
        setEffectEnabled(5, false);
        setFilter((Filter) null);
        applyMakeup(createDefaultMakeupParam());
    }

    /**
     * The same LiveData that generateEffectBean posts to.
     */
    public MutableLiveData<EffectBean> bindEffectInputs() {
        return effectLiveData;
    }

    public MutableLiveData<FaceDetectResult> getFaceLiveData() {
        return faceLiveData;
    }

    public MutableLiveData<RectF> getRectLiveData() {
        return rectLiveData;
    }




    public MutableLiveData<Boolean> getFlagLiveData() {
        return flagLiveData;
    }

    public MutableLiveData<String> getSavedPathLiveData() {
        return savedPathLiveData;
    }

    public boolean isSegmentReady() {
        return ImageSegmentExecutor.isHumanModelReady();
    }

    public boolean isCapturing() {
        return capturing;
    }

    /**
     * Passes the model directory only when the human segmentation model is ready; otherwise the
     * renderer is left unchanged.
     */
    public void updateSegmentMask() {
        if (ImageSegmentExecutor.isHumanModelReady()) {
            arGlRecorderRenderer.setSegmentModelDir(ImageSegmentExecutor.getModelDir());
        }
    }

    public void setCapturing(boolean capturing) {
        this.capturing = capturing;
    }

    public void setHighQualityMode(boolean highQualityMode) {
        this.highQualityMode = highQualityMode;
    }

    /**
     * Slider progress becomes intensity by dividing by 100, so 50 gives 0.5; nothing happens when
     * no face-lift setter is registered.
     */
    public void setBeautyIntensity(int progress) {
        FaceLiftEffectSetter faceLiftEffectSetter = effectEngine.getFaceLiftEffectSetter();
        if (faceLiftEffectSetter != null) {
            faceLiftEffectSetter.setIntensity(progress / 100.0f);
        }
    }

    @Override
    protected CameraParamsProvider createParamsProvider() {
        CameraParamsProvider provide = super.createParamsProvider();
        // High-quality mode sets rotation to 0; otherwise it is the value g_2.b returns for 62.0F.
        if (highQualityMode) {
            provide.setRotation(0);
        } else {
            provide.setRotation(com.renvozo.library.l.f.g_2.b(62.0F));
        }
        return provide;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // styleRenderer exists only after configureCamera, hence the null check.
        if (styleRenderer != null) {
            styleRenderer.release();
        }
    }

    @Override
    protected void configureEffectsHook() {
        // The face-lift setter is registered before the saved slider progress is applied, because
        // setBeautyIntensity does nothing without it.
        effectEngine.addEffectSetter(new DefaultEffectSetter())
                .addEffectSetter(new FaceLiftEffectSetter(3).setDefaultIntensity(1).setEnabled(true));
        setBeautyIntensity(AutoCameraPrefs.getSlideProgress());
        // Only the rectangle callback acts; it posts the gesture rectangle to rectLiveData.
        effectEngine.setArGestureListener(new ArGestureListener(){

            @Override
            public void onGestureStatus(int count) {

            }

            @Override
            public void onRectGesture(int count, RectF rect) {
                getRectLiveData().postValue(rect);
            }

            @Override
            public void onTouchEvent(MotionEvent event) {

            }
        });
    }

    /**
     * Applies a parsed style: beauty config, effect 5 off, filter with alpha from the degree
     * values, then makeup, with part alphas and face-lift intensity set in the callback once
     * makeup is in place.
     */
    public void applyEffect(EffectBean effectBean) {
        BeautyFaceConfigHolder.setBeautyFaceConfig(effectBean.getBeautyFaceConfig());
        setEffectEnabled(5, false);
        StyleEffectDegree degree = effectBean.getEffectDegreeBean();
        // A filterAlphaValue of 0.8 gives 80; with no degree bean, -1 is passed.
        setFilterWithAlpha(effectBean.getFilter(), degree != null ? (int)(degree.filterAlphaValue * 100) : -1); // Set Filter
        applyMakeupWithCallback(effectBean.getFaceLiftMakeupParam(), effectBean.getParamHashMap(), effectBean.getArMakeupParam(), new EffectApplier.EffectCallback() {
            @Override
            public void onMakeupApplied() {
                // Without degree values the makeup keeps its own alphas and face-lift is left as
                // is.
                if (degree == null) {
                    return;
                }
                // A negative whole value counts as 1: mouth 0.5 with whole -1 gives alpha 0.5, and
                // with whole 0.6 it gives 0.3.
                float wholeValue = (degree.makeupWholeValue >= 0 ? degree.makeupWholeValue : 1);
                // Entry 2 of the engine's plist data is cast to the plist interface that every
                // part alpha below is written into.
                ARKernelPlistDataInterfaceJNI style = (ARKernelPlistDataInterfaceJNI) effectEngine.getPlistData().get(2);
                // Each part is set only when its value is non-negative, so a negative entry leaves
                // that part untouched.
                if (degree.makeupMouthValue >= 0) {
                    MakeupAlphaUtils.setPartAlpha(style, 3, degree.makeupMouthValue * wholeValue);//口红
                }
                if (degree.makeupEyeBrowValue >= 0) {
                    MakeupAlphaUtils.setPartAlpha(style, 4, degree.makeupEyeBrowValue * wholeValue);//眉毛
                }
                if (degree.makeupEyePupilValue >= 0) {
                    MakeupAlphaUtils.setPartAlpha(style, 5, degree.makeupEyePupilValue * wholeValue);//美瞳
                }
                if (degree.makeupEyeLineValue >= 0) {
                    MakeupAlphaUtils.setPartAlpha(style, 6, degree.makeupEyeLineValue * wholeValue);//眼线
                }
                if (degree.makeupEyeShadowValue >= 0) {
                    MakeupAlphaUtils.setPartAlpha(style, 7, degree.makeupEyeShadowValue * wholeValue);//眼影
                }

                if (degree.makeupEyeLashValue >= 0) {
                    MakeupAlphaUtils.setPartAlpha(style, 9, degree.makeupEyeLashValue * wholeValue);//眼睫毛
                }
                if (degree.makeupCheekValue >= 0) {
                    MakeupAlphaUtils.setPartAlpha(style, 10, degree.makeupCheekValue * wholeValue);//腮红
                }
                // The eyebrow value also drives part 22.
                if (degree.makeupEyeBrowValue >= 0) {
                    MakeupAlphaUtils.setPartAlpha(style, 22, degree.makeupEyeBrowValue * wholeValue);
                }

                FaceLiftEffectSetter faceLiftEffectSetter = effectEngine.getFaceLiftEffectSetter();
                if (faceLiftEffectSetter != null) {
                    // A face-lift whole value of 0 or less counts as 1, and the product is clamped
                    // at 0: head scale 0.5 with whole 0.8 gives 0.4, while head scale -0.2 gives
                    // 0.
                    float faceliftValue = degree.faceliftWholeValue > 0 ? degree.faceliftWholeValue : 1;
                    faceLiftEffectSetter.setIntensity(degree.faceliftHeadScaleValue * faceliftValue >= 0.0 ? (degree.faceliftHeadScaleValue * faceliftValue) : 0.0f);
                    // The maximum is changed only when the configured value is non-negative.
                    if (degree.faceliftHeadScaleMaxValue >= 0.0) {
                        faceLiftEffectSetter.setMaxIntensity(degree.faceliftHeadScaleMaxValue);
                    }
                }
            }

            @Override
            public void onEffectChanged(int effect) {

            }
        });
    }


    @Override
    protected void configureCamera(MTCamera.Builder builder) {
        // The renderer is created before updateSegmentMask, which needs it.
        arGlRecorderRenderer = new ArGlRecorderRenderer(c.f.a.a_2.b());
        builder.addNode(arGlRecorderRenderer);
        updateSegmentMask();
        // The face detector and the style renderer both receive the engine's face-lift setter.
        faceDetector = new FaceDetectComponent(effectEngine.getFaceLiftEffectSetter());
        builder.addNode(faceDetector);
        faceDetector.setOnFaceDetectListener(new FaceDetectComponent.OnFaceDetectListener() {
            @Override
            public void onFaceDetected(int faceIndex, RectF faceRect, float confidence, float angle, int faceCount) {
                // Each detection gets its own result object, so observers never see a posted
                // instance change.
                faceResult = new FaceDetectResult();
                faceResult.faceIndex = faceIndex;
                faceResult.faceRect = faceRect;
                faceResult.confidence = confidence;
                faceResult.angle = angle;
                faceResult.faceCount = faceCount;
                // Orientation is read from the detector at the moment the callback fires.
                faceResult.orientation = faceDetector.getOrientation();
                getFaceLiveData().postValue(faceResult);
            }
        });
        // Flag results are written straight into flagLiveData by the detector.
        builder.addNode(new FlagDetector(flagLiveData));
        styleRenderer = new StyleRenderer(CameraConfigManager.getInstance().getConfig(), effectEngine.getFaceLiftEffectSetter());
        builder.addNode(styleRenderer);
    }

    /**
     * Plain holder with public fields, filled once per detection in configureCamera.
     */
    public static class FaceDetectResult {
        public int faceIndex;
        public RectF faceRect;
        public float confidence;
        public float angle;
        public int faceCount;
        public int orientation;
    }

    /**
     * On a worker task, writes the watermarked processed frame to a fresh save path, may then
     * write the original, and only after both return posts the path.
     */
    public void savePhoto(FrameResult frameResult) {
        TaskExecutor.execute(new NamedTask("Save Photo") {
            @Override
            public void execute() {
                String savePath = PathUtils.getSavePath();
                ImageSaver.saveBitmapJpeg(WaterMarkUtils.addWatermark(frameResult.processed, null, WATERMARK_NAME), 0, savePath);

                // The original is written only when the save-original setting is on and
                // c.b.h.f_2.h also returns true for the application.
                if (CameraConfig.isSaveOriginalImage(BaseApplication.getApplication()) && c.b.h.f_2.h(BaseApplication.getApplication())) {
                    ImageSaver.saveBitmapJpeg(frameResult.getOriginal(), 0, PathUtils.getSaveOriginalPath());
                }

                getSavedPathLiveData().postValue(savePath);
            }
        });
    }


}
