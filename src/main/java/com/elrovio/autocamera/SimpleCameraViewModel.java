/*
 * Builds and drives a camera pipeline for a single camera page and reports its results to the UI
 * through LiveData. The expected order is requestCameraPermissions and onPermissionResult, then
 * startCamera, then the lifecycle methods that move cameraState between the values 0 and 5.
 * startCamera assembles preview input, focus, segmentation, face detection, optional recording and
 * the beauty, makeup, face and filter effects into one camera. captureWithDelay flags
 * PreviewFrameListener so that it pairs the original and processed bitmaps of a shot into one
 * FrameResult. Subclasses extend the build through the protected factory and hook methods, which
 * startCamera calls while building.
 */
package com.elrovio.autocamera;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.MutableLiveData;

import core.base.helper.AppInitUtil;
import core.framework.app.AppContextHolder;

import com.elrovio.beautyplus.base.BaseVm;
import com.elrovio.camera.CameraListenerAdapter;
import com.elrovio.camera.PerfLogger;
import com.elrovio.camera.RenderConfigFactory;
import app.face.FaceDetectorHolder;
import app.util.FaceDataUtils;
import com.elrovio.camera.effect.EffectRenderer;
import com.elrovio.camera.effect.component.BeautyEffect;
import com.elrovio.camera.effect.component.BeautyOption;
import com.elrovio.camera.effect.component.FaceEffect;
import com.elrovio.camera.effect.component.FilterEffect;
import com.elrovio.camera.effect.component.MakeupEngine;
import com.elrovio.camera.effect.component.part.FifthEnginePart;
import com.elrovio.camera.effect.component.part.FirstEnginePart;
import com.elrovio.camera.effect.component.part.FourthEnginePart;
import com.elrovio.camera.effect.component.part.SecondEnginePart;
import com.elrovio.camera.effect.component.part.SixthEnginePart;
import com.elrovio.camera.effect.component.part.ThirdEnginePart;
import com.elrovio.camera.mvp.BaseCameraParamsProvider;
import com.elrovio.camera.mvp.presenter.makeup.MakeupApplier;
import com.elrovio.camera.mvp.BottomBarSizes.CameraState;
import com.elrovio.camera.param.MakeupParam;
import com.elrovio.camera.xcamera.BCameraTimeLapseHelper;
import com.elrovio.materialmanager.ImageSegmentExecutor;
import com.elrovio.mtmvcore.MtmvUtils;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.PermissionUtil;
import com.elrovio.util.RomPermissionUtil;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;
import com.renvozo.core.MTRtEffectConfigJNI;
import com.renvozo.core.types.FaceData;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.template.bean.Filter;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 单页相机的ViewModel，子类可继承后扩展
 */
public class SimpleCameraViewModel extends BaseVm {

    /**
     * Set by requestCameraPermissions and read by startCamera, so a recorder can only be built if
     * permissions were requested before the camera is started.
     */
    private boolean recordAudio = false;
    /**
     * Compared with 2 in CameraParamsProvider, where 2 selects a 1:1 preview and every other value
     * 4:3; the initial 1 matches the value startCamera sets on cameraModeLiveData.
     */
    private int cameraMode = 1;
    /**
     * 相机状态：0 初始，1 已启动预览，2 已恢复，3 已暂停，4 已停止，5 已销毁
     */
    @CameraState
    private int cameraState = 0;
    /**
     * Only ever assigned "off" or "torch" in this class; switchFacing resets it to "off" and
     * onFirstFrameAvailable reapplies it to the opened camera.
     */
    private String flashMode = "off";

    /**
     * Package-private and replaceable through setCapturingLiveData; captureWithDelay sets it with
     * setValue, which LiveData only allows on the main thread.
     */
    MutableLiveData<Boolean> capturingLiveData = new MutableLiveData<>();

    /**
     * 相机
     */
    private MTCamera camera;

    /**
     * 相机的属性参数提供者
     */
    private CameraParamsProvider paramsProvider;

    /**
     * 延时拍照辅助
     */
    private BCameraTimeLapseHelper timeLapse = new BCameraTimeLapseHelper();
    /**
     * 相机信息
     */
    private MTCamera.CameraInfo cameraInfo;
    /**
     * 输入源
     */
    private com.renvozo.library.renderarch.arch.input.camerainput.CameraInput cameraInput;
    /**
     * 美妆引擎
     */
    protected MakeupEngine effectEngine;
    /**
     * 美颜效果渲染器
     */
    private EffectRenderer effectRenderer;
    /**
     * 滤镜效果
     */
    private FilterEffect filterEffect;
    /**
     * 美肤效果
     */
    private BeautyEffect beautyEffect;
    /**
     * 美型效果
     */
    private FaceEffect faceEffect;
    /**
     * 视频录制器
     */
    private com.renvozo.library.camera.component.videorecorder.c_2 recorder;
    /**
     * 是否需要镜像
     */
    private boolean mirrored = false;
    /**
     * Last exposure value sent through adjustExportValue, 0 until then;
     * CameraCallback.onPreviewStarted sends it to the camera again when exposure is adjustable, so
     * it carries over to a restarted preview.
     */
    private int exportValue = 0;
    /**
     * 首帧可见
     */
    private MutableLiveData<Boolean> firstFrameLiveData = new MutableLiveData<>();
    /**
     * 预览帧数据
     */
    private MutableLiveData<SimpleCameraViewModel.FrameResult> frameResultLiveData = new MutableLiveData<>();
    /**
     * 权限
     */
    private MutableLiveData<Integer> permissionLiveData = new MutableLiveData<>();

    /**
     * 录制状态
     */
    private MutableLiveData<RecordState> recordStateLiveData = new MutableLiveData<>();

    /**
     * 预览帧回调
     */
    private PreviewFrameListener frameListener;

    /**
     * 相机模式
     */
    private MutableLiveData<Integer> cameraModeLiveData = new MutableLiveData<>();
    /**
     * 相机错误信息
     */
    private MutableLiveData<Integer> errorLiveData = new MutableLiveData<>();
    /**
     * 当前相机的朝向
     */
    private String cameraFacing = "FRONT_FACING";

    public SimpleCameraViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 创建分割器
     */
    private com.renvozo.library.component.segmentdetector.e_2 createSegmentDetector() {
        // Loads two models into slots 0 and 1; if either file is missing, the exception is logged
        // and null is returned, and startCamera passes that result to addNode as it is.
        try {
            com.renvozo.library.component.segmentdetector.e_2 segmentDetector =
                    new com.renvozo.library.component.segmentdetector.e_2(AppContextHolder.getApplication());
            segmentDetector.c(0);
            //模型 id 0
            segmentDetector.a("segment/rhb2.0.6..16_1d13.manis", 0);
            //模型 id 1
            segmentDetector.a(ImageSegmentExecutor.getHandRigModelPath(), 1);
            return segmentDetector;
        } catch (FileNotFoundException e) {
            Debug.c(e);
            return null;
        }
    }

    /**
     * 创建录制器
     */
    private com.renvozo.library.camera.component.videorecorder.c_2 createVideoRecorder() {
        // The recorder reports through a RecordListener, which turns its callbacks into
        // RecordState values on recordStateLiveData.
        com.renvozo.library.camera.component.videorecorder.c_2.b_2 builder =
                new com.renvozo.library.camera.component.videorecorder.c_2.b_2();
        builder.a(new RecordListener());
        builder.a(1);
        return builder.a();
    }

    /**
     * 获取当前支持的闪光灯列表，列表是有顺序的
     */
    private List<String> getAvailableFlashModes() {
        // Modes are checked in the fixed order off, auto, on, torch, so the list keeps that order
        // and holds only supported modes; it may be empty but is never null, and camera must
        // already be built.
        List<String> supportFlashModes = new LinkedList<>();
        if (camera.isFlashModeSupported("off")) {
            supportFlashModes.add("off");
        }
        if (camera.isFlashModeSupported("auto")) {
            supportFlashModes.add("auto");
        }
        if (camera.isFlashModeSupported("on")) {
            supportFlashModes.add("on");
        }
        if (camera.isFlashModeSupported("torch")) {
            supportFlashModes.add("torch");
        }
        return supportFlashModes;
    }

    private void bindEffectInputs() {
        // Needs initRtEffect to have created the three effects and createPreviewComponent to have
        // created cameraInput; startCamera calls it after both, and the stages reach cameraInput
        // in the array order beauty, engine (when present), face, filter.
        List<d.f.d.b.a.c.RenderPipeline.Stage> effectSegments = new ArrayList<>();
        effectSegments.add(beautyEffect.getRenderSegment());
        if (effectEngine != null) {
            effectSegments.add(effectEngine.getRenderSegment());
        }
        effectSegments.add(faceEffect.getRenderSegment());
        effectSegments.add(filterEffect.getRenderSegment());
        cameraInput.setStages(effectSegments.toArray(new d.f.d.b.a.c.RenderPipeline
                .Stage[effectSegments.size()]));
    }

    /**
     * 暂停预览并取消延时拍照
     */
    public void onPause() {
        // pausePreview only acts in state 2, moving to 3; a pending delayed shot is stopped as
        // well, and its callback would skip anyway while cameraState is 3 or above.
        pausePreview();
        if (timeLapse.isRunning()) {
            timeLapse.stop();
        }
        if (cameraInput != null) {
            cameraInput.getRenderConfig().pauseRenderThread();
        }
    }

    /**
     * 通知相机重启
     */
    public void restartCamera() {
        // onResume ends in state 2 from any state, starting the preview first when needed; the
        // render thread paused by onPause is resumed after that.
        onResume();
        if (cameraInput != null) {
            cameraInput.getRenderConfig().resumeRenderThread();
        }
    }

    /**
     * 在录制状态下可用
     * 停止视频录制
     */
    public void stopRecording() {
        // Does nothing when no recorder was built, which is the case unless recordAudio was true
        // and the platform check passed in startCamera.
        if (recorder != null) {
            recorder.N();
        }
    }
    /**
     * 切换闪光灯模式并返回当前闪光灯模式
     */
    public String switchFlashMode() {
        //前置摄像头不能打开闪光灯
        if (isFrontFacing()) {
            // On the front camera no flash change is attempted: the mirrored flag is toggled
            // instead and null is returned, leaving flashMode unchanged.
            mirrored = !mirrored;
            return null;
        }
        // With fewer than two supported modes there is nothing to switch between, so null is
        // returned without touching the camera.
        List<String> flashModes = getAvailableFlashModes();
        //闪光灯可能不支持
        if (flashModes == null || flashModes.size() < 2) {
            return null;
        }
        // The toggle only runs when both "torch" and "off" are supported: from "off" it goes to
        // "torch", from any other mode to "off"; with supported modes [off, auto, on] the target
        // stays "off".
        String newFlashMode = "off";
        if (flashModes.contains("torch") && flashModes.contains("off")) {
            switch (flashMode) {
                case "off":
                    newFlashMode = "torch";
                    break;
                default:
                    newFlashMode = "off";
                    break;
            }
        }

        // Only a successful apply updates flashMode; if the camera is missing or rejects the mode,
        // the previous mode is returned.
        boolean isOK = applyFlashMode(newFlashMode);
        if (isOK) {
            flashMode = newFlashMode;
            return newFlashMode;
        }
        return flashMode;
    }

    /**
     * 手机摄像头切换
     */
    public void switchFacing() {
        // Facing and flash only change when trySwitchCamera reports success; cameraFacing is
        // compared by reference, which matches because it is only ever assigned these same string
        // literals, and flash falls back to "off" after a switch.
        if (camera != null && camera.trySwitchCamera()) {
            if (cameraFacing == "FRONT_FACING") {
                cameraFacing = "BACK_FACING";
            } else {
                cameraFacing = "FRONT_FACING";
            }
            flashMode = "off";
        }
    }

    /**
     * 获取当前的闪光灯类型
     */
    public String getFlashMode() {
        return flashMode;
    }

    /**
     * 获得当前预览宽度
     */
    public int getPreviewWidth() {
        // Zero until onCameraOpened has stored cameraInfo.
        if (cameraInfo != null) {
            return cameraInfo.getPreviewWidth();
        }
        return 0;
    }

    /**
     * Winds the state down in order: a resumed camera (2) is paused to 3 and stopped to 4, and the
     * next check then sees 4 so it is not stopped twice; a paused one (3) is stopped to 4. A
     * camera in state 1 skips onStop. The state ends at 5, from which startPreview may start
     * again.
     */
    public void onDestroy() {
        //如果已经启动了预览，则需要先暂停
        if (cameraState == 2) {
            pausePreview();
            onStop();
        }
        //已暂停的需要停止
        if (cameraState == 3) {
            onStop();
        }
        if (camera != null) {
            camera.onDestroy();
        }
        cameraState = 5;
    }

    /**
     * From 1 or 3 only camera.onResume is needed; from 0, 4 or 5 the preview is started first,
     * moving to 1, then resumed; in state 2 nothing happens. State 3 is taken by the first branch,
     * so startPreview never reaches its own branch that calls back into onResume.
     */
    public void onResume() {
        //在没有启动预览前，需要先启动预览
        if (cameraState == 1 ||
                cameraState == 3) {
            if (camera != null) {
                camera.onResume();
            }
            cameraState = 2;
        } else if (cameraState != 2) {
            startPreview();
            if (camera != null) {
                camera.onResume();
            }
            cameraState = 2;
        }
    }

    /**
     * Only a paused camera (state 3) is stopped, moving to 4; a resumed one must be paused first,
     * as onDestroy does, and other states are left as they are.
     */
    public void onStop() {
        if (cameraState == 3) {
            if (camera != null) {
                camera.onStop();
            }
            cameraState = 4;
        }
    }

    /**
     * 获得当前预览高度
     */
    public int getPreviewHeight() {
        if (cameraInfo != null) {
            return cameraInfo.getPreviewHeight();
        }
        return 0;
    }

    public MutableLiveData<Integer> getPermissionLiveData() {
        return permissionLiveData;
    }

    public MutableLiveData<Boolean> getCapturingLiveData() {
        return capturingLiveData;
    }

    public MutableLiveData<RecordState> getRecordStateLiveData() {
        return recordStateLiveData;
    }

    /**
     * 是否需要镜像
     */
    public boolean isMirrored() {
        return this.mirrored;
    }

    /**
     * 相机是否已准备好
     */
    public boolean isCameraReady() {
        // False before startCamera has built the camera, and also once the camera reports itself
        // closed.
        return camera != null && !camera.isClosed();
    }

    public boolean isExportReady() {
        // Needs cameraInfo from onCameraOpened, an adjustable exposure and room to move in at
        // least one direction; onPreviewStarted checks it before sending exportValue again.
        return cameraInfo != null && cameraInfo.isExposureAdjustable() && (cameraInfo.canRaiseExposure() || cameraInfo.canLowerExposure());
    }

    /**
     * 是否为前置摄像头
     */
    public boolean isFrontFacing() {
        // Uses the same reference comparison as switchFacing; front facing is the initial value,
        // which chooseFacing hands to the camera when it opens.
        return cameraFacing == "FRONT_FACING";
    }

    public void pausePreview() {
        // Only a resumed preview (2) is paused, moving to 3; calls in any other state are ignored,
        // so repeated onPause calls change nothing.
        if (cameraState == 2) {
            if (camera != null) {
                camera.onPause();
            }
            cameraState = 3;
        }
    }

    public void startPreview() {
        //初始化和已停止都可以启动预览
        if (cameraState == 0 ||
                cameraState == 4 ||
                cameraState == 5) {
                // Starting is allowed from initial, stopped or destroyed, and moves to state 1.
                // From 1 or 2 the call is ignored; a paused preview (3) is resumed.
                if (camera != null) {
                    camera.onStart();
                }
                cameraState = 1;
        } else if (cameraState == 3) {
            onResume();
        }
    }

    /**
     * 重置美容
     */
    public void resetBeauty() {
        if (effectEngine != null) {
          // Guarded because effectEngine is only created inside startCamera.
          effectEngine.getMakeupApplier().reset();
        }
    }

    /**
     * 拍照
     */
    public void capture(boolean isMirrored) {
        // A zero delay takes the picture at once on the calling thread.
        captureWithDelay(isMirrored, 0);
    }

    public MutableLiveData<Integer> getCameraModeLiveData() {
        return cameraModeLiveData;
    }


    public String getCurrentSceneMode() {
        // Null when the camera has not been built or has no camera info yet.
        if (camera != null && camera.getCameraInfo() != null) {
            return camera.getCameraInfo().getSceneMode();
        }
        return null;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    /**
     * 设置相机模式
     */
    public void setCameraMode(int cameraMode) {
        // Requires startCamera to have built camera and paramsProvider; the provider rewrites the
        // current params for the mode, the camera applies them, and the resulting topMargin is
        // kept as the provider's rotation so the next configurePreviewParams call keeps it.
        MTCamera.PreviewParams params = camera.getPreviewParams();
        paramsProvider.applyCameraMode(params, cameraMode);
        camera.setPreviewParams(params);
        paramsProvider.setRotation(camera.getPreviewParams().topMargin);
        this.cameraMode = cameraMode;
        // postValue lets this run off the main thread; observers see the new mode once LiveData
        // delivers it.
        cameraModeLiveData.postValue(cameraMode);
    }

    public MutableLiveData<FrameResult> getFrameResultLiveData() {
        return frameResultLiveData;
    }

    public int getExportValue() {
        return exportValue;
    }

    /**
     * 创建相机参数管理器
     */
    protected CameraParamsProvider createParamsProvider() {
        // startCamera calls this once per start, so a subclass override replaces the provider that
        // chooses facing, flash and preview params.
        return new CameraParamsProvider();
    }

    /**
     * 供子类配置MTCamera.Builder
     */
    protected void configureCamera(MTCamera.Builder cameraBuilder) {

    }

    /**
     * 供子类提供额外组件
     */
    protected com.renvozo.library.camera.component.CameraComponent
    createExtraComponent() {
        // A non-null component is both added to the camera and registered with the face detector
        // as a receiver of its output.
        return null;
    }

    /**
     * 供子类配置MakeupEngine
     */
    protected void configureEffectsHook() {

    }

    public MutableLiveData<Integer> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<Boolean> getFirstFrameLiveData() {
        return firstFrameLiveData;
    }

    /**
     * 调节分辨率
     */
    public int adjustExportValue(int offsetValue) {
        // The exposure sent is the current preview height plus the offset: with a height of 960
        // and an offset of -2, 958 is sent and stored; before onCameraOpened the height is 0, so
        // the offset alone is used.
        int exportValue = getPreviewHeight() + offsetValue;
        camera.setExposure(exportValue);
        this.exportValue = exportValue;
        return this.exportValue;
    }

    public void setCapturingLiveData(MutableLiveData<Boolean> capturingLiveData) {
        // Replacing the instance means observers of the old LiveData get no further capture
        // updates.
        this.capturingLiveData = capturingLiveData;
    }

    public void applyBeautyLevel(int type, int progress) {
        // Type 4 goes to the skin beauty effect, which is enabled first; every other type goes to
        // the engine's beauty controller. Progress is divided by 100 in both paths, so 75 becomes
        // 0.75, and each path does nothing while its target is null.
        if (type == 4) {
            if(beautyEffect != null) {
                beautyEffect.setEnabled(true);
                beautyEffect.setIntensity(progress / 100f);
            }
        } else if (effectEngine != null) {
            effectEngine.getBeautyController().setLevel(type, progress / 100f);
        }
    }

    public void startCamera(Activity activity, int focusMode, int cameraRotate){
        // One render config is shared by the preview input and the effect renderer, so both are
        // built from the same instance.
        d.f.d.b.a.d.RenderEngineConfig renderConfig = RenderConfigFactory.create();
        //参数提供者，子类可扩展
        paramsProvider = createParamsProvider();
        MTCamera.Builder
                cameraBuilder = new MTCamera.Builder(activity);
        cameraBuilder.setParamsProvider(paramsProvider);
        //预览组件
        cameraBuilder.addNode(createPreviewComponent(activity, renderConfig, cameraRotate));
        //绑定预览输入
        paramsProvider.bindCameraInput(cameraInput);
        cameraBuilder.addNode(cameraInput);
        //相机回调
        cameraBuilder.addNode(new CameraCallback());

        //聚焦组件
        if (focusMode != 0) {
            //聚焦尺寸
            int focusViewSize = com.renvozo.library.l.f.g_2.b(45.0F);
            // A focusMode of 0 skips both focus nodes; any other value is passed on as the focus
            // view id.
            cameraBuilder.addNode(new com.renvozo.library.camera.b.b.i.FocusComponent(focusViewSize, focusViewSize)
                    .setFocusViewId(focusMode)
                    .setFocusOnly("FOCUS_ONLY", false)
                    .setFocusAndMetering("FOCUS_AND_METERING", true)
                    .build());
            cameraBuilder.addNode(new com.renvozo.library.camera.l.FocusOverlay(
                    AppContextHolder.getApplication())
            );
        }

        //分割组件
        cameraBuilder.addNode(createSegmentDetector());
        // Must run before initRtEffect, because it creates the effectRenderer that initRtEffect
        // adds the skin, face and filter effects to.
        configureEffects(cameraBuilder, renderConfig);
        initRtEffect(activity);
        //人脸检测组件
        com.renvozo.library.camera.component.fdmanager.FaceDetectManager fdComponent =
                new com.renvozo.library.camera.component.fdmanager.FaceDetectManager.Builder().build();
        fdComponent.setDetector(FaceDetectorHolder.getInstance().getDetector());
        cameraBuilder.addNode(fdComponent);
        //子类提供的额外组件
        com.renvozo.library.camera.component.CameraComponent faceDataComponent = createExtraComponent();

        // A subclass component is fed by fdComponent and is also a camera node of its own.
        if (faceDataComponent != null) {
            fdComponent.addReceiver(faceDataComponent);
            cameraBuilder.addNode(faceDataComponent);
        }

        //录制组件
        if (recordAudio && MtmvUtils.isSupported()) {
            // The recorder is linked to its controller component and both become nodes; without an
            // earlier requestCameraPermissions call recordAudio stays false, no recorder exists
            // and the recording methods do nothing.
            com.renvozo.library.camera.component.videorecorder.b_2 recorderControllerComponent = new com.renvozo.library.camera.component.videorecorder.b_2.e_2().a();
            recorder = createVideoRecorder();
            recorder.a(recorderControllerComponent);
            cameraBuilder.addNode(recorderControllerComponent);
            cameraBuilder.addNode(recorder);
        }

        // The subclass hook sees the builder after all built-in nodes are added; bindEffectInputs
        // then hands the effect stages to cameraInput before the camera is built.
        configureCamera(cameraBuilder);
        bindEffectInputs();

        cameraBuilder.setUseCamera2(AppInitUtil.getCameraBuilderOption());
        // From here camera is non-null and the lifecycle methods start acting on it;
        // cameraModeLiveData is set with setValue, so startCamera is expected on the main thread.
        camera = cameraBuilder.build();

        cameraModeLiveData.setValue(1);
    }

    /**
     * 延时拍照辅助
     */
    public BCameraTimeLapseHelper getTimeLapseHelper() {
        return timeLapse;
    }

    public void setBeautyType(int beautyType) {
        beautyEffect.setBeautyType(beautyType);
    }
    /**
     * 请求授权
     */
    public void requestCameraPermissions(Activity activity, boolean recordAudio) {
        // The stored flag also decides whether startCamera builds a recorder; audio, when asked
        // for, is listed before camera and storage.
        List<String> permissions = new ArrayList<>();
        this.recordAudio = recordAudio;
        if (recordAudio) {
            permissions.add("android.permission.RECORD_AUDIO");
        }
        //相机权限
        permissions.add("android.permission.CAMERA");
        //存储权限
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");

        // Walking from the end lets granted entries be removed without shifting indexes still to
        // be visited; with [audio, camera, storage] and only camera granted, the request becomes
        // [audio, storage].
        for (int i = permissions.size() - 1; i > -1; i--) {
            if (PermissionUtil.checkSelfPermission(activity, permissions.get(i)) == PackageManager.PERMISSION_GRANTED) {
                permissions.remove(i);
            }
        }

        // When anything is missing the system dialog is shown and the outcome arrives through
        // onPermissionResult; otherwise null is posted at once, the same value onPermissionResult
        // posts when neither camera nor storage is missing.
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(activity,
                    permissions.toArray(new String[permissions.size()]), 1);
        } else {
            permissionLiveData.setValue(null);
        }
    }

    /**
     * 权限结果回调
     */
    public void onPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // True on API 23 and above, so on those levels the permission-manager check does not
        // matter and codes 3 to 7 are always chosen over 8.
        boolean mShowRequestPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        boolean isNeedCAMERA = false, isNeedSDCARD = false;
        for (int i = 0; i < permissions.length; i++) {
            // A denial with no rationale to show is settled at once: camera yields 6 and storage 7
            // (or 8 as below), and the method returns without forwarding to the camera; other
            // permissions such as audio fall through with no effect.
            if ((grantResults[i] == PackageManager.PERMISSION_DENIED) && !ActivityCompat.shouldShowRequestPermissionRationale
                    (activity, permissions[i])) {
                if ("android.permission.CAMERA".equals(permissions[i])
                        && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (RomPermissionUtil.hasPermissionManager(activity) || mShowRequestPermission) {
                        permissionLiveData.setValue(6);
                    } else {
                        permissionLiveData.setValue(8);
                    }
                    return;
                }
                if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[i])
                        && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (RomPermissionUtil.hasPermissionManager(activity) || mShowRequestPermission) {
                        permissionLiveData.setValue(7);
                    } else {
                        permissionLiveData.setValue(8);
                    }
                    return;
                }

            } else if ("android.permission.CAMERA".equals(permissions[i])
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // A denial that can still show a rationale is only flagged here and reported after
                // the loop.
                isNeedCAMERA = true;
            } else if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[i])
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isNeedSDCARD = true;
            }
        }
        // Codes after the loop: 5 when both camera and storage are missing, 3 for camera only, 4
        // for storage only. Code 8 returns early. For 3, 4 and 5 execution continues, so the
        // result is still forwarded, but null is not posted afterwards.
        if (isNeedCAMERA && isNeedSDCARD) {
            if (RomPermissionUtil.hasPermissionManager(activity) || mShowRequestPermission) {
                permissionLiveData.setValue(5);
            } else {
                permissionLiveData.setValue(8);
                return;
            }

        } else if (isNeedCAMERA) {
            if (RomPermissionUtil.hasPermissionManager(activity) || mShowRequestPermission) {
                permissionLiveData.setValue(3);
            } else {
                permissionLiveData.setValue(8);
                return;
            }
        } else if (isNeedSDCARD) {
            if (RomPermissionUtil.hasPermissionManager(activity) || mShowRequestPermission) {
                permissionLiveData.setValue(4);
            } else {
                permissionLiveData.setValue(8);
                return;
            }
        }

        // A null camera, as before startCamera, skips forwarding.
        if (camera != null) {
            camera.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // Null is posted only when neither camera nor storage was denied, for example when only
        // audio was refused.
        if (!isNeedCAMERA && !isNeedSDCARD) {
            permissionLiveData.setValue(null);
        }

    }

    /**
     * 恢复相机状态
     */
    public void restoreCameraState(Bundle state) {
        if (camera != null) {
            // Needs startCamera first; before that the saved state is dropped.
            camera.onCreate(state);
        }
    }

    /**
     * 初始化预览组件，用于GL和相机数据的传输
     */
    private com.renvozo.library.camera.component.preview.PreviewComponent
    createPreviewComponent(Activity activity, d.f.d.b.a.d.RenderEngineConfig renderConfig, int cameraRotate) {
        // Besides returning the preview component, this assigns cameraInput and frameListener,
        // which startCamera and captureWithDelay read afterwards; the frame counter is only
        // enabled when ActivityUtils.isDebug() is true.
        cameraInput = new com.renvozo.library.renderarch.arch.input.camerainput.CameraInput.Builder()
                .setRenderConfig(renderConfig)
                .setFrameListener(frameListener = new PreviewFrameListener())
                .setFrameCounter(new com.renvozo.library.renderarch.arch.input.camerainput.FrameCounter.Builder()
                        .setEnabled(ActivityUtils.isDebug())
                        .build())
                .build();
        return new
                com.renvozo.library.camera.component.preview.PreviewComponent.Builder(activity, cameraRotate, cameraInput)
                .build();
    }

    /**
     * 初始化美容组件
     */
    private void configureEffects(MTCamera.Builder cameraBuilder, d.f.d.b.a.d.RenderEngineConfig renderConfig) {
        // A new engine is created on each call, replacing any earlier one, and gets its six parts
        // in a fixed order before its render component becomes a camera node.
        effectRenderer = new EffectRenderer(renderConfig);
        effectEngine = new MakeupEngine();
        effectEngine.addPart(new FirstEnginePart())
                .addPart(new SecondEnginePart())
                .addPart(new ThirdEnginePart())
                .addPart(new FourthEnginePart())
                .addPart(new FifthEnginePart())
                .addPart(new SixthEnginePart());
        cameraBuilder.addNode(effectEngine.getRenderComponent());
        // Runs after the parts and the engine's node are in place but before the engine is added
        // to the renderer, so a subclass can adjust effectEngine at that point.
        configureEffectsHook();

        // The engine is the renderer's first effect; initRtEffect later appends skin beauty, face
        // and filter after it.
        effectRenderer.addEffect(effectEngine);

        cameraBuilder.addNode(effectRenderer);

    }

    /**
     * 初始化实时特效
     */
    private void initRtEffect(Activity activity) {
        // Native setup takes the activity and runs before the effects are created; log verbosity
        // follows ActivityUtils.isDebug().
        MTRtEffectConfigJNI.ndkInit(activity);

        if (ActivityUtils.isDebug()) {
            MTRtEffectConfigJNI.setLogLevel(MTRtEffectConfigJNI.MTRtEffectLogLevel.MTRTEFFECT_LOG_LEVEL_DEBUG);
        } else {
            MTRtEffectConfigJNI.setLogLevel(MTRtEffectConfigJNI.MTRtEffectLogLevel.MTRTEFFECT_LOG_LEVEL_INFO);
        }

        beautyEffect = new BeautyEffect();

        effectRenderer.addEffect(beautyEffect);

        faceEffect = new FaceEffect();
        effectRenderer.addEffect(faceEffect);

        // create filter
        filterEffect = new FilterEffect(faceEffect);
        // The filter effect is built with the face effect created just above and is added last,
        // giving the renderer the order engine, beauty, face, filter.
        effectRenderer.addEffect(filterEffect);
    }


    /**
     * 视频录制开始，最大时长185000毫秒，码率4000000
     */
    public void startRecording(String recordPath, boolean record_audio) {
        // Without a recorder the call is ignored and no RecordState is posted.
        if (recorder != null) {
            com.renvozo.library.camera.component.videorecorder.c_2.g_2 recordConfig =
                    new com.renvozo.library.camera.component.videorecorder.c_2.g_2(recordPath);
            recordConfig.b(185000L);
            recordConfig.e(true);
            recordConfig.c(true);
            recordConfig.c(90);
            recordConfig.e(4000000);
            recordConfig.a(!record_audio);
            recordConfig.d(-1);

            // Only on the device model named in this check, and only with a 640x480 or 1920x1080
            // preview, is the size overridden to 720 by 960; all other devices and sizes skip
            // this.
            if (paramsProvider.getPreviewSize() != null && "XT1053".equalsIgnoreCase(Build.MODEL)
                    && ((paramsProvider.getPreviewSize().a == 640 && paramsProvider.getPreviewSize().b == 480) ||
                    (paramsProvider.getPreviewSize().a == 1920 && paramsProvider.getPreviewSize().b == 1080))) {
                recordConfig.b(720, 960);
            }

            // Start, progress, error and finish come back through RecordListener as RecordState
            // values.
            recorder.c(recordConfig);
        }
    }

    /**
     * 设置滤镜
     */
    public void setFilter(Filter filter) {
        // 引擎未初始化时直接返回
        if (filterEffect == null) {
            return;
        }
        // A null filter clears the filter with alpha 100; otherwise the filter's own alpha is
        // used.
        if (filter != null) {
            filterEffect.setFilter(filter, filter.getAlpha());
        } else {
            filterEffect.setFilter(null, 100);
        }

    }
    public void setFilterWithAlpha(Filter filter, int alpha) {
        // 引擎未初始化时直接返回
        if (filterEffect == null) {
            return;
        }
        // Unlike setFilter, a null filter is passed on with the given alpha.
        filterEffect.setFilter(filter, alpha);
    }

    /**
     * 设置当前makeupParam，传null时清空
     */
    public void applyMakeup(MakeupParam makeupParam) {
        // A null param leaves the map empty, so the applied set clears makeup; a non-null one is
        // tagged with type 146, also its map key, and applied with apply type 5. effectEngine must
        // exist, so startCamera must have run.
        HashMap<Integer, MakeupParam> enables = new HashMap<>(8);
        if (makeupParam != null) {
            makeupParam.setMakeupType(146);
            enables.put(146, makeupParam);
        }
        effectEngine.getMakeupApplier().setMakeupParams(enables).setApplyType(5).apply();
    }

    /**
     * 设置makeupParam并回调结果
     */
    public void applyMakeupWithCallback(MakeupParam material, HashMap<Integer, MakeupParam> makeupTypeMap, MakeupParam facePendantParam, MakeupApplier.EffectCallback callback) {
        // Entries go in this order: the material under 146, then every entry of makeupTypeMap,
        // which replaces the material if it also has key 146, then the pendant under 149, which
        // replaces any 149 from the map. No apply type is set here, and the callback receives the
        // outcome.
        HashMap<Integer, MakeupParam> enables = new HashMap<>(8);
        if (material != null) {
            material.setMakeupType(146);
            enables.put(146, material);
        }
        if (makeupTypeMap != null) {
            enables.putAll(makeupTypeMap);
        }
        if (facePendantParam != null) {
            facePendantParam.setMakeupType(149);
            enables.put(149, facePendantParam);
        }
        effectEngine.getMakeupApplier().setMakeupParams(enables).setCallback(callback).apply();
    }
    public void setEffectEnabled(@BeautyOption.Type int effect, boolean enabled) {
        // Requires startCamera, since beautyEffect is null before it.
        beautyEffect.setEffectEnabled(effect, enabled);
    }


    /**
     * 拍照
     *
     * @param isMirrored 是否镜像
     * @param mHighLight 延时，0 表示立即拍照
     */
    public void captureWithDelay(boolean isMirrored, final int mHighLight) {
        // Both paths set the listener's capture flags first so that the next original and
        // processed pictures are paired into one FrameResult; capturingLiveData is true only for
        // the duration of the takePicture call.
        if (mHighLight == 0) {
            if (frameListener != null) {
                frameListener.setCaptureFlags(true, true);
            }
            if (cameraInput != null) {
                capturingLiveData.setValue(true);
                cameraInput.takePicture(true, true, isMirrored, true);
                capturingLiveData.setValue(false);
            }
        } else {
            // The delay is handed to timeLapse; when it fires, the shot is skipped if the preview
            // is paused, stopped or destroyed (state 3 or above), and onPause stops a running
            // timer.
            timeLapse.start(mHighLight, new BCameraTimeLapseHelper.Callback() {
                @Override
                public void onTimeUp() {
                    if (cameraState >= 3) {
                        return;
                    }
                    if (frameListener != null) {
                        frameListener.setCaptureFlags(true, true);
                    }
                    if (cameraInput != null) {
                        capturingLiveData.setValue(true);
                        cameraInput.takePicture(true, true, isMirrored, true);
                        capturingLiveData.setValue(false);
                    }
                }
            });
        }
    }

    private boolean applyFlashMode(String newFlashMode) {
        // Returns false until the camera is built, so an earlier choice stays only in flashMode
        // until onFirstFrameAvailable applies it.
        return camera != null && camera.trySetFlashMode(newFlashMode);
    }
    public void setSmoothEnabled(boolean smoothEnabled) {
        // Requires startCamera, since effectEngine is created there.
        effectEngine.getSmoothController().setEnabled(smoothEnabled);
    }

    public void setTimeLapseHelper(BCameraTimeLapseHelper helper) {
        // onPause only stops the helper held at that moment, so a timer started on a replaced
        // helper keeps running.
        this.timeLapse = helper;
    }

    /**
     * 相机生命周期监听
     */
    private class CameraCallback extends CameraListenerAdapter {
        @Override
        public void onCameraOpened(MTCamera camera, MTCamera.CameraInfo cameraInfo) {
            super.onCameraOpened(camera, cameraInfo);
            // Kept for the preview size getters and isExportReady; both return their fallback
            // values until this runs.
            SimpleCameraViewModel.this.cameraInfo = cameraInfo;
        }

        /**
         * 相机开启后
         */
        @Override
        public void onPreviewStarted(MTCamera.CameraInfo info) {
            super.onPreviewStarted(info);
            // Exposure is reapplied in a TaskExecutor task rather than inside the callback; camera
            // here is the outer field, as this callback has no camera parameter.
            TaskExecutor.submit(new NamedTask("SetExportValueTask") {
                @Override
                public void execute() {
                    if (SimpleCameraViewModel.this.isExportReady()) {
                        camera.setExposure(exportValue);
                    }
                }
            });
        }

        /**
         * 图像到第一帧
         */
        @Override
        public void onFirstFrameAvailable() {
            PerfLogger.getInstance().mark("多人拍照第一帧可见。");
            PerfLogger.getInstance().finish();
            // Applies the stored flash mode, which earlier calls could not reach before the camera
            // existed, then turns smoothing on and posts the first-frame event with postValue from
            // whatever thread this runs on.
            SimpleCameraViewModel.this.applyFlashMode(flashMode);
            if (effectEngine.getSmoothController() != null) {
                effectEngine.getSmoothController().setEnabled(true);
            }
            firstFrameLiveData.postValue(true);
        }

        /**
         * 相机错误回调
         *
         * @param errorCode 错误码
         */
        @Override
        public void a(int errorCode) {
            // Error codes are forwarded unchanged with postValue.
            errorLiveData.postValue(errorCode);
        }
    }


    /**
     * For ordinary preview frames original and processed are the same bitmap; only paired captures
     * hold two different ones, and faceData may be null or a shared object that later frames
     * overwrite.
     */
    public static class FrameResult {
        Bitmap original, processed;
        int rotation;
        FaceData faceData;

        public FrameResult(Bitmap original, Bitmap processed, FaceData faceData, int rotation) {
            this.original = original;
            this.processed = processed;
            this.faceData = faceData;
            this.rotation = rotation;
        }

        public Bitmap getProcessed() {
            return processed;
        }

        public FaceData getFaceData() {
            return faceData;
        }

        public Bitmap getOriginal() {
            return original;
        }

        public int getRotation() {
            return rotation;
        }
    }
    /**
     * 相机的属性参数提供者
     */
    public class CameraParamsProvider extends BaseCameraParamsProvider {
        /**
         * Set from the preview params' topMargin by setCameraMode and written back into topMargin
         * on each configurePreviewParams call; 0 until setCameraMode runs.
         */
        private int rotation;

        @Override
        protected String chooseFacing(boolean isCapture, boolean isCaptureBigger) {
            // As an inner class the provider reads the outer fields when the camera asks, so
            // facing, flash and mode changes made through the view model are what it returns next
            // time.
            return cameraFacing;
        }

        @Override
        protected String chooseFlashMode(@NonNull MTCamera.CameraInfo cameraInfo) {
            return flashMode;
        }

        @Override
        protected MTCamera.PreviewParams configurePreviewParams(@NonNull MTCamera.PreviewParams
                                                                  oldSettings) {
            // Mode 2 gives 1:1 and every other mode 4:3; the passed settings object is changed in
            // place and returned.
            oldSettings.aspectRatio = cameraMode != 2 ? MTCamera.AspectRatios.RATIO_4_3 :
                    MTCamera.AspectRatios.RATIO_1_1;
            oldSettings.topMargin = rotation;
            oldSettings.alignment = 1;
            return oldSettings;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }
    }

    /**
     * 预览帧回调
     */
    private class PreviewFrameListener extends com.renvozo.library.k.a.p.PictureOutput.PictureListener {
        //拍照标记
        boolean isCapturing;
        //人脸转换对象
        FaceData faceBuffer;
        /**
         * Whichever half of a capture arrives first is parked here until the other half arrives;
         * the second callback posts the pair and clears the parked one.
         */
        Bitmap pendingOriginal, pendingProcessed;
        /**
         * Together with isCapturing this switches both callbacks from posting each frame alone to
         * pairing.
         */
        boolean keepFaces;
        /**
         * Face data from the original picture of a capture, used for the paired result whichever
         * callback completes it.
         */
        MTFaceData lastFaceData;

        /**
         * 获取美颜后的照片
         *
         * @param frameTexture 处理后的图像
         * @param rotation     照片旋转角度
         * @param bundle       附带数据
         */
        @Override
        public void onProcessedPicture(@Nullable Bitmap frameTexture, int rotation, com.renvozo.library.k.a.s.FrameData.FrameExtras bundle) {
            super.onProcessedPicture(frameTexture, rotation, bundle);
            //处理拍照回调
            if (isCapturing && keepFaces) {
                // If the processed picture arrives first, it is parked and nothing is posted; the
                // following onOriginalPicture posts both with its own face data. If the original
                // came first, the pair is posted here and the parked original is cleared.
                if (pendingOriginal == null) {
                    pendingProcessed = frameTexture;
                } else {
                    frameResultLiveData.postValue(new FrameResult(pendingOriginal, frameTexture, convertFaceData(lastFaceData), rotation));
                    pendingOriginal = null;
                }
                return;
            }
            // Outside capture pairing each processed frame is posted alone, as both original and
            // processed, with face data read from the frame extras when present.
            MTFaceData faceData = null;
            if (bundle != null && bundle.values != null) {
                faceData = (MTFaceData) bundle.values.get(com.renvozo.library.camera.component.fdmanager.FaceDetectManager.faceDataKey());
            }
            frameResultLiveData.postValue(new FrameResult(frameTexture, frameTexture, convertFaceData(faceData), rotation));
        }

        /**
         * 获取原片
         */
        @Override
        public void onOriginalPicture(@Nullable Bitmap s_rawBitmap, int cameraOrientation, com.renvozo.library.k.a.s.FrameData.FrameExtras bundle) {
            super.onOriginalPicture(s_rawBitmap, cameraOrientation, bundle);

            MTFaceData mtFaceData = null;
            if (bundle != null && bundle.values != null) {
                mtFaceData = (MTFaceData) bundle.values.get(com.renvozo.library.camera.component.fdmanager.FaceDetectManager.faceDataKey());
            }

            // The original picture's orientation is advanced by 90 degrees and wrapped, so 270
            // becomes 0 and 90 becomes 180; the processed callback posts its rotation unchanged.
            cameraOrientation = (cameraOrientation + 90) % 360;

            if (isCapturing && keepFaces) {
                // Face data is saved before pairing so the result uses the original picture's
                // faces in either arrival order.
                this.lastFaceData = mtFaceData;
                if (pendingProcessed == null) {
                    pendingOriginal = s_rawBitmap;
                } else {
                    frameResultLiveData.postValue(new FrameResult(s_rawBitmap, pendingProcessed, convertFaceData(lastFaceData), cameraOrientation));
                    pendingProcessed = null;
                }
                return;
            }
            frameResultLiveData.postValue(new FrameResult(s_rawBitmap, s_rawBitmap, convertFaceData(mtFaceData), cameraOrientation));
        }

        /**
         * 设置拍照相关标记
         */
        void setCaptureFlags(boolean isCapturing, boolean keepFaces) {
            // Only captureWithDelay calls this in the shown code, each time with true for both
            // flags.
            this.isCapturing = isCapturing;
            this.keepFaces = keepFaces;
        }

        /**
         * MTFaceData 转换为 FaceData，复用同一个对象
         */
        private FaceData convertFaceData(MTFaceData newFaceData) {
            // Null input yields null and leaves the buffer as it is; otherwise every result shares
            // the single faceBuffer, so each conversion overwrites the face data held by
            // FrameResults posted earlier.
            if (newFaceData == null) {
                return null;
            }
            if (faceBuffer == null) {
                faceBuffer = new FaceData();
            }
            FaceDataUtils.convertFaceFeatures(newFaceData.getFaceFeautures(), faceBuffer,
                    newFaceData.getDetectWidth(), newFaceData.getDetectHeight(), false);
            return faceBuffer;
        }

    }


    /**
     * Snapshot posted by RecordListener; frameInfo and recordingFile are null except in the
     * finished state, and the constructor takes frameInfo before recordingFile.
     */
    public static class RecordState {
        int state;
        long elapsedTime;
        com.renvozo.library.camera.component.videorecorder.g_2 recordingFile;
        MTCamera.s frameInfo;

        RecordState(int state, long elapsedTime,
                    MTCamera.s frameInfo,
                    com.renvozo.library.camera.component.videorecorder.g_2 recordingFile) {
            this.state = state;
            this.elapsedTime = elapsedTime;
            this.recordingFile = recordingFile;
            this.frameInfo = frameInfo;
        }

        public int getState() {
            return state;
        }

        public long getElapsedTime() {
            return elapsedTime;
        }

        public com.renvozo.library.camera.component.videorecorder.g_2 getRecordingFile() {
            return recordingFile;
        }

        public MTCamera.s getFrameInfo() {
            return frameInfo;
        }


        /**
         * RecordListener posts 1 on start, 2 on each elapsed-time report, 3 on finish and 4 on
         * error.
         */
        public  @interface StateValue {
            int STATE_PAUSED = 2;
            /**
             * 录像已结束
             */
            int STATE_FINISHED = 3;
            /**
             * 录像失败，录像已结束
             */
            int STATE_ERROR = 4;
            /**
             * 录像已开始
             */
            int STATE_STARTED = 1;
        }
    }
    private class RecordListener implements com.renvozo.library.camera.component.videorecorder.c_2.f_2 {

        /**
         * Last reported elapsed time, reset to 0 on start and carried into the error and finished
         * states.
         */
        private long elapsedTime;

        @Override
        public void a() {
            // The engine's render component is told recording began before the started state is
            // posted.
            if (effectEngine != null) {
                effectEngine.getRenderComponent().onRecordStart();
            }
            elapsedTime = 0L;
            recordStateLiveData.postValue(new RecordState(RecordState.StateValue.STATE_STARTED, elapsedTime, null, null));
        }

        @Override
        public void a(long elapsedTime) {
            this.elapsedTime = elapsedTime;
            // Each time report posts a new RecordState with value 2 and the latest elapsed time.
            recordStateLiveData.postValue(new RecordState(RecordState.StateValue.STATE_PAUSED, this.elapsedTime, null, null));
        }

        @Override
        public void a(String errorMessage) {
            // The error message is not passed on; the error state carries only the last elapsed
            // time, and the engine is told recording ended after it is posted.
            recordStateLiveData.postValue(new RecordState(RecordState.StateValue.STATE_ERROR, elapsedTime, null, null));
            if (effectEngine != null) {
                effectEngine.getRenderComponent().onRecordEnd();
            }
        }

        @Override
        public void a(com.renvozo.library.camera.component.videorecorder.g_2 recordingFile) {
            // Frame info is read from recorder.z() at this moment; recorder is non-null here
            // because this listener is only attached in createVideoRecorder, whose result is
            // stored in recorder.
            recordStateLiveData.postValue(new RecordState(RecordState.StateValue.STATE_FINISHED, elapsedTime, recorder.z(), recordingFile));
            if (effectEngine != null) {
                effectEngine.getRenderComponent().onRecordEnd();
            }
        }
    }

}
