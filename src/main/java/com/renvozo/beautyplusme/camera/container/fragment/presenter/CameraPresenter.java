/*
 * Builds and drives an MTCamera for a filtered selfie camera, then turns each shot into a cropped,
 * saved image that is handed to PictureEffectActivity. openCamera assembles the camera from nodes:
 * camera input, preview, capture and state callbacks, gestures, face detection, focus and four
 * renderers. It also fixes the render order; after that the lifecycle methods simply forward to
 * mCamera. A shot starts in takePicture, arrives in PictureCallback.onPictureCaptured, is cropped
 * and saved on ThreadPool in saveCapturedPicture, and ends in StartEffectActivityTask posted
 * through mHandler. mCameraInfo is set only in onCameraOpened and is shared by the capture, flash,
 * ratio and reporting code, so most of that code expects the camera to have opened first.
 */
package com.renvozo.beautyplusme.camera.container.fragment.presenter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.component.mvp.presenter.base.ShortNamePresenter;
import com.elrovio.utils.BitmapUtil;
import com.elrovio.utils.CacheDirUtil;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.fragment.BottomCameraCallback;
import com.renvozo.beautyplusme.camera.container.fragment.CameraSettingBehavior;
import com.renvozo.beautyplusme.camera.container.fragment.CameraSettingPanelBehavior;
import com.renvozo.beautyplusme.camera.container.fragment.FilterLevelView;
import com.renvozo.beautyplusme.camera.container.fragment.TimedTakePictureView;
import com.renvozo.beautyplusme.camera.container.view.CameraView;
import com.renvozo.beautyplusme.camera.data.CaptureParams;
import com.renvozo.beautyplusme.camera.data.PictureEntity;
import com.renvozo.beautyplusme.camera.render.BaseNodesRenderer;
import com.renvozo.beautyplusme.camera.render.BeautyRendererProxy;
import com.renvozo.beautyplusme.camera.render.BlurRendererProxy;
import com.renvozo.beautyplusme.camera.render.DarkCornerRendererProxy;
import com.renvozo.beautyplusme.camera.render.MTFilterRendererProxy;
import com.renvozo.beautyplusme.common.utils.AppTools;
import com.renvozo.beautyplusme.common.utils.ImageSaver;
import com.renvozo.beautyplusme.common.utils.PermissionUtils;
import com.renvozo.beautyplusme.common.utils.SdcardUtils;
import com.renvozo.beautyplusme.common.utils.StoragePaths;
import com.renvozo.core.imageloader.MteImageLoader;
import com.renvozo.core.processor.ImageEditProcessor;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.detect.MTFaceDetector;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.face.FaceViewComponent;
import com.renvozo.library.renderarch.arch.input.camerainput.FrameCounter;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;
import com.renvozo.render.MTBeautyRender;

import app.analytics.FirebaseEventLogger;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;
import d.f.a.c.camera.FilterCameraConfig;
import app.settings.CameraConfig;
import app.settings.PictureQualitySettings;
import app.face.SimpleFaceDetector;
import app.util2.ThreadPool;
import d.f.d.b.a.d.RenderEngineConfig;

import java.util.List;

public class CameraPresenter extends ShortNamePresenter<CameraView> {
    private static final String TAG = "CameraPresenter";
    private static final int REQUEST_CODE_CAPTURE = 200;
    private static final int REQUEST_CODE_PHOTO = 300;
    /**
     * Created only in openCamera; attachCameraView, the lifecycle overrides and setFlashMode all
     * dereference it, so openCamera has to run first.
     */
    private MTCamera mCamera;
    private com.renvozo.library.camera.component.preview.PreviewComponent mPreviewComponent;
    /**
     * Null until CameraStateListener.onCameraOpened stores the opened camera's info, and
     * overwritten on every later onCameraOpened call.
     */
    private MTCamera.CameraInfo mCameraInfo;
    private FilterCameraConfig mController;
    private RenderEngineConfig mRenderConfig;
    /**
     * Set in a(Bundle) from the intent action; when true the PictureEntity is marked as a camera
     * capture and StartEffectActivityTask starts the effect screen with request code 200 instead
     * of 300.
     */
    boolean mFromCaptureAction = false;
    //渲染
    private CameraInput mCameraInput;
    private MTFilterRendererProxy mFilterRendererProxy;
    private BeautyRendererProxy mBeautyRender;
    private DarkCornerRendererProxy mRenderP;
    private BlurRendererProxy mRenderN;
    //人脸检测
    private com.renvozo.library.camera.b.a.FaceDetectComponent mFaceComponent;
    /**
     * Holds the argument of the latest takePicture call, such as "touch" from a screen tap, and is
     * reported as the capture method by reportTakePhotoEvent.
     */
    private String mPicturePath;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter;
     * camera callbacks and background saving post their view work through it.
     */
    private Handler mHandler = new Handler();
    private boolean mFirstResume = false;

    /**
     * Node order matters here. mCameraInput must exist before the params provider, preview and
     * renderers that take it. addRenderers must run before setStages, which reads all four
     * renderer fields and fixes the per-frame order: beauty, blur, dark corner, filter.
     * aspectRatio is passed on to addPreview as its displayType.
     */
    public void openCamera(Bundle savedInstanceState, Fragment fragment, RenderEngineConfig config, int aspectRatio) {
        MTCamera.Builder builder = new MTCamera.Builder(fragment);
        mRenderConfig = config;
        FrameCounter fpsMonitor = new FrameCounter.Builder().setEnabled(true).build();
        //渲染层数据层
        mCameraInput = new CameraInput.Builder().setFrameCounter(fpsMonitor).setRenderConfig(config).build();
        //添加数据源
        builder.addNode(mCameraInput);
        // switchCamera also uses this object to update the preview parameters before they are
        // applied.
        mController = new FilterCameraConfig(b, mCameraInput);
        builder.setParamsProvider(mController);
        //添加预览层
        addPreview(builder, fragment, aspectRatio, mCameraInput);
        builder.addNode(new PictureCallback());
        builder.addNode(new CameraStateListener());
        //手势设置
        builder.addNode(new GestureListener());
        builder.setFocusOnTap(true);
        builder.setGesturesEnabled(true);
        //人脸识别
        addFaceDetection(builder);
        //对焦相关
        configureFocus(builder);
        // Adds a second PreviewGestureListener, built with null, next to the GestureListener node
        // added above.
        addDefaultCallback(builder);
        //添加磨皮渲染，滤镜渲染模块
        addRenderers(builder);
        //设置渲染顺序
        mCameraInput.setStages(
                new d.f.d.b.a.c.RenderPipeline.Stage[]{
                        mBeautyRender.getRenderNode(), mRenderN.getRenderNode(),
                        mRenderP.getRenderNode(), mFilterRendererProxy.getRenderNode()});
        //创建对象
        mCamera = builder.build();
        // Forwards the saved state once the built camera exists; attachCameraView and the
        // lifecycle methods depend on this having happened.
        mCamera.onCreate(savedInstanceState);
    }

    /**
     * Must follow openCamera, since it calls into the mCamera created there.
     */
    public void attachCameraView(View cameraView, @Nullable Bundle savedInstanceState) {
        //创建cameraView之后的工作
        mCamera.onViewCreated(cameraView, savedInstanceState);
    }

    public void takePicture(String picturePath) {
        // Without storage read permission the shot is refused with a tip toast, and mPicturePath
        // is left unchanged.
        if (PermissionUtils.checkPermission(b, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showInfoToast(b, R.string.storage_permission_tip);
            return;
        }
        //判断内存空间能否存储数据
        if (!SdcardUtils.checkSdcardSpace(b)) {
            // A failed space check returns here with no toast from this method and no change to
            // mPicturePath.
            return;
        }
        mPicturePath = picturePath;
        //拍照处理, 0 为立即拍照
        if (CameraConfig.getCameraTakePhotoType(b) == 0) {
            // Type 0 shoots now; any other stored type goes to the TimedTakePictureView countdown
            // instead.
            applyCameraSettings();
        } else {
            a(TimedTakePictureView.class).timeTakePicture();
        }
    }

    //拍照的控制
    class PictureCallback extends BaseNodesRenderer implements com.renvozo.library.camera.c.a.TakePictureListener {

        private PictureCallback() {
        }

        @Override
        public void onBeforeTakePicture(@NonNull MTCamera camera) {

        }

        @Override
        public void onPictureCaptured(@NonNull MTCamera camera, final MTCamera.CapturedPicture frameInfo) {
            // Work is posted through mHandler, so the view and setting calls below run on that
            // handler's thread rather than on the thread delivering the capture.
            mHandler.post(() -> {
                // Reads mCameraInfo directly, relying on onCameraOpened having run before any
                // picture arrives.
                final MTCamera.Size cameraLayoutSize = mCameraInfo.getLayoutSize();
                RectF rect = new RectF();
                // If either the layout size or the crop rectangle is missing, rect stays all zeros
                // and that empty rect is passed on to the save path.
                if (cameraLayoutSize != null && frameInfo.cropRect != null) {
                    // At 0 or 180 degrees the crop keeps its axes: x values are multiplied by the
                    // layout size's b and y values by its a; for example, cropRect.left 0.1 with b
                    // 1080 gives rect.left 108.
                    if (frameInfo.displayRotation % 180 == 0) {
                        rect.left = frameInfo.cropRect.left * cameraLayoutSize.b;
                        rect.top = frameInfo.cropRect.top * cameraLayoutSize.a;
                        rect.right = frameInfo.cropRect.right * cameraLayoutSize.b;
                        rect.bottom = frameInfo.cropRect.bottom * cameraLayoutSize.a;
                    } else {
                        // At 90 or 270 degrees the crop's x and y are swapped before scaling, so
                        // cropRect.top becomes rect.left and cropRect.right becomes rect.bottom.
                        rect.left = frameInfo.cropRect.top * cameraLayoutSize.b;
                        rect.top = frameInfo.cropRect.left * cameraLayoutSize.a;
                        rect.right = frameInfo.cropRect.bottom * cameraLayoutSize.b;
                        rect.bottom = frameInfo.cropRect.right * cameraLayoutSize.a;
                    }
                }
                // Camera id 1 is the one isFrontCamera treats as front; with the lighten option
                // on, the take-photo view is shown first and saving waits for HidePhotoViewTask.
                if (Integer.parseInt(mCameraInfo.getCameraId()) == 1
                        && CameraPresenter.this.a(CameraSettingPanelBehavior.class)
                        .hasAddLighten()) {
                    CameraPresenter.this.a().visibleTakePhotoView(View.VISIBLE);
                    // After 150 ms the task hides that view and calls saveCapturedPicture with the
                    // same frame and rect.
                    mHandler.postDelayed(new HidePhotoViewTask(this, frameInfo, rect), 150);
                } else {
                    // Otherwise the picture is saved at once with no file path and isHelper false,
                    // so missing JPEG data counts as a failure.
                    saveCapturedPicture(isFrontCamera(), null, frameInfo.jpegData, frameInfo.exifOrientation, frameInfo.displayRotation,
                            false, rect);
                }
                // The flag is cleared right away in both branches, before the delayed save in the
                // lighten case has started.
                CameraPresenter.this.a(TimedTakePictureView.class).setTimeTakePicture(false);
            });
        }

        @Override
        public void onAfterTakePicture(@NonNull MTCamera camera) {

        }

        @Override
        public void onTakePictureFailed(@NonNull MTCamera camera) {

        }

        /**
         * @param front          true 前置 false 后置
         * @param filePath       图片路径
         * @param data           原图数据
         * @param cameraExifType exif 方向
         * @param displayType    屏幕旋转角度
         * @param isHelper       为 false 时 data 为空视为保存失败
         * @param rect           裁剪区域
         */
        final void saveCapturedPicture(final boolean front, @Nullable final String filePath,
                                       final byte[] data, final int cameraExifType,
                                       final int displayType, final boolean isHelper,
                                       final RectF rect) {
            // Failure path: clears the timed flag and shows a save-failure toast without touching
            // the thread pool.
            if (!isHelper && data == null) {
                CameraPresenter.this.a(TimedTakePictureView.class).setTimeTakePicture(false);
                ToastUtils.showToast(CameraPresenter.this.b, R.string.save_image_failure);
                return;
            }
            //后台裁剪并保存
            ThreadPool.execute(() -> {
                // Cropping, decoding and writing run on a ThreadPool thread; only the activity
                // start and the error toast are posted back through mHandler.
                NativeBitmap mNativeBitmap = cropCapture(data, rect, cameraExifType, displayType);
                // 创建目录 (the folder of the temporary image file)
                String imageDir = StoragePaths.getImageTempPath(CameraPresenter.this.b);
                // Makes sure the parent folder of the temp image path exists before writing.
                CacheDirUtil.ensureDir(new java.io.File(imageDir).getParentFile());
                //保存照片
                if (ImageSaver.saveNativeBitmapPlain(mNativeBitmap, imageDir)) {
                    // Reached only when the bitmap was written to the temp path; the entity
                    // describes the shot rather than holding its pixels.
                    PictureEntity pictureEntity = new PictureEntity();
                    // Both shown callers pass null here.
                    pictureEntity.setPicturePath(filePath);
                    pictureEntity.setFront(front);
                    //是否开启补光
                    pictureEntity.setAddLighten(CameraPresenter.this.a(CameraSettingPanelBehavior.class).hasAddLighten());
                    //设置相机旋转角度
                    pictureEntity.setExif(cameraExifType);
                    //设置屏幕旋转角度
                    pictureEntity.setScreenOrientation(displayType);
                    //设置x,y宽高
                    pictureEntity.setX((int) rect.left);
                    // These crop values, with X above, come from rect in layout coordinates, not
                    // from the scaled pathRect that cropCapture builds.
                    pictureEntity.setY((int) rect.top);
                    pictureEntity.setWidth((int) rect.width());
                    pictureEntity.setHeight((int) rect.height());
                    //拍照时的滤镜透明度
                    pictureEntity.setFilterAlpha(CameraPresenter.this.a(FilterLevelView.class).getFilterAlpha());
                    // Runs on the pool thread and reads mCameraInfo, the current setting views and
                    // mPicturePath at save time.
                    reportTakePhotoEvent();
                    //是否为外部调用
                    if (mFromCaptureAction) {
                        // The flag is written only when true, so a non-capture shot keeps the
                        // entity's default value.
                        pictureEntity.setCameraCapture(mFromCaptureAction);
                    }
                    // Hands the entity back to mHandler's thread, where StartEffectActivityTask
                    // opens the effect screen.
                    mHandler.post(new StartEffectActivityTask(this, pictureEntity));
                } else {
                    // A failed write goes through showErrorTip, which posts ShowErrorTask.
                    showErrorTip(R.string.initialize_failed);
                }
            });
        }

        //截图操作
        public NativeBitmap cropCapture(byte[] data, RectF rect, int orientation,
                                        int screenOrientation) {
            // Scales the layout-space rect so its height equals the configured picture size,
            // capped at the rect's own height so it is never enlarged. For example, size 1000 and
            // a 1200x1600 rect at (0,0) give scale 0.625 and a 750x1000 pathRect; size 2000 with
            // the same rect is capped to 1600, which gives scale 1.
            int cropBitmapSize = PictureQualitySettings.getPictureSize(CameraPresenter.this.b);
            if (cropBitmapSize >= rect.height()) {
                cropBitmapSize = (int) rect.height();
            }
            float scaleSize = cropBitmapSize / rect.height();
            Rect pathRect = new Rect();
            pathRect.left = (int) (rect.left * scaleSize);
            pathRect.top = (int) (rect.top * scaleSize);
            pathRect.right = pathRect.left + (int) (rect.width() * scaleSize);
            // The height is set to cropBitmapSize directly rather than scaled, so the target
            // height is exact while the width is truncated from a float.
            pathRect.bottom = pathRect.top + cropBitmapSize;
            NativeBitmap mNativeBitmap = loadCroppedBitmap(pathRect, data, orientation,
                    screenOrientation);
            // A failed load shows the error tip, and null is returned to the caller.
            if (mNativeBitmap == null) {
                showErrorTip(R.string.initialize_failed);
                return null;
            }
            return mNativeBitmap;
        }

        public NativeBitmap loadCroppedBitmap(Rect pathRect, byte[] data, int cameraExifType,
                                              int screenOrientation) {
            // Grows the decode target until its shape matches the JPEG's long-to-short edge ratio.
            // A 3000x4000 JPEG has ratio 1.333; a 1000x1000 pathRect has ratio 1, which is
            // smaller, so height becomes 1333 and 1333 is passed as the size. A 750x1000 pathRect
            // matches exactly and keeps 1000.
            int[] imageSize = BitmapUtil.getImageSize(data);
            int imageShortEdge = Math.min(imageSize[0], imageSize[1]);
            int imageLongEdge = Math.max(imageSize[0], imageSize[1]);
            float pictureRatio = (float) pathRect.height() / pathRect.width();
            //图像实际宽高比
            float imageShapeRatio = (float) imageLongEdge / imageShortEdge;
            int width = pathRect.width();
            int height = (int) (width * pictureRatio);
            // A crop taller than the image widens the target instead; for example, ratio 2 against
            // 1.333 with height 1500 gives width 1125.
            if (pictureRatio > imageShapeRatio) {
                width = (int) (height / imageShapeRatio);
            } else if (pictureRatio < imageShapeRatio) {
                height = (int) (width * imageShapeRatio);
            }

            //从内存加载图片
            NativeBitmap sourceBitmap = MteImageLoader.loadImageFromMemoryToNativeBitmap(data,
                    Math.max(width, height), false, true);

            // A decoding failure returns null; cropCapture turns that into the error tip.
            if (sourceBitmap == null) {
                return null;
            }
            //按 exif 方向旋转
            if (cameraExifType != ExifInterface.ORIENTATION_NORMAL) {
                // The bitmap is rotated by its EXIF orientation before the crop is applied, so
                // pathRect is read against the rotated bitmap.
                ImageEditProcessor.rotate(sourceBitmap, cameraExifType);
            }
            // The block below remaps pathRect for the screen rotation. At 90, with bitmap width W,
            // the new left is W minus the old bottom, the new top is the old left, the new width
            // is the old height, and the new bottom is the old right.
            Log.v("", "bitmap = " + sourceBitmap.getWidth() + sourceBitmap.getHeight());
            //按屏幕方向调整裁剪区域
            if (screenOrientation == 90) {
                //left top right bottom
                pathRect.set(sourceBitmap.getWidth() - pathRect.bottom,
                        pathRect.left, sourceBitmap.getWidth() - pathRect.bottom + pathRect
                                .height(),
                        pathRect.right);
            } else if (screenOrientation == 180) {
                // At 180 only the vertical position is mirrored against the bitmap height, keeping
                // the height; x is unchanged.
                pathRect.set(pathRect.left, sourceBitmap.getHeight() - pathRect.bottom,
                        pathRect.right,
                        sourceBitmap.getHeight() - pathRect.bottom + pathRect.height());
            } else if (screenOrientation == 270) {
                // At 270 the x and y edges are simply swapped.
                pathRect.set(pathRect.top, pathRect.left, pathRect.bottom, pathRect.right);
            }
            // A rect running past the right or bottom edge is shifted back inside, keeping its
            // size.
            if (pathRect.right > sourceBitmap.getWidth()) {
                pathRect.offset(sourceBitmap.getWidth() - pathRect.right, 0);
            }
            if (pathRect.bottom > sourceBitmap.getHeight()) {
                pathRect.offset(0, sourceBitmap.getHeight() - pathRect.bottom);
            }
            // Left and top are clamped rather than shifted, so a rect starting outside the bitmap
            // shrinks instead.
            if (pathRect.left < 0) {
                pathRect.left = 0;
            }
            if (pathRect.top < 0) {
                pathRect.top = 0;
            }
            // Cuts sourceBitmap itself and returns that same object.
            ImageEditProcessor.cut(sourceBitmap, pathRect);
            return sourceBitmap;
        }

        public void showErrorTip(int stringId) {
            // Zero or negative resource ids are ignored.
            if (stringId <= 0) {
                return;
            }

            // Posted through mHandler; ShowErrorTask shows the toast and then calls finish() on
            // the presenter's b.
            mHandler.post(new ShowErrorTask(this, stringId));
        }

        //供同包任务访问外部 presenter
        CameraPresenter getPresenter() {
            // Lets HidePhotoViewTask, ShowErrorTask and StartEffectActivityTask, which live in
            // their own files, reach the presenter.
            return CameraPresenter.this;
        }
    }

    //相机状态回调
    private class CameraStateListener extends BaseNodesRenderer implements com.renvozo.library.camera.c.a.CameraStatusListener {

        @Override
        public void onFirstFrameAvailable() {
            // nothing.
        }

        @Override
        public void b() {
            // nothing.
        }

        @Override
        public void onAspectRatioChanged(@NonNull MTCamera.AspectRatio aspectRatio) {
            Log.e(TAG, "afterSwitchCamera: " + aspectRatio);
            mHandler.post(() -> {
                CameraPresenter.this.a(CameraSettingBehavior.class).setAspectRatio(aspectRatio);
                int objectAspectRatio;
                // The ratio is persisted as a number: 4:3 is 1, 1:1 is 2, and anything else, such
                // as full screen, is 3.
                if (MTCamera.AspectRatios.RATIO_4_3.equals(aspectRatio)) {
                    objectAspectRatio = 1;

                } else if (MTCamera.AspectRatios.RATIO_1_1.equals(aspectRatio)) {
                    objectAspectRatio = 2;
                } else {
                    objectAspectRatio = 3;
                }
                CameraConfig.setPictureRatio(CameraPresenter.this.b, objectAspectRatio);
                // Both bottom views are refreshed after the ratio is saved, so they read the new
                // value.
                CameraPresenter.this.a(BottomCameraCallback.class).updateBottomUI();
                CameraPresenter.this.a(CameraFilterFragment.class).updateBottomBackground();
            });

        }

        @Override
        public void a(@NonNull MTCamera.AspectRatio aspectRatio,
                      @NonNull MTCamera.AspectRatio captureRatio) {
            // nothing.
        }

        @Override
        public void onPreviewStarted(MTCamera.CameraInfo cameraInfo) {
            mHandler.post(() -> {
                CameraPresenter.this.a().onCameraPreviewStart();
                CameraSettingBehavior cameraSettingBehavior = CameraPresenter.this.a(CameraSettingBehavior.class);
                // Flash controls are shown only for a camera that supports flash and is not the
                // front one; otherwise the flash banner is dismissed and the control hidden.
                if (mCameraInfo.isFlashSupported() && !isFrontCamera()) {
                    cameraSettingBehavior.initFlashListeners();
                    cameraSettingBehavior.setFlashVisiable(View.VISIBLE);
                } else {
                    cameraSettingBehavior.dismissFlashSettingBanner();
                    cameraSettingBehavior.setFlashVisiable(View.GONE);
                }
            });
        }

        @Override
        public void onCameraOpenFailed(String sceneMode) {
            // Unlike the other callbacks, this one calls the view directly instead of posting
            // through mHandler.
            CameraPresenter.this.a().showCameraErrorTips();
            Log.e(TAG, "onCameraOpenFailed: " + sceneMode);
        }

        @Override
        public void onCameraOpened(MTCamera camera, MTCamera.CameraInfo info) {
            Log.e(TAG, "onCameraOpenSuccess: ");
            // mCameraInfo is assigned on the callback's thread before the view is notified through
            // mHandler, so later callbacks can read it.
            mCameraInfo = info;
            mHandler.post(() -> CameraPresenter.this.a().onCameraOpenSuccess(info));
        }

        @Override
        public void d() {
            // nothing.
        }

        @Override
        public void b(String afMode) {

        }

        @Override
        public void e() {
            // nothing.
        }

        @Override
        public void h() {
            // Clears the timed-shot flag on mHandler's thread.
            mHandler.post(() -> CameraPresenter.this.a(TimedTakePictureView.class).setTimeTakePicture(false));
        }

        @Override
        public void onCameraSwitched() {
            //判断是否需要恢复闪光灯设置
            mHandler.post(() -> {
                // After a switch, flash listeners are re-armed for a non-front camera that
                // supports flash, the setting panel is rebuilt for the new camera, and its numeric
                // id is persisted.
                if (mCameraInfo.isFlashSupported() && !isFrontCamera()) {
                    CameraPresenter.this.a(CameraSettingBehavior.class).initFlashListeners();
                }
                //恢复前后摄像头的菜单设置
                CameraPresenter.this.a(CameraSettingPanelBehavior.class).setCameraSettingView(mCameraInfo);
                CameraConfig.setCameraId(CameraPresenter.this.b, Integer.parseInt(mCameraInfo.getCameraId()));
            });
        }

        @Override
        public void f() {
            // nothing.
        }

        @Override
        public void g() {
        }

        @Override
        public void j() {

        }
    }

    //手势监听: 触屏拍照、对焦及滤镜调节
    private class GestureListener extends com.renvozo.library.camera.b.PreviewGestureListener {

        @Override
        public void onTap(MotionEvent e1, MotionEvent e2, boolean hasScrolled) {
            super.onTap(e1, e2, hasScrolled);
            // A tap with hasScrolled true takes a picture when the touch-shot setting for the
            // current side, front or back, is on; otherwise it only shows the focus view. A tap
            // with hasScrolled false does nothing beyond the super call.
            if ((hasScrolled && CameraConfig.isSupportTouchTakePicture(CameraPresenter.this.b) && isFrontCamera())
                    || (hasScrolled && CameraConfig.isSupportTouchTakePictureBack(CameraPresenter.this.b) && !isFrontCamera())) {
                // "touch" becomes mPicturePath and is reported as the capture method.
                takePicture("touch");
            } else {
                if (hasScrolled) {
                    CameraPresenter.this.a().showFocusView();
                }
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are ignored while a timed shot is counting down; otherwise they go to
            // FilterLevelView. False is returned in both cases.
            boolean isTiming = CameraPresenter.this.a(TimedTakePictureView.class).isTiming();
            if (isTiming) {
                return false;
            }
            CameraPresenter.this.a(FilterLevelView.class).onFling(e2, e2, velocityX, velocityY);
            return false;
        }

        @Override
        public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolls always adjust FilterLevelView, even while the timer runs, and then defer to
            // the base handling.
            CameraPresenter.this.a(FilterLevelView.class).onScroll(e1, e2, distanceX, distanceY);
            return super.onMajorScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onMajorFingerUp(MotionEvent e) {
            CameraPresenter.this.a(FilterLevelView.class).onDismissSeekbarAdjustTip();
            // The seek bar is scheduled to hide after 2000 ms only while CameraFilterFragment is
            // not shown.
            if (!CameraPresenter.this.a(CameraFilterFragment.class).isShow()) {
                CameraPresenter.this.a(FilterLevelView.class).postHideSeekBarTask(2 * 1000);
            }
            return super.onMajorFingerUp(e);
        }

    }

    private void configureFocus(MTCamera.Builder builder) {
        // 45 dp is converted to pixels and used for both focus view dimensions; FOCUS_ONLY is
        // passed false and FOCUS_AND_METERING true.
        int focusSize = DimensionUtils.dpToPx(45.0F);
        builder.addNode(new com.renvozo.library.camera.b.b.i.FocusComponent(focusSize, focusSize)
                .setFocusViewId(R.id.camera_focus_view)
                .setFocusOnly("FOCUS_ONLY", false)
                .setFocusAndMetering("FOCUS_AND_METERING", true)
                .build());
    }

    private void addPreview(MTCamera.Builder builder, Object activity, int displayType,
                            CameraInput cameraInput) {
        // Keeps the screen on while previewing; displayType carries the aspectRatio value given to
        // openCamera.
        mPreviewComponent = new com.renvozo.library.camera.component.preview.PreviewComponent.Builder(
                activity, displayType, cameraInput).setKeepScreenOn(true).build();
        builder.addNode(mPreviewComponent);
    }

    private void addDefaultCallback(MTCamera.Builder builder) {
        builder.addNode(new com.renvozo.library.camera.b.PreviewGestureListener(null));
    }

    /**
     * The filter renderer is stabilized with fixed rotation, and beauty is built enabled, while
     * dark corner and blur start disabled. All four share mCameraInput and mRenderConfig, so
     * openCamera sets those first.
     */
    private void addRenderers(MTCamera.Builder builder) {
        //滤镜的渲染模块
        mFilterRendererProxy = new MTFilterRendererProxy.Builder(
                b, mCameraInput, mRenderConfig)
                .setStabilized(true)
                .setRotationMode(MTFilterRendererProxy.RotationModeEnum.FIXED)
                .build();
        builder.addNode(mFilterRendererProxy);
        //磨皮
        mBeautyRender = new BeautyRendererProxy.BeautyRendererBuilder(
                b, mCameraInput, mRenderConfig)
                .setEnabled(true)
                .setBeautyType(MTBeautyRender.BeautyType.Beauty_Meiyan_Anatta)
                .build();
        builder.addNode(mBeautyRender);

        //暗角
        mRenderP = new DarkCornerRendererProxy.DarkCornerRendererBuilder(
                b, mCameraInput, mRenderConfig)
                .setEnabled(false)
                .build();
        builder.addNode(mRenderP);

        //模糊
        mRenderN = new BlurRendererProxy.BlurRendererBuilder(
                b, mCameraInput, mRenderConfig)
                .setEnabled(false)
                .build();
        builder.addNode(mRenderN);
    }

    private void addFaceDetection(MTCamera.Builder builder) {
        mFaceComponent = new com.renvozo.library.camera.b.a.FaceDetectComponent.Builder().build();
        MTFaceDetector faceDetector = SimpleFaceDetector.getInstance().getDetector();
        // With no detector from SimpleFaceDetector the component is still added, just without one
        // set.
        if (faceDetector != null) {
            mFaceComponent.setDetector(faceDetector);
        }
        FaceViewComponent.Builder faceRectHelper = new FaceViewComponent.Builder();
        faceRectHelper.setFaceViewId(R.id.camera_face_view);
        builder.addNode(mFaceComponent);
        // The face view node is added after the detect component and is bound to the
        // camera_face_view id.
        builder.addNode(faceRectHelper.build());
    }

    //滤镜渲染中的透明度接口方法
    public void setFilterAlpha(int alpha) {
        // Ignored until addRenderers has created the filter renderer.
        if (mFilterRendererProxy != null) {
            mFilterRendererProxy.setStrength(alpha);
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // The comparison of the launching intent's action with a fixed string is the only place
        // mFromCaptureAction is decided.
        mFromCaptureAction = "".equals(
                b.getIntent().getAction());
    }

    public MTCamera getCamera() {
        return mCamera;
    }

    //设置闪光灯的模式
    public void setFlashMode(String flashMode) {
        // A null mode is ignored and the camera's current mode is kept.
        if (flashMode != null) {
            mCamera.setFlashMode(flashMode);
        }
    }

    @Override
    public void c() {
        super.c();
        mCamera.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCamera.onDestroy();

    }

    public MTCamera.CameraInfo getCameraInfo() {
        return mCameraInfo;
    }

    public DarkCornerRendererProxy getRenderP() {
        return mRenderP;
    }

    public BeautyRendererProxy getBeautyRender() {
        return mBeautyRender;
    }

    public BlurRendererProxy getRenderN() {
        return mRenderN;
    }

    public MTFilterRendererProxy getFilterRendererProxy() {
        return mFilterRendererProxy;
    }

    /**
     * Returns null, not an empty list, before the camera has opened.
     */
    public List<String> getSupportedFlashModes() {
        if (mCameraInfo != null) {
            return mCameraInfo.getSupportedFlashModes();
        }
        return null;
    }

    //是否支持闪关灯
    public boolean isFlashSupported() {
        if (mCameraInfo != null) {
            return mCameraInfo.isFlashSupported();
        }
        return false;
    }

    //是否为前置
    public boolean isFrontCamera() {
        // Only camera id 1 counts as front, and it returns false when there is no camera info yet.
        // Integer.parseInt throws NumberFormatException for a non-numeric id.
        return mCameraInfo != null && Integer.parseInt(mCameraInfo.getCameraId())
                == 1;
    }

    //循环切换预览比例
    public MTCamera.AspectRatio switchCamera() {
        // Cycles 4:3 to 1:1, 1:1 to full screen and anything else to 4:3, and returns the ratio
        // just requested; it returns null before the camera has opened.
        if (mCameraInfo == null) {
            return null;
        }
        // Ratios are compared by reference, so only the AspectRatios constants match.
        if (mCameraInfo.getAspectRatio() == MTCamera.AspectRatios.RATIO_4_3) {
            // Each branch updates mController first and then applies the same params object to the
            // camera.
            MTCamera.PreviewParams previewParams = mCamera.getPreviewParams();
            previewParams.aspectRatio = MTCamera.AspectRatios.RATIO_1_1;
            //更新相机参数
            mController.updatePreviewParams(previewParams, previewParams.aspectRatio);
            //设置相机参数
            mCamera.setPreviewParams(previewParams);
            return MTCamera.AspectRatios.RATIO_1_1;
        } else if (mCameraInfo.getAspectRatio() == MTCamera.AspectRatios.RATIO_1_1) {
            MTCamera.PreviewParams previewParams = mCamera.getPreviewParams();
            previewParams.aspectRatio = MTCamera.AspectRatios.FULL_SCREEN;
            mController.updatePreviewParams(previewParams, previewParams.aspectRatio);
            mCamera.setPreviewParams(previewParams);
            return MTCamera.AspectRatios.FULL_SCREEN;
        } else {
            MTCamera.PreviewParams previewParams = mCamera.getPreviewParams();
            previewParams.aspectRatio = MTCamera.AspectRatios.RATIO_4_3;
            mController.updatePreviewParams(previewParams, previewParams.aspectRatio);
            mCamera.setPreviewParams(previewParams);
            return MTCamera.AspectRatios.RATIO_4_3;
        }
    }

    //立即拍照
    public void applyCameraSettings() {
        // Does nothing if openCamera never built the camera; the sound flag comes from
        // CameraConfig and the second argument is always false here.
        if (mCamera != null) {
            boolean hasPlaySound = CameraConfig.isSoundTakePicture(b);
            mCamera.takePicture(hasPlaySound, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mCamera.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mFirstResume) {
            AppTools.showPraiseDialog(b);
        }
        mCamera.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mCamera.onStop();
    }

    private void reportTakePhotoEvent() {
        CaptureParams params = new CaptureParams();
        // Each flag below is filled from a setting, with "off" written when that setting is
        // disabled.
        if (a(CameraSettingPanelBehavior.class).hasAddLighten()) {
            params.setNightMode("");
        } else {
            params.setNightMode("off");
        }

        // Type 0 reports delay "off", types 1 and 2 set another fixed value, and any other type
        // leaves delay unset.
        int takePhotoType = CameraConfig.getCameraTakePhotoType(b);
        if (takePhotoType == 0) {
            params.setDelay("off");
        } else if (takePhotoType == 1) {
            params.setDelay("");
        } else if (takePhotoType == 2) {
            params.setDelay("");
        }

        // Only the front-camera touch setting is read here, whichever camera took the shot.
        if (CameraConfig.isSupportTouchTakePicture(b)) {
            params.setTouchScreen("");
        } else {
            params.setTouchScreen("off");
        }

        if (CameraConfig.isCameraSettingSmartBeauty(b)) {
            params.setAutoBeautify("");
        } else {
            params.setAutoBeautify("off");
        }
        //闪光灯的状态
        CameraSettingBehavior cameraSettingBehavior = a(CameraSettingBehavior.class);
        // The flash mode comes from the setting view at save time, not from the camera.
        params.setFlash(cameraSettingBehavior.getCurrentFlashMode().toString());

        //相机id 0 为后置
        params.setCamera(Integer.parseInt(mCameraInfo.getCameraId()) == 0 ? "back" : "front");
        // Only 4:3 reports "3_4"; 1:1 and full screen both report "1_1". Likewise, camera id 0
        // reports "back" and any other id "front".
        if (mCameraInfo.getAspectRatio() == MTCamera.AspectRatios.RATIO_4_3) {
            params.setScale("3_4");
        } else {
            params.setScale("1_1");
        }
        // The method field is the string that was given to takePicture.
        params.setMethod(mPicturePath);
        FirebaseEventLogger.logEvent(
                b, "selfiepage_takephoto", params.getBundle());
    }
}
