package com.renvozo.library.camera;

import android.app.Activity;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.camera.c.a.a.NodesReceiver;
import com.renvozo.library.camera.c.a.CameraStatusListener;
import com.renvozo.library.camera.c.a.TakePictureListener;
import com.renvozo.library.camera.node.CameraNodesServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The camera of the app: a device camera (android.hardware.Camera) plus the parts that its builder
 * adds (config, preview, renderers, face detection, focus, callbacks). It opens the camera when the
 * host resumes and closes it when the host pauses; it tells the parts about opening, preview, ratio
 * changes and each picture taken.
 */
public class MTCamera {
    private static final String TAG = "MTCamera";

    public static class Size {
        public final int width;
        public final int height;
        /** The width, as the size's callers name it. */
        public final int a;
        /** The height, as the size's callers name it. */
        public final int b;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
            this.a = width;
            this.b = height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }

    public static class PictureSize extends Size {
        public PictureSize(int width, int height) {
            super(width, height);
        }
    }

    public static class PreviewSize extends Size {
        public PreviewSize(int width, int height) {
            super(width, height);
        }
    }

    /**
     * A preview or picture ratio, height over width in portrait (4:3 gives 4/3).
     */
    public static class AspectRatio {
        private final String name;
        private final float value;

        AspectRatio(String name, float value) {
            this.name = name;
            this.value = value;
        }

        /** The ratio's value. */
        public float getValue() {
            return value;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final class AspectRatios {
        public static final AspectRatio FULL_SCREEN = new AspectRatio("FULL_SCREEN", 0f);
        public static final AspectRatio RATIO_4_3 = new AspectRatio("RATIO_4_3", 4f / 3f);
        public static final AspectRatio RATIO_1_1 = new AspectRatio("RATIO_1_1", 1f);
        public static final AspectRatio RATIO_16_9 = new AspectRatio("RATIO_16_9", 16f / 9f);
    }

    /**
     * What is known about the opened camera.
     */
    public static class CameraInfo {
        final int id;
        final boolean front;
        /** How far the camera's picture is turned from upright (its mounting, clockwise degrees). */
        int orientation;
        final List<String> flashModes = new ArrayList<>();
        final List<PictureSize> pictureSizes = new ArrayList<>();
        final List<PreviewSize> previewSizes = new ArrayList<>();
        String flashMode;
        AspectRatio aspectRatio = AspectRatios.RATIO_4_3;
        Size layoutSize;
        Size previewSize;
        String sceneMode;
        int minExposure;
        int maxExposure;

        CameraInfo(int id, boolean front) {
            this.id = id;
            this.front = front;
        }

        /** The camera id as a string: "1" for the front camera, "0" for the back one. */
        public String getCameraId() {
            return front ? "1" : "0";
        }

        /** The preview ratio in use. */
        public AspectRatio getAspectRatio() {
            return aspectRatio;
        }

        /** The size of the view that shows the preview. */
        public Size getLayoutSize() {
            return layoutSize;
        }

        /** The picture sizes the camera offers. */
        public List<PictureSize> getPictureSizes() {
            return pictureSizes;
        }

        /** The preview sizes the camera offers. */
        public List<PreviewSize> getPreviewSizes() {
            return previewSizes;
        }

        public boolean isFlashSupported() {
            return flashModes.size() > 1;
        }

        public List<String> getSupportedFlashModes() {
            return Collections.unmodifiableList(flashModes);
        }

        public String getCurrentFlashMode() {
            return flashMode;
        }

        /** How far the camera's picture is turned from upright (clockwise degrees). */
        public int getOrientation() {
            return orientation;
        }

        /** The scene mode in use. */
        public String getSceneMode() {
            return sceneMode;
        }

        /** The width of the preview frames. */
        public int getPreviewWidth() {
            return previewSize != null ? previewSize.width : 0;
        }

        /** The height of the preview frames. */
        public int getPreviewHeight() {
            return previewSize != null ? previewSize.height : 0;
        }

        /** Whether the exposure can be changed. */
        public boolean isExposureAdjustable() {
            return minExposure < maxExposure;
        }

        /** Whether the exposure can be raised. */
        public boolean canRaiseExposure() {
            return maxExposure > 0;
        }

        /** Whether the exposure can be lowered. */
        public boolean canLowerExposure() {
            return minExposure < 0;
        }
    }

    /** What a recording was made from: the frames' size. */
    public static class s {
        public int a;
        public int b;
    }

    /**
     * A picture just taken: its JPEG data, the part of the frame to keep, as fractions of the
     * frame (cropRect), its exif orientation and the display rotation.
     */
    public static class CapturedPicture {
        public byte[] jpegData;
        public RectF cropRect;
        public int exifOrientation;
        public int displayRotation;
    }

    /**
     * How the preview is laid out: its ratio and margins (top, bottom, alignment).
     */
    public static class PreviewParams {
        public AspectRatio aspectRatio = AspectRatios.RATIO_4_3;
        public int topMargin;
        public int bottomMargin;
        public int alignment;
    }

    /**
     * Chooses the camera's settings: preview layout, preview and picture sizes, flash mode and the
     * camera to open. The defaults keep what the camera has.
     */
    public abstract static class ParamsProvider {
        protected PreviewParams configurePreviewParams(PreviewParams params) {
            return params;
        }

        protected Size choosePreviewSize(CameraInfo info, Size picture) {
            return null;
        }

        protected String chooseFlashMode(CameraInfo info) {
            return null;
        }

        protected String chooseFacing(boolean isLaunchFacingFront, boolean isLaunchFacingRear) {
            return "BACK_FACING";
        }

        protected Size choosePictureSize(CameraInfo info) {
            return null;
        }
    }

    /**
     * Builder of the camera, for a host activity or fragment.
     */
    public static class Builder {
        private final Object host;
        private final CameraNodesServer server = new CameraNodesServer();
        private ParamsProvider config;

        public Builder(Object host) {
            this.host = host;
        }

        public Builder addNode(NodesReceiver node) {
            server.add(node);
            return this;
        }

        public Builder setParamsProvider(ParamsProvider config) {
            this.config = config;
            return this;
        }

        /** Whether taps focus; kept for the focus part. */
        public Builder setFocusOnTap(boolean enabled) {
            return this;
        }

        /** Whether gestures reach the parts; kept for the gesture part. */
        public Builder setGesturesEnabled(boolean enabled) {
            return this;
        }

        /** Whether the camera is opened through the newer camera API; this camera has one. */
        public Builder setUseCamera2(boolean useCamera2) {
            return this;
        }

        public MTCamera build() {
            return new MTCamera(this);
        }
    }

    private final Object host;
    private final CameraNodesServer server;
    private final ParamsProvider config;
    private Camera camera;
    private CameraInfo info;
    private PreviewParams previewParams = new PreviewParams();
    private boolean front;
    private boolean resumed;
    private boolean capturing;
    private View cameraView;

    MTCamera(Builder builder) {
        this.host = builder.host;
        this.server = builder.server;
        this.config = builder.config;
        this.server.setCamera(this);
    }

    private Activity activity() {
        if (host instanceof Activity) {
            return (Activity) host;
        }
        return host instanceof Fragment ? ((Fragment) host).getActivity() : null;
    }

    /** onCreate of the host. */
    public void onCreate(Bundle savedInstanceState) {
        String facing = config != null ? config.chooseFacing(false, false) : "BACK_FACING";
        front = "FRONT_FACING".equals(facing);
        if (savedInstanceState != null) {
            front = savedInstanceState.getBoolean("MTCamera.front", front);
        }
        if (config != null) {
            previewParams = config.configurePreviewParams(previewParams);
        }
    }

    /**
     * The host's view that shows the preview has been made: the preview parts put their surface in
     * it, and its touches go to the gesture parts (taps, scrolls and flings of the first finger,
     * and its lift).
     */
    public void onViewCreated(View cameraView, Bundle savedInstanceState) {
        this.cameraView = cameraView;
        for (com.renvozo.library.camera.component.preview.PreviewComponent preview : previews()) {
            preview.onCameraViewCreated(cameraView);
        }
        final MotionEvent[] down = new MotionEvent[1];
        final GestureDetector detector = new GestureDetector(cameraView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                down[0] = MotionEvent.obtain(e);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (com.renvozo.library.camera.b.PreviewGestureListener gesture : server.of(com.renvozo.library.camera.b.PreviewGestureListener.class)) {
                    gesture.onTap(down[0], e, true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                for (com.renvozo.library.camera.b.PreviewGestureListener gesture : server.of(com.renvozo.library.camera.b.PreviewGestureListener.class)) {
                    gesture.onMajorScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                for (com.renvozo.library.camera.b.PreviewGestureListener gesture : server.of(com.renvozo.library.camera.b.PreviewGestureListener.class)) {
                    gesture.onFling(e1, e2, velocityX, velocityY);
                }
                return true;
            }
        });
        cameraView.setOnTouchListener((view, event) -> {
            boolean handled = detector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                for (com.renvozo.library.camera.b.PreviewGestureListener gesture : server.of(com.renvozo.library.camera.b.PreviewGestureListener.class)) {
                    gesture.onMajorFingerUp(event);
                }
            }
            return handled;
        });
    }

    /** onStart of the host. */
    public void onStart() {
    }

    /** onResume of the host: opens the camera. */
    public void onResume() {
        resumed = true;
        open();
    }

    /** onPause of the host: closes the camera. */
    public void onPause() {
        resumed = false;
        close();
    }

    /** onStop of the host. */
    public void onStop() {
    }

    /** onDestroy of the host. */
    public void onDestroy() {
        close();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("MTCamera.front", front);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (resumed && camera == null) {
            open();
        }
    }

    private int findCamera(boolean wantFront) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int id = 0; id < count; id++) {
            Camera.getCameraInfo(id, cameraInfo);
            if ((cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == wantFront) {
                return id;
            }
        }
        return count > 0 ? 0 : -1;
    }

    private void open() {
        if (camera != null) {
            return;
        }
        int id = findCamera(front);
        try {
            if (id < 0) {
                throw new RuntimeException("no camera");
            }
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            camera = null;
            for (CameraStatusListener listener : server.of(CameraStatusListener.class)) {
                listener.onCameraOpenFailed("OPEN_CAMERA_ERROR");
            }
            return;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(id, cameraInfo);
        info = new CameraInfo(id, cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        info.orientation = cameraInfo.orientation;
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFlashModes() != null) {
            info.flashModes.addAll(parameters.getSupportedFlashModes());
        }
        if (parameters.getSupportedPictureSizes() != null) {
            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                info.pictureSizes.add(new PictureSize(size.width, size.height));
            }
        }
        if (parameters.getSupportedPreviewSizes() != null) {
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                info.previewSizes.add(new PreviewSize(size.width, size.height));
            }
        }
        info.aspectRatio = previewParams.aspectRatio;
        info.flashMode = parameters.getFlashMode();
        info.sceneMode = parameters.getSceneMode();
        info.minExposure = parameters.getMinExposureCompensation();
        info.maxExposure = parameters.getMaxExposureCompensation();
        updateLayoutSize();
        for (CameraStatusListener listener : server.of(CameraStatusListener.class)) {
            listener.onCameraOpened(this, info);
        }
        applySettings();
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        if (previewSize != null) {
            info.previewSize = new Size(previewSize.width, previewSize.height);
        }
        for (com.renvozo.library.camera.component.preview.PreviewComponent preview : previews()) {
            preview.applyLayout(previewParams);
            preview.setCamera(camera);
        }
        // the preview frames go to the face detection parts
        final CameraInfo frameInfo = info;
        camera.setPreviewCallback((data, cam) -> {
            for (com.renvozo.library.camera.b.a.FaceDetectComponent face : server.of(com.renvozo.library.camera.b.a.FaceDetectComponent.class)) {
                face.onPreviewFrame(data, frameInfo);
            }
        });
        camera.startPreview();
        for (CameraStatusListener listener : server.of(CameraStatusListener.class)) {
            listener.onPreviewStarted(info);
        }
        // the preview shows its first frame
        for (CameraStatusListener listener : server.of(CameraStatusListener.class)) {
            listener.onFirstFrameAvailable();
        }
    }

    private List<com.renvozo.library.camera.component.preview.PreviewComponent> previews() {
        return server.of(com.renvozo.library.camera.component.preview.PreviewComponent.class);
    }

    /**
     * The size of the host's camera view (of its window when it has none), in the camera's
     * landscape terms: a is the long side (the portrait view's height), b the short one.
     */
    private void updateLayoutSize() {
        Activity activity = activity();
        View view = cameraView;
        if (view == null && activity != null && activity.getWindow() != null) {
            view = activity.getWindow().getDecorView();
        }
        if (info != null && view != null) {
            info.layoutSize = new Size(view.getHeight(), view.getWidth());
        }
    }

    /**
     * The part of the camera view that shows the preview, as fractions of the view: all of it for
     * full screen, else the view's width and the ratio's height from the top margin down.
     */
    public RectF displayRect() {
        Size layout = info.layoutSize;
        if (layout == null || layout.a <= 0 || previewParams.aspectRatio.getValue() <= 0f) {
            return new RectF(0f, 0f, 1f, 1f);
        }
        float top = (float) previewParams.topMargin / layout.a;
        return new RectF(0f, top, 1f, top + layout.b * previewParams.aspectRatio.getValue() / layout.a);
    }

    private void applySettings() {
        if (camera == null || config == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        Size picture = config.choosePictureSize(info);
        if (picture != null) {
            parameters.setPictureSize(picture.width, picture.height);
        }
        Size preview = config.choosePreviewSize(info, picture);
        if (preview != null) {
            parameters.setPreviewSize(preview.width, preview.height);
        }
        String flashMode = config.chooseFlashMode(info);
        if (flashMode != null && info.flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            info.flashMode = flashMode;
        }
        camera.setParameters(parameters);
    }

    private void close() {
        capturing = false;
        if (camera != null) {
            for (com.renvozo.library.camera.component.preview.PreviewComponent preview : previews()) {
                preview.setCamera(null);
            }
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The preview layout in use. */
    public PreviewParams getPreviewParams() {
        return previewParams;
    }

    /** Applies a new preview layout and tells the parts about the new ratio. */
    public void setPreviewParams(PreviewParams params) {
        previewParams = params;
        if (info != null) {
            info.aspectRatio = params.aspectRatio;
        }
        for (com.renvozo.library.camera.component.preview.PreviewComponent preview : previews()) {
            preview.applyLayout(params);
        }
        for (CameraStatusListener listener : server.of(CameraStatusListener.class)) {
            listener.onAspectRatioChanged(params.aspectRatio);
        }
    }

    /** Sets the flash mode, when the camera offers it. */
    public void setFlashMode(String flashMode) {
        if (camera == null || info == null || !info.flashModes.contains(flashMode)) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashMode);
        camera.setParameters(parameters);
        info.flashMode = flashMode;
    }

    /** Sets the flash mode; false when the camera is not open or does not offer it. */
    public boolean trySetFlashMode(String flashMode) {
        if (!isFlashModeSupported(flashMode)) {
            return false;
        }
        setFlashMode(flashMode);
        return true;
    }

    /** Whether the open camera offers the flash mode. */
    public boolean isFlashModeSupported(String flashMode) {
        return camera != null && info != null && info.flashModes.contains(flashMode);
    }

    /** Whether the camera is not open (opening, closed or failed). */
    public boolean isClosed() {
        return camera == null;
    }

    /** Sets the exposure compensation, kept within what the camera offers. */
    public void setExposure(int exposure) {
        if (camera == null || info == null || !info.isExposureAdjustable()) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setExposureCompensation(Math.max(info.minExposure, Math.min(info.maxExposure, exposure)));
        camera.setParameters(parameters);
    }

    /** Switches to the other camera; false when the device has only one. */
    public boolean trySwitchCamera() {
        if (Camera.getNumberOfCameras() < 2) {
            return false;
        }
        switchCamera();
        return true;
    }

    /** Switches between the front and the back camera. */
    public void switchCamera() {
        front = !front;
        close();
        if (resumed) {
            open();
        }
        for (CameraStatusListener listener : server.of(CameraStatusListener.class)) {
            listener.onCameraSwitched();
        }
    }

    /**
     * Takes a picture and hands it to the picture parts; the part of it to keep is what the
     * preview shows. A camera takes one picture at a time: a request while one is taken is
     * dropped.
     *
     * @param playSound whether the shutter sound plays
     */
    public void takePicture(boolean playSound, boolean unused) {
        if (camera == null) {
            for (TakePictureListener listener : server.of(TakePictureListener.class)) {
                listener.onTakePictureFailed(this);
            }
            return;
        }
        if (capturing) {
            Log.w(TAG, "a picture is being taken");
            return;
        }
        capturing = true;
        for (TakePictureListener listener : server.of(TakePictureListener.class)) {
            listener.onBeforeTakePicture(this);
        }
        updateLayoutSize();
        camera.enableShutterSound(playSound);
        final RectF displayRect = displayRect();
        // the turn that makes the picture upright: the camera's mounting, with the display's
        // rotation (0, portrait) added for the back camera and taken away for the front one
        final int displayRotation = 0;
        int degrees = (info.front ? info.orientation - displayRotation + 360 : info.orientation + displayRotation) % 360;
        final int exif = degrees == 90 ? android.media.ExifInterface.ORIENTATION_ROTATE_90
                : degrees == 180 ? android.media.ExifInterface.ORIENTATION_ROTATE_180
                : degrees == 270 ? android.media.ExifInterface.ORIENTATION_ROTATE_270
                : android.media.ExifInterface.ORIENTATION_NORMAL;
        camera.takePicture(null, null, (data, cam) -> {
            capturing = false;
            CapturedPicture frame = new CapturedPicture();
            frame.jpegData = data;
            frame.cropRect = displayRect;
            frame.exifOrientation = exif;
            frame.displayRotation = displayRotation;
            for (TakePictureListener listener : server.of(TakePictureListener.class)) {
                listener.onPictureCaptured(MTCamera.this, frame);
            }
            for (TakePictureListener listener : server.of(TakePictureListener.class)) {
                listener.onAfterTakePicture(MTCamera.this);
            }
            if (camera != null) {
                camera.startPreview();
            }
        });
    }

    public CameraInfo getCameraInfo() {
        return info;
    }

    /** The view of that id in the host's camera view, or null. */
    public View findViewById(int id) {
        return cameraView != null ? cameraView.findViewById(id) : null;
    }
}
