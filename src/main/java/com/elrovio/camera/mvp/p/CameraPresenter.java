package com.elrovio.camera.mvp.p;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.camera.ArCameraDataSource;
import com.elrovio.camera.ArGestureListener;
import com.elrovio.camera.FilterIapDialog;
import com.elrovio.camera.beauty.SelfieCaptureManager;
import com.elrovio.camera.datas.BeautyDefaultConfigVaule;
import com.elrovio.camera.filter.FilterUtils;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.camera.lookwheel.StyleInfo;
import com.elrovio.camera.mvp.CameraController;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterContainer;
import com.elrovio.camera.mvp.FilterModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.mvp.helper.ArTipHelper;
import com.elrovio.camera.mvp.helper.TimingController;
import com.elrovio.camera.mvp.helper.TipHelper;
import com.elrovio.camera.param.MakeupParam;
import com.elrovio.statistics.StatisticsAgent;
import com.renvozo.beautyplusme.camera.render.BaseNodesRenderer;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.c.a.CameraStatusListener;
import com.renvozo.library.camera.c.a.TakePictureListener;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The selfie camera's presenter (CameraActivity): the device camera through {@link CameraController}
 * (preview, switch, flash, ratio), the shutter (a picture, or a recording in the gif, video and
 * movie modes), and the filter, beauty, makeup and AR material state that the panels set, kept in
 * the camera and filter param models that the screen and the confirm page read.
 */
public class CameraPresenter implements com.elrovio.camera.mvp.CameraPresenter {

    private static final String TAG = "CameraPresenter";
    /** The permission dialog's request code, so that its asking again is answered here too. */
    private static final int REQUEST_CAMERA_PERMISSION = 3;
    /** Camera states: closed, previewing (the shutter is free), taking a picture, opening. */
    private static final int STATE_CLOSED = 0;
    private static final int STATE_PREVIEWING = 1;
    private static final int STATE_CAPTURING = 2;
    private static final int STATE_OPENING = 3;
    /** A camera that failed to open (the screen's dialog type 6). */
    private static final int STATE_FAILED = 6;
    /** Camera/permission states the screen's permission dialog shows (see BaseCameraActivity). */
    private static final int STATE_ALLOWED = 1;
    private static final int STATE_ASK_CAMERA = 3;
    private static final int STATE_ASK_STORAGE = 4;
    private static final int STATE_ASK_BOTH = 5;
    /** Ratio types: 1 is 3:4, 2 is 1:1, 3 is full screen. */
    private static final int RATIO_4_3 = 1;
    private static final int RATIO_1_1 = 2;
    private static final int RATIO_FULL = 3;
    private static final String[] MODE_NAMES = {"拍照", "GIF", "视频", "电影", "风格", "蒙太奇", "应用内"};

    /**
     * Told of each recorded segment list while a gif, video or movie is recorded.
     */
    public interface CaptureCallback {
        void onProgress(List<ArCameraDataSource.RecordSegment> segments);
    }

    /**
     * Told when a recording stops: whether it produced a result, the params it was shot with, its
     * length in ms and the extras of the result.
     */
    public interface ShootingCallback {
        void onShootingFinished(boolean result, CameraParamsModel params, long duration, Bundle extras);
    }

    /**
     * The AR text of a text material: a date text can be edited with a date picker.
     */
    public static class ArTextData {
        private String text;
        private boolean dateText;
        private Calendar calendar = Calendar.getInstance();

        public boolean isDateText() {
            return dateText;
        }

        public boolean isDateEditable() {
            return dateText && calendar != null;
        }

        public Calendar getCalendar() {
            return calendar;
        }

        public void setCalendar(Calendar calendar) {
            this.calendar = calendar;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * The AR giphy picture shown over the preview: active while it is shown.
     */
    public static class GiphyParams {
        private boolean active;

        public boolean isActive() {
            return active;
        }
    }

    /**
     * Whether the confirm page follows a shot (skipped in the simple capture flow).
     */
    public static class ConfirmPageConfig {
        private boolean skipped;

        public boolean isSkipped() {
            return skipped;
        }
    }

    public boolean isArTipBlocked;
    public boolean hideBottomBar;

    private final Activity activity;
    private final PresenterContract.PresenterView view;
    private final int cameraLayoutId;
    private final int focusViewId;
    private final int faceViewId;
    private final ViewGroup previewLayout;
    private final View faceLayer;
    private final FrameLayout surfaceContainer;
    private final ArGestureListener gestureListener;
    private final ArTipHelper arTipHelper;
    private final TipHelper tipHelper;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final CameraParamsModel cameraParams = new CameraParamsModel();
    private final FilterParamsModel filterParams = new FilterParamsModel();
    private final FilterModel filterModel = new FilterModel();
    private final FilterContainer filterContainer = new FilterContainer();
    private final ArTextData arTextData = new ArTextData();
    private final GiphyParams giphyParams = new GiphyParams();
    private final ConfirmPageConfig confirmPageConfig = new ConfirmPageConfig();
    private final Map<Integer, Integer> beautyValues = new HashMap<>();
    private final List<ArCameraDataSource.RecordSegment> segments = new ArrayList<>();
    private final List<String> montageMaterialIds = new ArrayList<>();
    private CameraController cameraController;

    private boolean ready;
    private boolean capturing;
    private boolean recording;
    private boolean processing;
    private boolean previewEnabled = true;
    private boolean filterEnabled = true;
    private boolean compareMode;
    private boolean beautyBypass;
    private boolean giphyEnabled;
    private boolean arEffectEnabled = true;
    private boolean gestureEnabled = true;
    private boolean materialPanelEnabled = true;
    private boolean panelAlphaVisible;
    private boolean filterAlphaVisible;
    private boolean blurEnabled;
    private boolean darkCornerEnabled;
    private boolean petDetected;
    private boolean montageCreating;
    private boolean styleApplied;
    private boolean headScaleEnabled;
    /** The camera permission was refused on this screen; its permission dialog asks again. */
    private boolean cameraPermissionRefused;
    private int brightness;
    private int beautySource;
    private int selectedEffectType;
    private int panelTab;
    private int settingMode;
    private int selectedTab;
    private int arBeautyAlpha = -100;
    private int arMakeupAlpha = -100;
    private int faceCount;
    private int locationMode;
    private int locationState;
    private int lastLocation;
    private Location location;
    private String waypoint;
    private long recordStart;
    private StyleInfo styleInfo;

    public CameraPresenter(Activity activity, PresenterContract.PresenterView view, int cameraLayoutId,
                           int focusViewId, int faceViewId, ViewGroup previewLayout, View faceLayer,
                           FrameLayout surfaceContainer, ArGestureListener gestureListener,
                           ArTipHelper arTipHelper, TipHelper tipHelper) {
        this.activity = activity;
        this.view = view;
        this.cameraLayoutId = cameraLayoutId;
        this.focusViewId = focusViewId;
        this.faceViewId = faceViewId;
        this.previewLayout = previewLayout;
        this.faceLayer = faceLayer;
        this.surfaceContainer = surfaceContainer;
        this.gestureListener = gestureListener;
        this.arTipHelper = arTipHelper;
        this.tipHelper = tipHelper;
        filterContainer.setContext(activity);
    }

    // ---- lifecycle (BaseCameraActivity) ----

    @Override
    public void initialize(Intent intent, Bundle savedInstanceState) {
        if (intent != null) {
            cameraParams.setSaveUri(intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            cameraParams.setOtherPageJump(intent.getStringExtra("OTHER_PAGE_JUMP"));
            cameraParams.setCameraMode(intent.getIntExtra("EXTRA_CAMERA_MODE", cameraParams.getCameraMode()));
        }
        if (cameraParams.getPictureRatio() == 0) {
            cameraParams.setPictureRatio(RATIO_4_3);
        }
        boolean front = savedInstanceState == null || savedInstanceState.getBoolean("CameraPresenter.front", true);
        cameraParams.setCameraId(front ? 1 : 0);
        cameraController = new CameraController(new CameraStateListener(), new PictureListener(), front);
        cameraController.attach(activity);
        cameraController.bindView(surfaceContainer != null ? surfaceContainer : previewLayout);
        // the camera shows the ratio in use
        updatePictureRatio(cameraParams.getPictureRatio());
        filterModel.loadFilters(activity);
    }

    @Override
    public void start() {
    }

    @Override
    public void resume() {
        boolean storage = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage (the album) is asked for with the camera, as the permission dialog of type 5
        // asks; once refused on this screen it is not asked again here.
        if (!hasPermission(Manifest.permission.CAMERA) && cameraPermissionRefused) {
            return;
        }
        if (!hasPermission(Manifest.permission.CAMERA) || !storage && cameraParams.getPermissionState() != STATE_ASK_STORAGE) {
            cameraParams.setPermissionState(STATE_ASK_BOTH);
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        cameraParams.setPermissionState(storage ? STATE_ALLOWED : STATE_ASK_STORAGE);
        cameraController.attach(activity);
        cameraParams.setCameraState(STATE_OPENING);
        cameraController.open();
    }

    @Override
    public void pause() {
        if (recording) {
            discardVideo();
        }
        if (cameraController != null) {
            cameraController.close();
        }
        ready = false;
        cameraParams.setCameraState(STATE_CLOSED);
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (cameraController != null) {
            cameraController.release();
        }
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putBoolean("CameraPresenter.front", cameraParams.getCameraId() == 1);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void permissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        boolean storage = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission(Manifest.permission.CAMERA)) {
            cameraPermissionRefused = false;
            cameraParams.setPermissionState(storage ? STATE_ALLOWED : STATE_ASK_STORAGE);
            cameraController.open();
        } else {
            cameraPermissionRefused = true;
            cameraParams.setPermissionState(storage ? STATE_ASK_CAMERA : STATE_ASK_BOTH);
        }
        if (cameraParams.getPermissionState() != STATE_ALLOWED) {
            view.showPermissionDialog(cameraParams.getPermissionState());
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // ---- the models ----

    public CameraParamsModel getCameraParams() {
        return cameraParams;
    }

    public CameraParamsModel getCameraConfig() {
        return cameraParams;
    }

    public CameraParamsModel getCameraParamsModel() {
        return cameraParams;
    }

    public CameraParamsModel getRecordParams() {
        return cameraParams;
    }

    public FilterParamsModel getFilterParams() {
        return filterParams;
    }

    public FilterParamsModel getFilterParamsModel() {
        return filterParams;
    }

    public FilterParamsModel getEffectParams() {
        return filterParams;
    }

    public FilterParamsModel getMovieFilterModel() {
        return filterParams;
    }

    public FilterModel getFilterModel() {
        return filterModel;
    }

    public FilterContainer getFilterContainer() {
        return filterContainer;
    }

    public CameraController getCameraController() {
        return cameraController;
    }

    public ArTextData getArTextDate() {
        return arTextData;
    }

    public ArTextData getArTextModel() {
        return arTextData;
    }

    public GiphyParams getGiphyParams() {
        return giphyParams;
    }

    public ConfirmPageConfig getConfirmPageConfig() {
        return confirmPageConfig;
    }

    public String getModeName() {
        int mode = cameraParams.getCameraMode();
        return mode >= 0 && mode < MODE_NAMES.length ? MODE_NAMES[mode] : String.valueOf(mode);
    }

    public boolean isReady() {
        return ready;
    }

    // ---- camera: switch, flash, ratio, mode ----

    public void switchCamera() {
        if (cameraController == null || cameraController.getCamera() == null || capturing) {
            return;
        }
        cameraController.getCamera().switchCamera();
        cameraParams.setCameraId(cameraParams.getCameraId() == 1 ? 0 : 1);
        trackEvent("切换摄像头", cameraParams.getCameraId() == 1 ? "前置" : "后置");
    }

    public void switchToFrontCamera() {
        if (cameraParams.getCameraId() != 1) {
            switchCamera();
        }
    }

    public void switchToBackCamera() {
        if (cameraParams.getCameraId() != 0) {
            switchCamera();
        }
    }

    /**
     * The AR material asks for a camera: front for a face material, back for a world one.
     */
    public void setFrontFacing(boolean front, boolean animate) {
        if (front) {
            switchToFrontCamera();
        } else {
            switchToBackCamera();
        }
    }

    public String getFlashMode() {
        return cameraParams.getFlashMode();
    }

    /**
     * The back camera's flash: off -> on -> auto -> off.
     */
    public void toggleFlash() {
        String mode = cameraParams.getFlashMode();
        String next;
        if (TextUtils.isEmpty(mode) || "off".equals(mode)) {
            next = "on";
        } else if ("on".equals(mode)) {
            next = "auto";
        } else {
            next = "off";
        }
        cameraParams.setFlashMode(next);
        if (cameraController != null && cameraController.getCamera() != null) {
            cameraController.getCamera().setFlashMode(next);
        }
    }

    /**
     * The front camera's fill light (a white screen at the shutter) on or off.
     */
    public void toggleFillLight() {
        cameraParams.setAddLighten(!cameraParams.isAddLighten());
    }

    public void updateFlashForAr() {
        if (cameraParams.getCameraId() == 1 && cameraParams.isAddLighten() && filterParams.getArMaterialEntity() != null) {
            cameraParams.setAddLighten(false);
        }
    }

    public boolean isRatioLocked() {
        return capturing || recording || cameraParams.getCameraMode() == 3 || cameraParams.isHasArGiphyPicture();
    }

    /**
     * The next preview ratio: 3:4 -> 1:1 -> full screen -> 3:4. Returns the new ratio type.
     */
    public int switchRatio() {
        int ratio = cameraParams.getPictureRatio();
        int next = ratio == RATIO_4_3 ? RATIO_1_1 : ratio == RATIO_1_1 ? RATIO_FULL : RATIO_4_3;
        updatePictureRatio(next);
        return next;
    }

    public void updatePictureRatio(int ratio) {
        cameraParams.setPictureRatio(ratio);
        MTCamera camera = cameraController == null ? null : cameraController.getCamera();
        if (camera != null) {
            MTCamera.PreviewParams params = camera.getPreviewParams();
            params.aspectRatio = ratio == RATIO_1_1 ? MTCamera.AspectRatios.RATIO_1_1
                    : ratio == RATIO_FULL ? MTCamera.AspectRatios.FULL_SCREEN : MTCamera.AspectRatios.RATIO_4_3;
            camera.setPreviewParams(params);
        }
    }

    public void switchCameraMode(int mode) {
        if (recording) {
            discardVideo();
        }
        cameraParams.setCameraMode(mode);
    }

    public void onCameraModeChanged(int oldMode, int newMode) {
        switchCameraMode(newMode);
        view.onCameraStateChanged(!capturing);
    }

    public void switchSettingMode() {
        settingMode = settingMode == 0 ? 1 : 0;
    }

    public void onSettingSwitchChanged(boolean enabled) {
        cameraParams.setOratation(enabled);
    }

    public void onSettingToggled(boolean checked) {
        cameraParams.setFastCapture(checked);
    }

    public void setBrightness(int progress) {
        brightness = progress;
    }

    public void updateTouchArea(Point screenSize, Rect validRect) {
        cameraParams.setValidPoint(screenSize);
        cameraParams.setValidTouchRect(validRect);
    }

    public void updateDisplayArea(Point screenSize, Rect validRect) {
        updateTouchArea(screenSize, validRect);
    }

    public void setGifDeleteRect(Rect rect) {
        cameraParams.setGifDeleteRect(rect);
    }

    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    public void setPreviewPressed(boolean pressed) {
        compareMode = pressed;
    }

    public void restartPreview() {
        if (cameraController != null) {
            cameraController.close();
            cameraController.open();
        }
    }

    public void refreshPreview() {
        view.onCameraStateChanged(!capturing);
    }

    public void onFocused() {
        view.dismissFocusDialog();
    }

    public void updateFaces(List<RectF> faces, RectF previewBounds) {
        faceCount = faces == null ? 0 : faces.size();
        cameraParams.setFaceCount(faceCount);
    }

    public boolean isFaceRequired() {
        ArMaterial material = filterParams.getArMaterialEntity();
        return material != null && material.getArHelpRule() == 1;
    }

    public boolean isPetDetected() {
        return petDetected;
    }

    // ---- shutter ----

    public boolean isCapturing() {
        return capturing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    /**
     * Takes a picture, at once or after the countdown of the timer setting (1 is 3 s, 2 is 6 s).
     * False when the camera can take none now.
     */
    public boolean takePicture(int countdown) {
        if (!ready || capturing || processing || cameraController == null || cameraController.getCamera() == null) {
            return false;
        }
        capturing = true;
        cameraParams.setCameraState(STATE_CAPTURING);
        view.onCameraStateChanged(false);
        int seconds = countdown == 1 ? 3 : countdown == 2 ? 6 : 0;
        if (seconds > 0) {
            view.startTimingCountdown(seconds, this::shoot);
        } else {
            shoot();
        }
        return true;
    }

    private void shoot() {
        MTCamera camera = cameraController == null ? null : cameraController.getCamera();
        if (camera == null) {
            capturing = false;
            cameraParams.setCameraState(STATE_CLOSED);
            return;
        }
        processing = true;
        // The shutter has gone: the screen puts up its confirm page for a timed shot; the picture
        // reaches it when the camera delivers it.
        view.onCaptureFinished();
        camera.takePicture(true, false);
    }

    /**
     * Starts recording in the gif, video or movie mode; the callback gets the segments as they
     * grow. False when no recording can start.
     */
    public boolean startCapture(CaptureCallback callback) {
        if (!ready || recording || cameraParams.getCameraMode() == 0) {
            return false;
        }
        recording = true;
        capturing = true;
        recordStart = System.currentTimeMillis();
        ArCameraDataSource.RecordSegment segment = new ArCameraDataSource.RecordSegment();
        segment.start = segments.isEmpty() ? 0f : segments.get(segments.size() - 1).end;
        segment.end = segment.start;
        segments.add(segment);
        final long max = cameraParams.getCameraMode() == 1 ? 3000 : 15000;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!recording) {
                    return;
                }
                segment.end = Math.min(1f, segment.start + (System.currentTimeMillis() - recordStart) / (float) max);
                if (callback != null) {
                    callback.onProgress(new ArrayList<>(segments));
                }
                if (segment.end < 1f) {
                    mainHandler.postDelayed(this, 100);
                }
            }
        });
        return true;
    }

    public boolean isVideoRecording() {
        return recording;
    }

    public boolean isRecordingLocked() {
        return processing || !ready;
    }

    public boolean shouldShowRecordHint() {
        return cameraParams.getCameraMode() == 2 && segments.isEmpty();
    }

    /**
     * Stops the recording: the callback learns whether a result was made.
     */
    public void prepareShooting(ShootingCallback callback) {
        boolean hadRecording = recording;
        recording = false;
        long duration = System.currentTimeMillis() - recordStart;
        if (!segments.isEmpty()) {
            segments.get(segments.size() - 1).split = true;
        }
        Bundle extras = new Bundle();
        extras.putLong("EXTRA_DURATION", duration);
        if (callback != null) {
            callback.onShootingFinished(hadRecording, cameraParams, duration, extras);
        }
    }

    public void continueTakeVideo() {
        capturing = !segments.isEmpty();
    }

    public void discardVideo() {
        recording = false;
        segments.clear();
        capturing = false;
        view.resetCaptureButton();
    }

    public void resetShootingState() {
        recording = false;
        capturing = false;
        segments.clear();
        view.onCameraStateChanged(true);
    }

    public boolean interceptBack() {
        if (recording || !segments.isEmpty()) {
            discardVideo();
            return true;
        }
        return false;
    }

    public boolean hasActiveEffect() {
        return filterParams.getArMaterialEntity() != null || isFilterApplied() || !beautyValues.isEmpty();
    }

    /**
     * A picture made outside the camera (a screen grab of the preview): it goes the way of a shot.
     */
    public void processBitmap(Bitmap bitmap, int orientation) {
        if (bitmap == null) {
            return;
        }
        SelfiePhotoData data = SelfiePhotoData.createSelfieData(orientation, bitmap.getWidth(), bitmap.getHeight(),
                cameraParams, filterParams, filterParams.getArMaterialEntity() != null);
        deliver(data, bitmap);
    }

    /**
     * The camera's picture: turned upright by its exif orientation and cut to the shape of the
     * part of the camera view that shows the preview (shown, fractions of the view of that size):
     * the ratio in use, the largest such part of the picture, centred.
     */
    private void onPictureTaken(byte[] jpeg, int exif, int screenOrientation, RectF shown, MTCamera.Size viewSize) {
        Bitmap bitmap = jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            capturing = false;
            processing = false;
            view.showToastOnUiThread(activity.getString(com.renvozo.beautyplusme.R.string.save_fail_on_exception));
            view.resetCaptureButton();
            return;
        }
        Matrix upright = new Matrix();
        upright.postRotate(exif == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : exif == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : exif == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), upright, true);
        if (viewSize != null) {
            // viewSize.a is the view's height, viewSize.b its width
            float shape = shown.height() * viewSize.a / (shown.width() * viewSize.b);
            int width = Math.min(bitmap.getWidth(), Math.round(bitmap.getHeight() / shape));
            int height = Math.min(bitmap.getHeight(), Math.round(width * shape));
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        }
        RectF face = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        SelfiePhotoData data = SelfiePhotoData.createSelfieData(jpeg, exif, screenOrientation, cameraParams,
                filterParams, face, screenOrientation);
        data.setFront(cameraParams.getCameraId() == 1);
        data.setFlashMode(cameraParams.getFlashMode());
        data.setWidth(bitmap.getWidth());
        data.setHeight(bitmap.getHeight());
        deliver(data, bitmap);
    }

    /**
     * Hands the shot to the screen, whose confirm page shows it; the shot keeps the album path
     * (Pictures/BP_*.jpg) the confirm screen saves to and the Beauty face strength its faces are
     * smoothed by. A shot with a filter of a locked group gets no confirm page: the group is
     * offered, and the camera goes back to its preview when the offer closes or its purchase fails.
     */
    private void deliver(SelfiePhotoData data, Bitmap bitmap) {
        data.setScreenShotBitmap(bitmap);
        // type 0: the Beauty face bar's effect (FilterFragment), kept by applyBeautyEffect
        Integer beautyFace = beautyValues.get(0);
        data.setmBeautyFaceValue(beautyFace == null ? 0 : beautyFace);
        SelfieCaptureManager.get(false).prepare(data, bitmap);
        view.onSelfiePhoto(data, null, cameraParams.isFastCapture());
        Filter filter = filterParams.getFilter();
        FilterGroup group = filter == null ? null
                : BeautyFilterManager.Companion.getInstance().getFilterGroupById(filter.getGroupNumber());
        if (isGroupLocked(group)) {
            view.showFilterIapDialog(group, new FilterIapDialog.Callback() {
                @Override
                public void onClose() {
                    restartPreview();
                    setPreviewEnabled(true);
                }

                @Override
                public void onSubscribeResult(boolean isSubscribed) {
                    if (!isSubscribed) {
                        onClose();
                    }
                }

                @Override
                public void onLoadingChanged(boolean loading) {
                }
            }, "filter" + filter.getFilterIdNotNull(), false);
        }
        view.animateSnapshot(bitmap);
        capturing = false;
        processing = false;
        cameraParams.setCameraState(ready ? STATE_PREVIEWING : STATE_CLOSED);
        view.onCameraStateChanged(true);
    }

    /**
     * The app's album for a selfie from a picture: the picked picture goes on with the camera's
     * settings (from: where the album was opened, for the statistics).
     */
    public void openAlbum(int from) {
        Intent intent = new Intent(activity, com.elrovio.mypage.MyPageAlbumActivity.class);
        intent.putExtra(com.elrovio.mypage.MyPageAlbumActivity.EXTRA_FROM_KEY, com.elrovio.mypage.MyPageAlbumActivity.MODE_SELFIE);
        intent.putExtra("EXTRA_CAMERA_PARAMS_MODEL", cameraParams);
        intent.putExtra("EXTRA_FILTER_PARAMS_MODEL", filterParams);
        trackEvent("相册入口", String.valueOf(from));
        activity.startActivityForResult(intent, 2);
    }

    // ---- filters ----

    public void selectFilter(Filter filter) {
        setFilter(filter);
        view.onFilterSelected(filter, false);
    }

    public void setFilter(Filter filter) {
        if (filter == null) {
            return;
        }
        filterParams.setFilter(filter);
        filterParams.setFilterGroupNumber(filter.getGroupNumber());
        filterParams.setmFilterId(filter.getFilterIdNotNull());
        filterParams.setFilterAlpha(filter.getAlpha());
    }

    public void changeFilter(Filter filter) {
        setFilter(filter);
        view.onFilterParamsChanged(filter, filterParams.isFilterBlur(), filterParams.isFilterDark());
    }

    public Filter switchToPreviousFilter() {
        Filter filter = filterContainer.getPreviousFilter(currentFilterId());
        if (filter != null) {
            setFilter(filter);
            view.onFilterSelected(filter, true);
        }
        return filter;
    }

    public Filter switchToNextFilter() {
        Filter filter = filterContainer.getNextFilter(currentFilterId());
        if (filter != null) {
            setFilter(filter);
            view.onFilterSelected(filter, true);
        }
        return filter;
    }

    private int currentFilterId() {
        return filterParams.getFilter() == null ? 0 : filterParams.getFilter().getFilterIdNotNull();
    }

    public boolean isFilterApplied() {
        return filterEnabled && currentFilterId() != 0;
    }

    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    public void setFilterAlpha(int alpha, int cameraMode) {
        if (cameraMode == 3) {
            filterParams.setMovieFilterAlpha(alpha);
        } else {
            filterParams.setFilterAlpha(alpha);
        }
    }

    public void setFilterAlphaVisible(boolean visible) {
        filterAlphaVisible = visible;
    }

    public void setPanelAlpha(boolean visible) {
        panelAlphaVisible = visible;
    }

    public void openPanel() {
        view.hideTipView();
    }

    public void prepareFilterPanel() {
        if (filterModel.getLoadedGroups() == null) {
            filterModel.loadFilters(activity);
        }
    }

    public void setPanelTab(int tab) {
        panelTab = tab;
    }

    public void selectTab(int tab) {
        selectedTab = tab;
    }

    /**
     * A group that has to be bought and is not unlocked.
     */
    public boolean isGroupLocked(FilterGroup group) {
        return FilterUtils.needSubscribe(group);
    }

    public void showFilterExplain() {
        Filter filter = filterParams.getFilter();
        if (filter != null && tipHelper != null) {
            tipHelper.show(filter.getName(), 0, 0, 1000);
        }
    }

    public void setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
        filterParams.setFilterBlur(enabled);
    }

    public void setDarkCornerEnabled(boolean enabled) {
        darkCornerEnabled = enabled;
        filterParams.setFilterDark(enabled);
    }

    // ---- beauty and makeup ----

    public void setBeautyLevel(int level) {
        filterParams.setBeautyLevel(level);
        filterParams.setChangeBeautyLevel(true);
    }

    public void applyBeautyEffect(int type, int progress) {
        beautyValues.put(type, progress);
    }

    public void selectEffectType(int type) {
        selectedEffectType = type;
    }

    public void onEffectReset() {
        beautyValues.clear();
        view.resetBeautyView(selectedEffectType);
    }

    public void setCompareMode(boolean compare) {
        compareMode = compare;
    }

    public void setBeautySource(int source) {
        beautySource = source;
    }

    public void setBeautyBypass(boolean bypass) {
        beautyBypass = bypass;
    }

    public void applyBeautyFilter(Filter filter) {
        if (filter != null) {
            filterParams.setMovieFilter(filter);
            filterParams.setMovieFilterId(filter.getFilterIdNotNull());
        }
    }

    /** The head scale effect on or off (null is off). */
    public void setHeadScaleEnabled(Boolean enabled) {
        headScaleEnabled = Boolean.TRUE.equals(enabled);
    }

    public void applyBeautyConfig(BeautyDefaultConfigVaule config) {
        if (config != null) {
            filterParams.setChangeBeautyLevel(false);
        }
    }

    public void setMakeupType(int type) {
        filterParams.setMkingType(type);
    }

    public void setMakeupParamMap(HashMap<Integer, MakeupParam> map) {
        filterParams.setMakeupParamMap(map);
    }

    public boolean isMakeupApplied() {
        return filterParams.getMakeupParamMap() != null && !filterParams.getMakeupParamMap().isEmpty();
    }

    /**
     * Hair dye (makeup part 14) off.
     */
    public void closeHairDye() {
        if (filterParams.getMakeupParamMap() != null) {
            filterParams.getMakeupParamMap().remove(14);
        }
    }

    public void applyStyle(StyleInfo style) {
        styleInfo = style;
        styleApplied = style != null;
    }

    public void updateStyle(StyleInfo style) {
        styleInfo = style;
        cameraParams.setStyleInfo(style);
    }

    // ---- AR materials ----

    /**
     * Applies an AR material (null takes it off); capture state 1 shoots the material's picture.
     */
    public void applyArMaterial(ArMaterial material, int captureState) {
        filterParams.setArMaterialEntity(material);
        if (material == null) {
            filterParams.setArMaterialId(0);
            filterParams.setArMaterialLongId(0);
            view.hideArTip();
            return;
        }
        filterParams.setArMaterialLongId(material.getNumber());
        filterParams.setArMaterialId((int) material.getNumber());
        filterParams.setArMaterialGroup(material.getGroupNumber());
        cameraParams.setCapture(captureState == 1);
        view.onArMaterialChosen(material);
    }

    public void selectArMaterial(ArMaterial material, int groupNumber) {
        applyArMaterial(material, -1);
    }

    public void selectArMaterial(ArMaterial material) {
        applyArMaterial(material, -1);
    }

    public boolean isArMaterialApplied() {
        return filterParams.getArMaterialEntity() != null;
    }

    public void reloadArMaterial() {
        ArMaterial material = filterParams.getArMaterialEntity();
        if (material != null) {
            applyArMaterial(material, -1);
        }
    }

    public void refreshArMaterials() {
        view.refreshArTab();
    }

    public void resetArEffect() {
        arBeautyAlpha = -100;
        arMakeupAlpha = -100;
    }

    public void resetArInteraction() {
        arTextData.text = null;
    }

    public void setArEffectEnabled(boolean enabled) {
        arEffectEnabled = enabled;
    }

    /** -100 goes back to the material's own strength. */
    public void setArBeautyAlpha(int alpha) {
        arBeautyAlpha = alpha;
    }

    /** -100 goes back to the material's own strength. */
    public void setArMakeupAlpha(int alpha) {
        arMakeupAlpha = alpha;
    }

    public void setArText(String text) {
        arTextData.text = text;
    }

    public void clearArText() {
        arTextData.text = null;
        arTextData.dateText = false;
    }

    public void setMaterialPanelEnabled(boolean enabled) {
        materialPanelEnabled = enabled;
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    public void startArCorePaint() {
        cameraParams.setInvolveReality(true);
    }

    public boolean isBadgeVisible() {
        ArMaterial material = filterParams.getArMaterialEntity();
        return material != null && material.getLocations() != 0 && locationState == 2;
    }

    public void onEntranceClick() {
        trackEvent("入口", getModeName());
    }

    // ---- giphy ----

    public void setGiphyEnabled(boolean enabled) {
        giphyEnabled = enabled;
    }

    public void setArGiphyPictureEnabled(boolean enabled) {
        giphyParams.active = enabled;
    }

    public void setHasArGiphyPicture(boolean has) {
        cameraParams.setHasArGiphyPicture(has);
    }

    public void clearArGiphyPicture(boolean resetRatio) {
        cameraParams.setHasArGiphyPicture(false);
        giphyParams.active = false;
        if (resetRatio) {
            cameraParams.setShowArGiphyDialog(false);
        }
    }

    public long getNativeGifInstance() {
        return cameraParams.getNativeGifInstance();
    }

    public void restoreNativeGif(long instance) {
        cameraParams.setNativeGifInstance(instance);
    }

    // ---- location (AR location materials) ----

    public int getLocationMode() {
        return locationMode;
    }

    public int getLocationState() {
        return locationState;
    }

    public int getLastLocation() {
        return lastLocation;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isLocationAvailable() {
        return location != null;
    }

    /**
     * Mode 2 lets the user pick a place (a one-level material), mode 1 locates.
     */
    public void setLocationMode(boolean singleLevel, boolean locate) {
        locationMode = singleLevel ? 2 : 1;
        if (locate) {
            startLocating(true, false);
        }
    }

    @SuppressWarnings("MissingPermission")
    public void startLocating(boolean showProgress, boolean userAction) {
        locationState = 1;
        if (!hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationState = 3;
            return;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        Location found = null;
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null) {
                    found = known;
                    break;
                }
            }
        }
        location = found;
        locationState = found != null ? 2 : 3;
        lastLocation = locationState;
    }

    public void selectCurrentLocation() {
        startLocating(false, true);
    }

    public void selectOtherLocation() {
        locationMode = 2;
    }

    public void setWaypoint(String name, String address, boolean selected) {
        waypoint = name;
        if (selected) {
            locationState = 2;
        }
    }

    public void refreshWaypoint() {
        lastLocation = locationState;
    }

    public void clearArLocation() {
        waypoint = null;
        locationState = 0;
    }

    // ---- montage ----

    public void startMontage() {
        cameraParams.setCameraMode(5);
    }

    public void setMontageCreating(boolean creating) {
        montageCreating = creating;
    }

    public void loadMontageMaterials(List<String> ids) {
        montageMaterialIds.clear();
        if (ids != null) {
            montageMaterialIds.addAll(ids);
        }
    }

    public void refreshMontage() {
        loadMontageMaterials(new ArrayList<>(montageMaterialIds));
    }

    public void applyMontageItem(ArMaterial item) {
        if (item != null) {
            applyArMaterial(item, -1);
        }
    }

    /** The montage parts now on the face, kept by their material ids. */
    public void updateMontageParts(List<com.elrovio.camera.montage.MontageEntity> parts) {
        montageMaterialIds.clear();
        if (parts != null) {
            for (com.elrovio.camera.montage.MontageEntity part : parts) {
                montageMaterialIds.add(part.materialId);
            }
        }
    }

    // ---- statistics ----

    public void trackEvent(String key, String value) {
        StatisticsAgent.trackEventParam("selfie_clk", key, value);
    }

    public void reportClick(String name, String value) {
        StatisticsAgent.trackEventParam("selfie_clk", name, value == null ? "" : value);
    }

    // ---- the camera's listeners ----

    private class CameraStateListener extends BaseNodesRenderer implements CameraStatusListener {
        @Override
        public void onFirstFrameAvailable() {
        }

        @Override
        public void b() {
        }

        @Override
        public void onAspectRatioChanged(@NonNull MTCamera.AspectRatio aspectRatio) {
            view.onRatioStateChanged(true, true);
        }

        @Override
        public void a(@NonNull MTCamera.AspectRatio aspectRatio, @NonNull MTCamera.AspectRatio captureRatio) {
        }

        /** Preview started. */
        @Override
        public void onPreviewStarted(MTCamera.CameraInfo cameraInfo) {
            ready = true;
            cameraParams.setCameraState(STATE_PREVIEWING);
            view.onPreviewReady();
            view.onCameraReady(true);
            view.onCameraReady();
            view.onFirstFrameVisible();
        }

        @Override
        public void onCameraOpenFailed(String error) {
            ready = false;
            cameraParams.setCameraState(STATE_FAILED);
            view.showPermissionDialog(STATE_FAILED);
        }

        /** Opened. */
        @Override
        public void onCameraOpened(MTCamera camera, MTCamera.CameraInfo info) {
            cameraParams.setCameraId("1".equals(info.getCameraId()) ? 1 : 0);
            if (TextUtils.isEmpty(cameraParams.getFlashMode())) {
                cameraParams.setFlashMode(info.getCurrentFlashMode());
            }
            view.onCameraOpened();
        }

        @Override
        public void d() {
        }

        @Override
        public void b(String afMode) {
        }

        @Override
        public void e() {
        }

        @Override
        public void h() {
        }

        /** Switched. */
        @Override
        public void onCameraSwitched() {
            view.onCameraStateChanged(true);
        }

        @Override
        public void f() {
        }

        @Override
        public void g() {
        }

        @Override
        public void j() {
        }
    }

    private class PictureListener extends BaseNodesRenderer implements TakePictureListener {
        @Override
        public void onBeforeTakePicture(@NonNull MTCamera camera) {
        }

        @Override
        public void onPictureCaptured(@NonNull MTCamera camera, MTCamera.CapturedPicture frameInfo) {
            // Handled on the main thread after what the shutter has queued there.
            MTCamera.Size viewSize = camera.getCameraInfo().getLayoutSize();
            mainHandler.post(() -> onPictureTaken(frameInfo.jpegData, frameInfo.exifOrientation, frameInfo.displayRotation, frameInfo.cropRect, viewSize));
        }

        @Override
        public void onAfterTakePicture(@NonNull MTCamera camera) {
        }

        @Override
        public void onTakePictureFailed(@NonNull MTCamera camera) {
            capturing = false;
            processing = false;
            cameraParams.setCameraState(ready ? STATE_PREVIEWING : STATE_CLOSED);
            view.resetCaptureButton();
        }
    }
}
