/*
 * Connects a camera to a GL preview renderer, runs per-frame face detection and extra processing,
 * applies an ordered filter chain to each rendered texture, and takes snapshots. Camera bytes
 * reach the renderer through onPreviewFrame. The renderer then calls createFrameResult with a
 * reduced processing frame, which fills a pooled FrameSource whose PreviewFrameData carries the
 * face data and the detection result. When that frame's texture is ready, handleFrameResult hands
 * these results to the detector and the processor, returns the pooled objects and runs
 * renderFilters. The renderer is created in onCreate, and onCameraPrepared sets the input, process
 * and surface sizes, so most calls depend on that order.
 */
package com.renvozo.library.camera.component.previewmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.WorkerThread;
import android.view.ViewGroup;

import com.renvozo.core.facedetect.MTFaceUtils;
import com.renvozo.core.types.FaceData;
import com.renvozo.filter.PreviewFilter;
import com.renvozo.flycamera.FrameCallbacks;
import com.renvozo.flycamera.FrameSource;
import com.renvozo.flycamera.GLRenderer;
import com.renvozo.flycamera.RenderListeners;
import com.renvozo.flycamera.Size;
import com.renvozo.flycamera.engine.config.EngineConfig;
import com.renvozo.flycamera.engine.frame.EngineFrame;
import com.renvozo.library.camera.BitmapUtils;
import com.renvozo.library.camera.CameraComponent;
import com.renvozo.library.camera.CameraHost;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.util.FpsCounter;
import com.renvozo.library.camera.util.Logger;
import com.renvozo.library.camera.util.ObjectPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Instances come only from Builder because the constructor is private; the component lifecycle
 * callbacks below drive the renderer and the listener lists.
 */
public class MTCameraPreviewManager extends CameraComponent {
    private static final String TAG = "MTCameraPreviewManager";
    /**
     * A scale of 1.0 makes the surface texture exactly the camera preview size, since
     * updatePreviewSurfaceSize multiplies both sides by this factor.
     */
    private static final float DEFAULT_PREVIEW_SCALE = 1.0f;
    private static final int MAX_FILTERS = 10;
    private static final int MAX_FRAME_CALLBACKS = 10;
    /**
     * Used as the initial capacity of captureCallbacks; the ArrayList still grows past it if more
     * listeners are added.
     */
    private static final int MAX_CAPTURE_CALLBACKS = 10;
    private static final int MAX_SURFACE_CALLBACKS = 10;
    private static final int MAX_RESULT_CALLBACKS = 10;
    /**
     * Upper bound for the shorter side of the frame handed to the frame processor; see
     * computeProcessSize.
     */
    private static final int MAX_PROCESS_SIZE = 480;
    private static final TextureModeEnum DEFAULT_TEXTURE_MODE = TextureModeEnum.TEXTURE_MODE_OES;
    /**
     * AUTO makes updateOrientation follow the device orientation; a fixed mode ignores it.
     */
    private static final OrientationModeEnum DEFAULT_ORIENTATION_MODE = OrientationModeEnum.ORIENTATION_AUTO;
    /**
     * Created in onCreate and released in onDestroy, so it is null before onCreate runs.
     */
    private VolumeController volumeController;
    private AudioManager audioManager;

    /**
     * processFrame runs in createFrameResult and its return value travels with that frame in
     * PreviewFrameData; applyResult receives the same object in handleFrameResult once the frame's
     * texture is ready. Both calls depend on isEnabled in processFrame's case, while applyResult
     * is called whenever a processor is set.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public interface ExtraDataProcessor {

        /**
         * Apply the data that was produced by {@link #processFrame}.
         *
         * @param data     The detection result
         * @param rotation The rotation of the frame
         * @param mirror   Whether the frame is mirrored
         */
        @WorkerThread
        void applyResult(Object data, int rotation, boolean mirror);

        /**
         * Process frame as needed
         *
         * @param yuv      The frame data.
         * @param width    The width of the frame data.
         * @param height   The height of the frame data
         * @param rotation The rotation of the frame
         * @return The detection result.
         */
        @WorkerThread
        Object processFrame(byte[] yuv, int width, int height, int rotation, boolean mirror, int orientation);

        /**
         * Return whether the processor is enabled
         *
         * @return If enabled, return true
         */
        boolean isEnabled();
    }

    /**
     * Fed by EngineFrameAdapter through dispatchPreviewFrame with the engine's arguments
     * unchanged, and called only while isEnabled returns true.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public interface PreviewFrameListener {
        @WorkerThread
        void onPreviewFrame(EngineFrame frame, byte[] faceYUV, byte[] beautyYUV, int orientation, int faceWidth,
                            int faceHeight, int faceYStride, int beautyYStride, int faceYOffset, int beautyYOffset,
                            int faceYSize, int beautyYSize, boolean beautyIsMirror, int facingValue);

        boolean isEnabled();
    }

    /**
     * Called from createFrameResult with the processing-size frame, and only when that frame
     * carries data and isEnabled returns true.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public interface RawFrameListener {
        @WorkerThread
        void onRawFrame(byte[] frame, int width, int height, int orientation);

        boolean isEnabled();
    }

    /**
     * Read into a local in dispatchRawFrame so the null check and the call use the same reference
     * even if it is replaced from another thread.
     */
    private RawFrameListener rawFrameListener;

    /**
     * detectFaces runs per processed frame in createFrameResult; updateFaceData runs per rendered
     * texture in handleFrameResult with either a copy of that frame's faces or null.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public interface FaceDetector {
        @WorkerThread
        FaceData detectFaces(int rotation, byte[] yuv, @NonNull byte[] data, int width, int height,
                             float previewScale, boolean isFrontCamera);

        @WorkerThread
        void updateFaceData(@Nullable FaceData sourceFaceData, byte[] yuv, int width, int height, int orientation,
                            boolean isIgnoreFaceProcess, MTCamera.Facing cameraFacing);

        boolean isEnabled();

        @Nullable
        FaceData getFaceData();
    }

    /**
     * Created by rendererFactory in onCreate; several public methods call it without a null check,
     * so they need onCreate to have run.
     */
    private GLPreviewAdapter renderer;

    /**
     * Called on the main thread with the current frame rate.
     */
    @MainThread
    public interface FrameTimeListener {
        /**
         * Fired through mainHandler from fpsCounter updates, and only when a listener was given to
         * the Builder.
         */
        void onFrameTime(long fps);
    }

    /**
     * Called in handleFrameResult for every rendered texture, before face data is delivered and
     * before the filters run.
     */
    public interface FrameResultListener {
        void onFrameResult(RenderListeners.TextureParams params);
    }

    /**
     * onCaptureStart fires just before renderer.capture; onCaptureEnd fires once per capture from
     * a capture listener, and neither fires when the camera is not previewing.
     */
    public interface CaptureStateListener {
        void onCaptureStart();

        void onCaptureEnd();
    }

    /**
     * onPreviewStart follows GL resume; onPreviewStop follows GL pause through releasePreview.
     */
    public interface PreviewStateListener {
        @WorkerThread
        void onPreviewStart();

        @WorkerThread
        void onPreviewStop();
    }

    /**
     * Called synchronously after the camera attach or detach has been posted to the main thread,
     * so a listener can run before the camera has attached the surface.
     */
    public interface SurfaceListener {
        @WorkerThread
        void onSurfaceAvailable(@NonNull SurfaceTexture surface);

        @WorkerThread
        void onSurfaceDestroyed(@NonNull SurfaceTexture surface);
    }

    /**
     * Invoked for each processed frame whether or not frameData.data is null, so data may be null.
     */
    public interface ImageDataListener {
        @WorkerThread
        void onImageData(byte[] data, int rotation, int width, int height);
    }

    /**
     * The texture id returned by process becomes the renderer's result texture and so the input to
     * the next step of the chain.
     */
    public interface FrameFilter {
        @WorkerThread
        int process(int input, int frameBuffer, int output, int width, int height, int textureType);

        /**
         * Return whether the filter is enabled.
         *
         * @return If enabled, return true.
         */
        @AnyThread
        boolean isEnabled();
    }

    /**
     * AUTO carries the value -1 and is handled apart from the rest; the fixed values have 90 added
     * in updateOrientation.
     */
    public enum OrientationModeEnum {
        ORIENTATION_AUTO(-1),
        ORIENTATION_90(90),
        ORIENTATION_180(180),
        ORIENTATION_270(270),
        ORIENTATION_0(0);

        private int mValue;

        OrientationModeEnum(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    private enum TextureModeEnum {
        TEXTURE_MODE_OES(0),
        TEXTURE_MODE_YUV(1);
        private int mValue;

        TextureModeEnum(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    /**
     * Unset fields keep the defaults, so a Builder with nothing set yields scale 1.0, AUTO
     * orientation, no listeners and the default renderer factory.
     */
    public static final class Builder {
        private float previewScale = DEFAULT_PREVIEW_SCALE;
        private EngineConfig engineConfig;
        private OrientationModeEnum orientationMode = DEFAULT_ORIENTATION_MODE;
        private FrameTimeListener frameTimeListener;
        private CaptureCallback captureCallback;
        private GLPreviewAdapterFactory rendererFactory = DefaultGLPreviewAdapterFactory.create();

        public Builder setPreviewScale(float scale) {
            this.previewScale = scale;
            return this;
        }

        public Builder setEngineConfig(EngineConfig config) {
            this.engineConfig = config;
            return this;
        }

        public Builder setOrientationMode(OrientationModeEnum mode) {
            this.orientationMode = mode;
            return this;
        }

        public Builder setFrameTimeListener(FrameTimeListener listener) {
            this.frameTimeListener = listener;
            return this;
        }

        public Builder setCaptureCallback(CaptureCallback callback) {
            this.captureCallback = callback;
            return this;
        }

        public Builder setRendererFactory(GLPreviewAdapterFactory rendererFactory) {
            // A null factory is ignored, so rendererFactory is never null when onCreate uses it.
            if (rendererFactory != null) {
                this.rendererFactory = rendererFactory;
            }
            return this;
        }

        public MTCameraPreviewManager build() {
            return new MTCameraPreviewManager(this);
        }
    }

    /**
     * On creation it stores the texture, reports it, and then registers a frame listener so each
     * new camera frame triggers a render.
     */
    private final class SurfaceTextureBinder implements RenderListeners.SurfaceTextureListener {
        private SurfaceTexture surfaceTexture;

        @WorkerThread
        @Override
        public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
            // Reporting happens before the frame listener is registered, so surface listeners see
            // the texture before any frame callback arrives.
            MTCameraPreviewManager.this.notifySurfaceAvailable(this.surfaceTexture);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, frame callbacks run on the camera handler; older versions use
                // the overload without a handler, so their callback thread is not chosen here.
                this.surfaceTexture.setOnFrameAvailableListener(new FrameAvailableListener(),
                        MTCameraPreviewManager.this.getCamera().getCameraHandler());
            } else {
                this.surfaceTexture.setOnFrameAvailableListener(new FrameAvailableListener());
            }
        }

        @WorkerThread
        @Override
        public void onSurfaceTextureDestroyed() {
            // Reports the texture stored by onSurfaceTextureCreated, the one the camera was
            // attached to.
            MTCameraPreviewManager.this.notifySurfaceDestroyed(surfaceTexture);
        }
    }

    /**
     * Maps GL resume to the preview start listeners and GL pause to releasePreview, which frees
     * textures and notifies stop.
     */
    private final class PreviewLifecycleListener implements RenderListeners.GLListener {
        @Override
        public void onGLResume() {
            MTCameraPreviewManager.this.notifyPreviewStart();
        }

        @Override
        public void onGLPause() {
            MTCameraPreviewManager.this.releasePreview();
        }
    }

    private final class PreviewRestartListener implements FrameCallbacks.FirstFrameListener {
        @Override
        public void onFirstFrame() {
            // The first-frame callback comes from the renderer's side, so the notification is
            // moved to the main thread.
            MTCameraPreviewManager.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MTCameraPreviewManager.this.notifyFirstFrameAvailable();
                }
            });
        }
    }

    private final class EngineFrameAdapter implements FrameCallbacks.YuvFrameListener {
        @Override
        public void onYuvFrame(EngineFrame frame, byte[] faceYBuf, byte[] beautyYBuf, int orientation,
                               int faceYWidth, int faceYHeight, int faceYStride, int beautyYStride, int faceYOffset,
                               int beautyYOffset, int faceYSize, int beautyYSize, boolean beautyIsMirror,
                               int facingValue) {
            // Forwards every argument unchanged; filtering by isEnabled happens in
            // dispatchPreviewFrame.
            MTCameraPreviewManager.this.dispatchPreviewFrame(frame, faceYBuf, beautyYBuf, orientation, faceYWidth,
                    faceYHeight, faceYStride, beautyYStride, faceYOffset, beautyYOffset, faceYSize, beautyYSize,
                    beautyIsMirror, facingValue);
        }
    }

    /**
     * Per-frame payload stored in FrameSource.userData; createFrameResult clears both fields
     * before reuse, and capture listeners accept it as the capture object through an instanceof
     * check.
     */
    private final class PreviewFrameData {
        @Nullable
        private FaceData faceData;

        @Nullable
        private Object detectionResult;
    }

    private final class FrameResultProvider implements FrameCallbacks.FrameProcessor {
        @Override
        public FrameSource process(FrameCallbacks.FrameData frameData) {
            // Runs on the renderer's processing thread for each frame sized by computeProcessSize.
            return MTCameraPreviewManager.this.createFrameResult(frameData);
        }
    }

    private final class FrameResultAdapter implements RenderListeners.TextureModifier {

        @Override
        public void onTextureReady(RenderListeners.TextureParams texture) {
            // Runs once per rendered texture; the FrameSource in the params is the one built
            // earlier by createFrameResult.
            MTCameraPreviewManager.this.handleFrameResult(texture);
        }
    }

    private final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Frames arriving before onCreate has built the renderer are ignored.
            if (MTCameraPreviewManager.this.renderer != null) {
                MTCameraPreviewManager.this.renderer.requestRender();
                MTCameraLayout layout = MTCameraPreviewManager.this.getCameraLayout();
                // Ticks even without a layout so the counter's state keeps advancing; whether it
                // counts depends on setEnabled in onViewCreated.
                long inputFps = MTCameraPreviewManager.this.inputFpsCounter.tick();
                if (layout != null) {
                    layout.setInputFps(inputFps);
                }
            }
        }
    }

    @Nullable
    private FaceDetector faceDetector;
    @Nullable
    private FaceData cachedFaceData;
    private ExtraDataProcessor extraDataProcessor;
    private PreviewFrameListener previewFrameListener;
    /**
     * Set only by the Builder; captureSnapshotWithSize returns without doing anything while it is
     * null.
     */
    private CaptureCallback captureCallbackHolder;
    private int pendingCount;

    /**
     * Copy-on-write because it is iterated on worker threads while addPreviewStateListener may be
     * called from any thread.
     */
    @NonNull
    private final List<PreviewStateListener> frameCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Plain list; addCaptureCallback rejects null and duplicates and it is iterated at capture
     * start and inside the capture listeners.
     */
    @NonNull
    private final List<CaptureStateListener> captureCallbacks = new ArrayList<>(MAX_CAPTURE_CALLBACKS);

    @NonNull
    private final List<SurfaceListener> surfaceCallbacks = new CopyOnWriteArrayList<>();

    @NonNull
    private final List<ImageDataListener> imageCallbacks = new CopyOnWriteArrayList<>();

    //frame results
    @NonNull
    private final List<FrameResultListener> resultCallbacks = new ArrayList<>(MAX_RESULT_CALLBACKS);

    /**
     * Every listener call that must reach the main thread, including camera attach and detach, is
     * posted through this handler.
     */
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Multiplies the preview size to give the surface texture size and is handed to the face
     * detector as the process scale.
     */
    private float previewScale = DEFAULT_PREVIEW_SCALE;
    private OrientationModeEnum orientationMode = DEFAULT_ORIENTATION_MODE;
    /**
     * Set while a capture runs at full size and cleared when a capture listener restores the
     * normal scale.
     */
    private boolean previewScaled = false;

    //fps counter
    private final FpsCounter fpsCounter;
    /**
     * Ticks on each camera frame in FrameAvailableListener, whereas fpsCounter ticks on each
     * rendered frame in handleFrameResult.
     */
    private final FpsCounter inputFpsCounter;

    private int frameCounter = 0;
    private int lastFrameIndex = 0;

    //filters
    private FrameFilter[] fallbackFilters;
    /**
     * Kept by reference as passed to setFilters; activeFilters is built from it.
     */
    private FrameFilter[] filters;
    /**
     * Starts true so the first renderFilters call builds activeFilters.
     */
    private boolean filtersChanged = true;

    private EngineConfig engineConfig;
    private GLPreviewAdapterFactory rendererFactory;
    /**
     * The enabled subset of filters, rebuilt only when filtersChanged is set, so toggling a
     * filter's isEnabled takes effect after markFiltersDirty or a different setFilters call.
     */
    private List<FrameFilter> activeFilters = new ArrayList<>();
    // -2 means the frame is drawn before the first active filter
    private int primaryFilterIndex = -2;
    /**
     * Set by refreshFilters and setFallbackFilters; updatePrimaryIndex recomputes
     * primaryFilterIndex only while it is set.
     */
    private boolean indexDirty = true;

    /**
     * Scans fallbackFilters from the last to the first and stops at the first enabled one, then
     * looks for it in activeFilters. Example: activeFilters [A, B, C] and fallbacks [X, B] with B
     * enabled gives index 1, so the frame is drawn after B. If that filter is not active, or no
     * fallback is enabled, the index becomes -2. With no fallback array the index is left as it
     * was.
     */
    private void updatePrimaryIndex() {
        if (indexDirty) {
            if (fallbackFilters != null && fallbackFilters.length > 0) {
                for (int i = fallbackFilters.length - 1; i >= 0; i--) {
                    FrameFilter filter = fallbackFilters[i];
                    if (filter.isEnabled()) {
                        for (int j = 0; j < activeFilters.size(); j++) {
                            if (activeFilters.get(j) == filter) {
                                primaryFilterIndex = j;
                                break;
                            }
                            if (j == activeFilters.size() - 1) {
                                primaryFilterIndex = -2;
                            }
                        }
                        break;
                    } else {
                        if (i == 0) {
                            primaryFilterIndex = -2;
                        }
                    }
                }
            }
            // Cleared even when no fallbacks exist, so a later change must set indexDirty again to
            // force a recompute.
            indexDirty = false;
        }
    }

    /**
     * Called from onDestroy; it drops both the configured and the active filter lists.
     */
    private void releaseFilters() {
        if (filters != null) {
            filters = null;
        }
        if (activeFilters != null) {
            activeFilters.clear();
            activeFilters = null;
        }
    }

    private void muteStreamVolume() {
        //静音拍照
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        // The notification stream is touched only when its volume is not already zero; the volume
        // is lowered through VolumeController, not through AudioManager.
        if (currentVolume != 0) {
            volumeController.setVolume(0);
        }
    }

    private boolean shouldUseImageReader() {
        // Read once in onCreate when the renderer is built, so setImageReaderEnabled affects only
        // a renderer created after the call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && imageReaderEnabled;
    }

    /**
     * Process orientation from updateOrientation; its initial 0 is what onCreate hands to the
     * renderer before any orientation update.
     */
    private int orientation;

    private boolean imageReaderEnabled = true;

    /**
     * Two GL texture ids deleted together in releasePreview, which also zeroes the recorded size.
     */
    private int[] textureIds = null;
    private int textureWidth = 0;
    private int textureHeight = 0;

    /**
     * Holds up to four FaceData objects; acquireFaceData falls back to a new one when the pool has
     * none.
     */
    private ObjectPool<FaceData> faceDataPool = new ObjectPool<>(4);

    /**
     * Last surface texture size pushed to the renderer; onCameraPrepared resets it to null so the
     * next update always pushes a size.
     */
    private MTCamera.PreviewSize previewSize;
    /**
     * Single reused target: each handleFrameResult overwrites it before passing it to the face
     * detector.
     */
    private FaceData faceDataCopy = new FaceData();

    /**
     * Reuses FrameSource objects between createFrameResult and handleFrameResult; acquireResult
     * creates a new one when empty.
     */
    private ObjectPool<FrameSource> resultPool = new ObjectPool<>(4);

    /**
     * Runs the face detector on the given frame and copies its result into a pooled {@link FaceData}.
     *
     * @param previewYUV    the camera frame data
     * @param width         the frame's width
     * @param height        the frame's height
     * @param isFrontCamera passed on to the detector
     */
    @WorkerThread
    private FaceData detectFaces(int rotation, byte[] previewYUV, byte[] data, int width, int height,
                                 float processScale, boolean isFrontCamera) {
        // The detector's result is copied into a pooled FaceData that handleFrameResult later
        // returns to the pool; null comes back when there is no detector, it is disabled, or it
        // finds nothing.
        FaceData outputData = null;
        if (faceDetector != null && faceDetector.isEnabled()) {
            FaceData faceData = faceDetector.detectFaces(rotation, previewYUV, data, width, height,
                    processScale, isFrontCamera);
            if (faceData != null) {
                outputData = acquireFaceData();
                faceData.copyTo(outputData);
            }
        }
        return outputData;
    }

    /**
     * Returns null when no processor is set or it is disabled; the isIgnoreProcess argument
     * carries the frame's mirror flag into processFrame's mirror parameter.
     */
    @WorkerThread
    private Object detectExtraData(byte[] yuv, int width, int height, int rotation, boolean isIgnoreProcess,
                                   int orientation) {
        Object result = null;
        if (extraDataProcessor != null && extraDataProcessor.isEnabled()) {
            result = extraDataProcessor.processFrame(yuv, width, height, rotation, isIgnoreProcess, orientation);
        }
        return result;
    }

    /**
     * Null is tolerated because detectFaces may have produced none.
     */
    private void releaseFaceData(FaceData faceData) {
        if (faceData != null) {
            faceDataPool.release(faceData);
        }
    }

    /**
     * Passes the rendered texture's YUV data, size, orientation and the current camera facing; the
     * texture's mirror flag goes into the isIgnoreFaceProcess parameter.
     */
    @WorkerThread
    private void notifyFaceDetection(FaceData faceData, RenderListeners.TextureParams params) {
        if (faceDetector != null) {
            MTCamera.CameraInfo camera = getCameraInfo();
            assert camera != null;
            MTCamera.Facing facing = camera.getFacing();

            faceDetector.updateFaceData(faceData, params.yuvData,
                    params.width,
                    params.height,
                    params.orientation,
                    params.mirror,
                    facing);
        }
    }

    /**
     * Called for each engine YUV frame through EngineFrameAdapter; a null or disabled listener
     * drops the frame silently.
     */
    @WorkerThread
    private void dispatchPreviewFrame(EngineFrame frame,
                                      byte[] faceYBuf,
                                      byte[] beautyYBuf,
                                      int orientation,
                                      int faceYWidth,
                                      int faceYHeight,
                                      int faceYStride,
                                      int beautyYStride,
                                      int faceYOffset,
                                      int beautyYOffset,
                                      int faceYSize,
                                      int beautyYSize,
                                      boolean beautyIsMirror,
                                      int facingValue) {

        PreviewFrameListener listener = previewFrameListener;
        if (listener != null && listener.isEnabled()) {
            listener.onPreviewFrame(frame,
                    faceYBuf,
                    beautyYBuf,
                    orientation,
                    faceYWidth,
                    faceYHeight,
                    faceYStride,
                    beautyYStride,
                    faceYOffset,
                    beautyYOffset,
                    faceYSize,
                    beautyYSize,
                    beautyIsMirror,
                    facingValue);
        }

    }

    /**
     * Refreshes activeFilters and the primary index, then runs each active filter in order, with
     * each result texture becoming the renderer's result. The main frame is drawn once: before the
     * first filter when the index is -2, or right after the filter at the index. Example with [A,
     * B, C]: index 1 draws after B; index 2 is the last filter and draws nothing here. With no
     * active filters this method draws nothing.
     */
    private void renderFilters(GLRenderer r) {
        refreshFilters();
        updatePrimaryIndex();
        for (int i = 0, size = activeFilters.size(); i < size; i++) {
            if (i == 0 && primaryFilterIndex == -2) {
                // Draw the main frame before the first filter.
                renderFrame(r, r.getOutputTexture());
            }
            FrameFilter frameFilter = activeFilters.get(i);
            int sourceTexture = frameFilter.process(r.getInputTexture(), r.getFrameBuffer(), r.getOutputTexture(),
                    r.getWidth(), r.getHeight(), r.getTextureType());
            r.setResultTexture(sourceTexture);

            if (i == primaryFilterIndex && i != size - 1) {
                renderFrame(r, r.getOutputTexture());
            }
        }
    }

    /**
     * Draws into the given texture through the adapter; a missing renderer skips it.
     */
    private void renderFrame(GLRenderer r, int outputTexture) {
        if (renderer != null) {
            renderer.drawFrame(r, outputTexture);
        }
    }

    /**
     * Returns the object to resultPool so createFrameResult can reuse it with its
     * PreviewFrameData.
     */
    private void releaseFrameSource(FrameSource frameSource) {
        if (frameSource != null) {
            resultPool.release(frameSource);
        }
    }

    /**
     * Called for every rendered frame that carries PreviewFrameData, even when the stored result
     * is null.
     */
    private void applyDetectionResult(Object result, int orientation, boolean isMirror) {
        if (extraDataProcessor != null) {
            extraDataProcessor.applyResult(result, orientation, isMirror);
        }
    }

    @WorkerThread
    private void dispatchRawFrame(byte[] frame, int width, int height, int orientation) {
        RawFrameListener listener = rawFrameListener;
        if (listener != null && listener.isEnabled()) {
            listener.onRawFrame(frame, width, height, orientation);
        }
    }

    /**
     * Index loop over a plain list, run on the render callback thread.
     */
    private void notifyFrameResult(RenderListeners.TextureParams params) {
        for (int i = 0; i < resultCallbacks.size(); i++) {
            resultCallbacks.get(i).onFrameResult(params);
        }
    }

    // Scales the preview size down so that its shorter side is at most MAX_PROCESS_SIZE.
    private int[] computeProcessSize(MTCamera.PreviewSize previewSize) {
        // Example: 1280x720 has a shorter side of 720 above 480, so the ratio is 480/720 and the
        // result is 853x480; 640x480 is returned unchanged.
        int previewWidth = previewSize.width;
        int previewHeight = previewSize.height;
        int minValue = Math.min(previewWidth, previewHeight);
        if (minValue <= MAX_PROCESS_SIZE) {
            return new int[]{previewWidth, previewHeight};
        } else {
            // The same ratio is applied to both sides, so the aspect ratio holds apart from
            // truncation toward zero.
            float ratio = MAX_PROCESS_SIZE / (float) minValue;
            return new int[]{(int) (previewWidth * ratio), (int) (previewHeight * ratio)};
        }
    }

    /**
     * Returns true only when a new size was pushed. Example: a 1280x720 preview at scale 0.5 gives
     * 640x360; calling it again with the same scale returns false. It does nothing before the
     * camera info, the preview size or the renderer exist.
     */
    private boolean updatePreviewSurfaceSize(float previewScale) {
        MTCamera.CameraInfo c = getCameraInfo();
        if (c != null && renderer != null) {
            MTCamera.PreviewSize d = c.getPreviewSize();
            if (d != null) {
                // only resize when the scaled size differs from the current one
                final int w = (int) (d.width * previewScale);
                final int h = (int) (d.height * previewScale);
                if (previewSize == null || previewSize.width != w || previewSize.height != h) {
                    Logger.debug(TAG, "Set surface texture size: " + w + "x" + h);
                    renderer.setSurfaceTextureSize(w, h);
                    previewSize = new MTCamera.PreviewSize(w, h);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same computation as updatePreviewSurfaceSize but it stores nothing; null means no change is
     * needed or the inputs are missing. Example: with the surface at 640x360 from scale 0.5, scale
     * 1.0 gives 1280x720; if the surface is already 1280x720 it returns null.
     */
    private MTCamera.PreviewSize computeCaptureSize(float previewScale) {
        MTCamera.CameraInfo c = getCameraInfo();
        if (c != null && renderer != null) {
            MTCamera.PreviewSize d = c.getPreviewSize();
            if (d != null) {
                final int w = (int) (d.width * previewScale);
                final int h = (int) (d.height * previewScale);
                if (previewSize == null || previewSize.width != w || previewSize.height != h) {
                    Logger.debug(TAG, "getCapture surface texture size: " + w + "x" + h);
                    return new MTCamera.PreviewSize(w, h);
                }
            }
        }
        return null;
    }

    /**
     * Adds 90 and folds into 0..359. Example: device orientation 270 gives 0, and a fixed
     * ORIENTATION_90 gives 180. Nothing is updated before the renderer exists.
     */
    private void updateOrientation() {
        if (renderer != null) {
            if (orientationMode == OrientationModeEnum.ORIENTATION_AUTO) {
                orientation = (getDeviceOrientation() + 90) % 360;
                renderer.setProcessOrientation(orientation);
                Logger.debug(TAG, "Update process orientationA: " + orientation);
            } else {
                orientation = (orientationMode.value() + 90) % 360;
                renderer.setProcessOrientation(orientation);
                Logger.debug(TAG, "Update process orientationB: " + orientation);
            }
        }
    }

    /**
     * A pooled object may still hold data from an earlier frame; callers overwrite it with copyTo.
     */
    private FaceData acquireFaceData() {
        FaceData faceData = faceDataPool.acquire();
        return faceData == null ? new FaceData() : faceData;
    }

    /**
     * New objects are given a PreviewFrameData userData, which keeps the cast in createFrameResult
     * valid as long as only these objects enter the pool.
     */
    private FrameSource acquireResult() {
        FrameSource result = resultPool.acquire();
        if (result == null) {
            result = new FrameSource();
            result.userData = new PreviewFrameData();
        }
        return result;
    }

    /**
     * Reads each filter's isEnabled at rebuild time only; marks the primary index dirty since
     * positions in activeFilters may have moved.
     */
    private void refreshFilters() {
        if (filtersChanged) {
            activeFilters.clear();
            if (filters != null) {
                for (int i = 0; i < filters.length; i++) {
                    if (filters[i].isEnabled()) {
                        activeFilters.add(filters[i]);
                    }
                }
            }
            indexDirty = true;
            filtersChanged = false;
        }
    }

    @WorkerThread
    protected FrameSource createFrameResult(FrameCallbacks.FrameData frameData) {
        // Both fields are cleared first because a pooled result may still hold the previous
        // frame's face data and detection result.
        FrameSource result = acquireResult();
        PreviewFrameData previewFrameData = (PreviewFrameData) result.userData;
        previewFrameData.faceData = null;
        previewFrameData.detectionResult = null;
        // Face detection and the session id need frame data; without it faceCount and sessionId
        // keep whatever the pooled object held.
        if (frameData.data != null) {
            FaceData faceData = detectFaces(frameData.rotation, frameData.yuvData, frameData.data, frameData.width,
                    frameData.height, previewScale, frameData.mirror);
            previewFrameData.faceData = faceData;
            result.faceCount = faceData != null ? faceData.getFaceCount() : 0;
            // handleFrameResult compares this id with the current session to decide whether the
            // face data still applies.
            result.sessionId = getCamera().getCameraSessionId();
        }
        // Extra processing runs on the separate YUV buffer and only when the renderer flagged this
        // frame with needExtraData.
        if (frameData.yuvData != null && frameData.needExtraData) {
            previewFrameData.detectionResult = detectExtraData(frameData.yuvData, frameData.yuvWidth,
                    frameData.yuvHeight, frameData.rotation, frameData.mirror, frameData.orientation);
        }
        if (frameData.data != null) {
            dispatchRawFrame(frameData.data, frameData.width, frameData.height, frameData.orientation);
        }
        // Image listeners get the processing-size data and the frame's orientation, not the
        // rotation used for detection.
        for (int i = 0; i < imageCallbacks.size(); i++) {
            imageCallbacks.get(i).onImageData(frameData.data, frameData.orientation, frameData.width,
                    frameData.height);
        }
        return result;
    }

    /**
     * Set whether the image reader may be used.
     *
     * @param setEnable the setting
     */
    public void setImageReaderEnabled(boolean setEnable) {
        Logger.debug(TAG, "setEnableImageReader=" + setEnable);
        imageReaderEnabled = setEnable;
    }

    @WorkerThread
    protected void notifyPreviewStart() {
        // Index loop over a copy-on-write list, run on the GL thread from onGLResume.
        for (int i = 0; i < frameCallbacks.size(); i++) {
            frameCallbacks.get(i).onPreviewStart();
        }
    }

    /**
     * Copies the Builder's settings; when a frame-time listener is present, each FPS update is
     * posted to the main thread for it.
     */
    private MTCameraPreviewManager(Builder builder) {
        engineConfig = builder.engineConfig;
        rendererFactory = builder.rendererFactory;
        previewScale = builder.previewScale;
        fpsListener = builder.frameTimeListener;
        orientationMode = builder.orientationMode;
        captureCallbackHolder = builder.captureCallback;

        FpsCounter.OnFpsUpdateListener timeListener = null;
        if (fpsListener != null) {
            timeListener = new FpsCounter.OnFpsUpdateListener() {
                @Override
                public void onFpsUpdate(final long time) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fpsListener.onFrameTime(time);
                        }
                    });

                }
            };
        }

        // The input counter has no listener; its value is pushed to the layout directly in
        // FrameAvailableListener.
        fpsCounter = new FpsCounter(timeListener);
        inputFpsCounter = new FpsCounter(null);

    }

    public void setFrameInterval(long interval) {
        // Requires onCreate to have built the renderer.
        renderer.setFrameInterval(interval);
    }

    @Override
    protected void onSurfaceRectChanged(@NonNull Rect containerSize, @NonNull Rect cameraSize) {
        super.onSurfaceRectChanged(containerSize, cameraSize);
        MTCameraLayout vLayout = getCameraLayout();
        if (vLayout != null) {
            // The layout's display rectangle on the surface is handed to the renderer; the capture
            // code reads the same rectangle to crop face data.
            RectF displayRect = vLayout.getDisplayRectOnSurface();
            renderer.setDisplayRect(displayRect);
        }
    }

    @WorkerThread
    protected void notifySurfaceAvailable(@NonNull final SurfaceTexture surface) {
        // Attaching the surface texture to the camera is posted to the main thread, while the
        // surface listeners below run at once on the current thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MTCameraPreviewManager.this.getCamera().attachSurfaceTexture(surface);
            }
        });

        for (int i = 0; i < surfaceCallbacks.size(); i++) {
            surfaceCallbacks.get(i).onSurfaceAvailable(surface);
        }
    }

    /**
     * Order matters: FPS and result listeners first, then face data and detection result for this
     * frame, then the pooled objects go back, then the filters draw.
     */
    @WorkerThread
    public void handleFrameResult(RenderListeners.TextureParams params) {
        GLRenderer r = params.renderer;

        MTCameraLayout vLayout = getCameraLayout();
        if (vLayout != null) {
            // Each rendered frame ticks the render counter, and the layout shows its value.
            vLayout.setFps(fpsCounter.tick());
        }
        notifyFrameResult(params);

        FrameSource frameSource = params.frameSource;

        if (frameSource != null) {
            PreviewFrameData frameData = (PreviewFrameData) frameSource.userData;
            if (frameData != null) {
                FaceData faceData = frameData.faceData;
                // Face data applies when the frame's orientation matches the texture's or it came
                // from the current camera session; otherwise the detector gets null for this
                // frame.
                if (faceData != null && (frameSource.orientation == params.orientation
                        || frameSource.sessionId == getCamera().getCameraSessionId())) {
                    // Copying before the release lets the pooled object be reused while the
                    // detector reads faceDataCopy.
                    faceData.copyTo(faceDataCopy);
                    releaseFaceData(faceData);
                    notifyFaceDetection(faceDataCopy, params);
                } else {
                    notifyFaceDetection(null, params);
                }
                // The processor receives this frame's result with the rendered orientation and
                // mirror flag.
                applyDetectionResult(frameData.detectionResult, params.orientation, params.mirror);
            }
            // After this the FrameSource and its PreviewFrameData may be refilled by
            // createFrameResult for a later frame.
            releaseFrameSource(frameSource);
        }

        renderFilters(r);
    }

    public void setPreviewFilter(PreviewFilter filter) {
        renderer.setPreviewFilter(filter);
    }

    @Override
    protected void onPreviewSizeChanged(@NonNull MTCamera.PreviewSize size) {
        super.onPreviewSizeChanged(size);
        // The render size follows the camera preview size directly, without previewScale.
        renderer.setRenderSize(size.width, size.height);
    }

    @Override
    protected void onCameraPrepared(@NonNull MTCamera camera) {
        super.onCameraPrepared(camera);
        // Orientation is updated first so the renderer has the process orientation before sizes
        // and the frame processor are set.
        updateOrientation();
        MTCamera.CameraInfo cameraInfo = getCameraInfo();
        if (cameraInfo != null) {
            MTCamera.PreviewSize previewSize = cameraInfo.getPreviewSize();
            if (previewSize != null) {
                // reset render preview size
                this.previewSize = null;

                // Camera input is set up as NV21 at the full preview size.
                renderer.setInputSize(previewSize.width, previewSize.height, ImageFormat.NV21);
                //process size
                int[] processSize = computeProcessSize(previewSize);
                // A new FrameResultProvider is installed for each prepared camera, with the
                // reduced size from computeProcessSize.
                renderer.setFrameProcessor(new FrameResultProvider(), processSize[0], processSize[1]);
                //render size
                updatePreviewSurfaceSize(previewScale);
            } else {
                Logger.error(TAG, "Failed to setup preview size.");
            }
        }
    }

    @Override
    protected void onResume(@NonNull CameraHost context) {
        super.onResume(context);
        if (renderer != null) {
            // Skipped when onCreate has not built the renderer.
            renderer.onResume();
        }
    }

    public void postRenderTask(Runnable task) {
        // Does nothing before onCreate, unlike queueRenderTask, which needs the renderer to exist.
        if (renderer != null) {
            renderer.postEvent(task);
        }
    }

    @Override
    protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo cameraInfo) {
        super.onCameraOpened(camera, cameraInfo);
        // Each newly opened camera starts without a first frame, and the renderer receives the new
        // session id used to match face data.
        setFirstFrameReceived(false);
        if (renderer != null) {
            renderer.setCameraSessionId(camera.getCameraSessionId());
        }
    }

    @Override
    protected void onCreate(@NonNull CameraHost controller, @Nullable Bundle savedInstanceState) {
        super.onCreate(controller, savedInstanceState);
        Context c = getContext();
        // Create the renderer adapter
        renderer = rendererFactory.create(c,
                shouldUseImageReader(), engineConfig);

        renderer.setCameraHandler(getCamera().getCameraHandler());

        renderer.setSurfaceTextureListener(new SurfaceTextureBinder());
        renderer.setFirstFrameListener(new PreviewRestartListener());
        renderer.setGLListener(new PreviewLifecycleListener());
        renderer.setTextureModifier(new FrameResultAdapter());
        renderer.setYuvFrameListener(new EngineFrameAdapter());
        // Hands over the current orientation field, which updateOrientation refines once the
        // camera is prepared.
        renderer.setProcessOrientation(orientation);
        renderer.setEngineConfig(engineConfig);

        //初始化静音拍照控制类
        volumeController = new VolumeController();
        // The volume controller and audio manager are created here and used by muteStreamVolume
        // during muted captures.
        volumeController.init(0);
        Context appContext = c.getApplicationContext();
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onViewCreated(@NonNull CameraHost controller, @NonNull MTCameraLayout viewFinder,
                                 Bundle savedInstanceState) {
        super.onViewCreated(controller, viewFinder, savedInstanceState);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The renderer's view fills the layout, so onCreate must have run before this callback.
        viewFinder.addPreviewView(renderer.getPreviewView(), params);
        // Both counters follow the layout's show-FPS setting.
        fpsCounter.setEnabled(viewFinder.isShowFps());
        inputFpsCounter.setEnabled(viewFinder.isShowFps());
    }

    @Override
    @WorkerThread
    protected void onPreviewFrame(byte[] data) {
        super.onPreviewFrame(data);
        if (renderer != null) {
            // Raw camera bytes go straight to the renderer; processing happens later in
            // createFrameResult on the renderer's callback.
            renderer.updatePreviewData(data);
        }
    }

    /**
     * Set the face detector that is called for each processed frame.
     *
     * @param preview the face detector
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setFaceDetector(@Nullable FaceDetector preview) {
        faceDetector = preview;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setExtraDataProcessor(@Nullable ExtraDataProcessor preview) {
        // Takes effect from the next processed frame; a null value stops processing and
        // applyResult calls.
        extraDataProcessor = preview;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setPreviewFrameListener(@Nullable PreviewFrameListener previewFrameListener) {
        // Read on each engine frame in dispatchPreviewFrame; null stops delivery.
        this.previewFrameListener = previewFrameListener;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setRawFrameListener(@Nullable RawFrameListener rawFrameListener) {
        // Read on each processed frame in dispatchRawFrame; null stops delivery.
        this.rawFrameListener = rawFrameListener;
    }

    /**
     * @param task queued on the renderer.
     */
    public void queueRenderTask(Runnable task) {
        // Needs the renderer built in onCreate.
        renderer.queueEvent(task);
    }

    /**
     * Enables or disables rendering.
     *
     * @param enabled true for enabled, false for disabled.
     */
    public void setRenderEnabled(boolean enabled) {
        // Needs the renderer built in onCreate.
        renderer.setRenderEnabled(enabled);
    }

    /**
     * Get a snapshot of current frame for latest preview.
     *
     * @param getPhoto capture a preview photo
     * @param getFrame capture a preview frame buffer
     */
    public void captureSnapshot(boolean getPhoto, boolean getFrame) {
        // Asynchronous capture without muting, at whatever size the scale functions produce for
        // width 0 and height 0.
        captureSnapshotSynced(getPhoto, getFrame, false, true);
    }

    /**
     * Get a snapshot of current frame for latest preview.
     *
     * @param getPhoto capture a preview photo
     * @param getFrame capture a preview frame buffer
     * @param vibrate  mute the notification volume before capturing
     */
    public void captureSnapshotMuted(boolean getPhoto, boolean getFrame, boolean vibrate) {
        // Asynchronous like captureSnapshot; the vibrate flag decides whether the notification
        // volume is lowered first.
        captureSnapshotSynced(getPhoto, getFrame, vibrate, true);
    }

    /**
     * @param getPhoto  capture a preview photo
     * @param getFrame  capture a preview frame buffer
     * @param vibrate   mute the notification volume before capturing
     * @param needAsync false to capture synchronously
     */
    public void captureSnapshotSynced(boolean getPhoto, boolean getFrame, boolean vibrate, boolean needAsync) {
        // Passes 0 for both target dimensions to captureSnapshotWithSize.
        captureSnapshotWithSize(getPhoto, getFrame, vibrate, needAsync, 0, 0);
    }

    /**
     * Returns without callbacks when neither output is requested, or when no CaptureCallback or
     * layout exists. If the camera is not previewing, each requested output gets null results
     * posted to the main thread. Otherwise the surface may be moved to full size, start listeners
     * fire, and the renderer captures, with listeners that restore the scale, end the capture,
     * rotate and scale the bitmap, crop face data and post results to the main thread.
     */
    public void captureSnapshotWithSize(boolean getPhoto, final boolean getArgb, boolean vibrate,
                                        final boolean needAsync, final int newWidth, final int newHeight) {
        if ((!getPhoto) && (!getArgb)) {
            return;
        }
        final MTCameraLayout vLayout = getCameraLayout();
        if (captureCallbackHolder == null || vLayout == null) {
            return;
        }
        final int deviceOrientation = getDeviceOrientation();
        final MTCamera camera = getCamera();
        // needAsync false makes the renderer capture synchronously.
        renderer.setSyncCapture(!needAsync);
        if (vibrate) {
            muteStreamVolume();
        }

        if (!camera.isPreviewing()) {
            if (getPhoto) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        captureCallbackHolder.onPhotoCaptured(null, deviceOrientation);
                        captureCallbackHolder.onPhotoCapturedWithFace(null, deviceOrientation, null);
                    }
                });
            }
            if (getArgb) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        captureCallbackHolder.onFrameCaptured(null, deviceOrientation);
                        captureCallbackHolder.onFrameCapturedWithFace(null, deviceOrientation, null);
                    }
                });
            }
        } else {
            // Resizing the surface before capture is tried only from Jelly Bean MR2 on; older
            // versions capture at the current size.
            final boolean scaleSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
            Size size = null;
            if (scaleSupported) {
                Logger.debug(TAG, "Set preview size scale to 1.0 before capture frame.");
                // Full scale is computed without being applied; size stays null when the surface
                // is already at full size, and the renderer then keeps its current size.
                MTCamera.PreviewSize scaledSize = computeCaptureSize(1.0f);
                if (scaledSize != null) {
                    size = new Size(scaledSize.width, scaledSize.height);
                    previewScaled = true;
                }
            }

            for (int i = 0; i < captureCallbacks.size(); i++) {
                captureCallbacks.get(i).onCaptureStart();
            }
            RenderListeners.CaptureListener photoCallback = null;
            if (getPhoto) {
                photoCallback = new RenderListeners.CaptureListener() {
                    @Override
                    public void onCaptured(final Bitmap bmp, Object obj) {
                        // When a frame is also requested, restoring the scale and ending the
                        // capture are left to the frame listener, so each happens once per
                        // capture.
                        if (scaleSupported && !getArgb) {
                            Logger.debug(TAG, "Set preview size scale to " + previewScale + " after capture frame.");
                            updatePreviewSurfaceSize(previewScale);
                            previewScaled = false;
                        }

                        if (!getArgb) {
                            for (int i = 0; i < captureCallbacks.size(); i++) {
                                captureCallbacks.get(i).onCaptureEnd();
                            }
                        }

                        // AUTO mode applies no rotation; a fixed mode rotates by the device
                        // orientation folded into 0..359.
                        int orientation = orientationMode == OrientationModeEnum.ORIENTATION_AUTO ? 0 : (
                                (getDeviceOrientation() + 360) % 360);
                        RectF previewRect = vLayout.getDisplayRectOnSurface();
                        final RectF imageRect;
                        // Portrait keeps the display rectangle; for 90 or 270 x and y are swapped.
                        // Example: a rectangle from 0.1 to 0.9 horizontally over the full height
                        // becomes full width by 0.1 to 0.9 vertically.
                        if (deviceOrientation == 0
                                || deviceOrientation == 180) {
                            imageRect = new RectF(previewRect.left, previewRect.top, previewRect.right,
                                    previewRect.bottom);
                        } else {
                            imageRect = new RectF(previewRect.top, previewRect.left, previewRect.bottom,
                                    previewRect.right);
                        }
                        // Rotation runs first, then scaling to newWidth by newHeight.
                        final Bitmap photo = BitmapUtils.scale(BitmapUtils.rotate(bmp, orientation, true),
                                newWidth, newHeight, true);
                        final FaceData faceDataCapture;
                        if (obj != null && obj instanceof PreviewFrameData) {
                            PreviewFrameData mData = (PreviewFrameData) obj;
                            FaceData fd = mData.faceData;
                            if (fd != null) {
                                // Works on a copy so the frame's pooled face data is left as it
                                // was, then crops it to the visible area. Example: detect width
                                // 480 with rect left 0.1 and right 0.9 gives pixels 48 to 432.
                                FaceData cuttedFaceData = fd.copy();
                                int left = (int) (cuttedFaceData.getDetectWidth() * imageRect.left);
                                int right = (int) (cuttedFaceData.getDetectWidth() * imageRect.right);
                                int top = (int) (cuttedFaceData.getDetectHeight() * imageRect.top);
                                int bottom = (int) (cuttedFaceData.getDetectHeight() * imageRect.bottom);

                                MTFaceUtils.cutFaceData(cuttedFaceData, new Rect(left, top, right, bottom));
                                faceDataCapture = cuttedFaceData;
                            } else {
                                faceDataCapture = null;
                            }
                        } else {
                            faceDataCapture = null;
                        }
                        // Both photo callbacks run on the main thread, one after the other, with
                        // the same bitmap.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                captureCallbackHolder.onPhotoCaptured(photo, deviceOrientation);
                                captureCallbackHolder.onPhotoCapturedWithFace(photo, deviceOrientation,
                                        faceDataCapture);
                            }
                        });
                    }
                };
            }
            RenderListeners.CaptureListener frameCallback = null;
            if (getArgb) {
                frameCallback = new RenderListeners.CaptureListener() {
                    @Override
                    public void onCaptured(final Bitmap bitmap, final Object obj) {
                        // This listener always restores the scale and ends the capture, since the
                        // photo listener leaves these to it whenever a frame was requested.
                        if (scaleSupported) {
                            Logger.debug(TAG, "Set preview size scale to " + previewScale + " after capture frame.");
                            updatePreviewSurfaceSize(previewScale);
                            previewScaled = false;
                        }

                        for (int i = 0; i < captureCallbacks.size(); i++) {
                            captureCallbacks.get(i).onCaptureEnd();
                        }

                        // Same rotation and crop rules as the photo listener, applied to the frame
                        // bitmap.
                        int orientation = orientationMode == OrientationModeEnum.ORIENTATION_AUTO ? 0 : (
                                (getDeviceOrientation() + 360) % 360);
                        RectF previewRect = vLayout.getDisplayRectOnSurface();
                        final RectF imageRect;
                        if (deviceOrientation == 0
                                || deviceOrientation == 180) {
                            imageRect = new RectF(previewRect.left, previewRect.top, previewRect.right,
                                    previewRect.bottom);
                        } else {
                            imageRect = new RectF(previewRect.top, previewRect.left, previewRect.bottom,
                                    previewRect.right);
                        }
                        final Bitmap argbData = BitmapUtils.scale(BitmapUtils.rotate(bitmap, orientation, true),
                                newWidth, newHeight, true);
                        final FaceData faceDataCapture;
                        if (obj != null && obj instanceof PreviewFrameData) {
                            PreviewFrameData mData = (PreviewFrameData) obj;
                            FaceData fd = mData.faceData;
                            if (fd != null) {
                                FaceData cuttedFaceData = fd.copy();
                                int left = (int) (cuttedFaceData.getDetectWidth() * imageRect.left);
                                int right = (int) (cuttedFaceData.getDetectWidth() * imageRect.right);
                                int top = (int) (cuttedFaceData.getDetectHeight() * imageRect.top);
                                int bottom = (int) (cuttedFaceData.getDetectHeight() * imageRect.bottom);

                                MTFaceUtils.cutFaceData(cuttedFaceData, new Rect(left, top, right, bottom));
                                faceDataCapture = cuttedFaceData;
                            } else {
                                faceDataCapture = null;
                            }
                        } else {
                            faceDataCapture = null;
                        }
                        // Frame results reach the main thread in the same order as photo results:
                        // plain first, then with face data.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                captureCallbackHolder.onFrameCaptured(argbData, deviceOrientation);
                                captureCallbackHolder.onFrameCapturedWithFace(argbData, deviceOrientation,
                                        faceDataCapture);
                            }
                        });
                    }
                };
            }

            // A null listener means that output was not requested; size is null when no resize is
            // needed or it is not supported.
            renderer.capture(photoCallback, frameCallback, false,
                    orientationMode == OrientationModeEnum.ORIENTATION_AUTO ? 1 : 0, size);
        }
    }

    /**
     * Set the filters applied to each frame, in order.
     * An empty array is ignored.
     *
     * @param textureModifier the filters
     */
    public void setFilters(@NonNull FrameFilter... textureModifier) {
        // The new filter list counts as changed when its length differs or any element differs by
        // reference; an identical list keeps the cached activeFilters.
        if (textureModifier.length != 0) {
            if (this.filters != null) {
                if (filters.length == textureModifier.length) {
                    for (int i = 0; i < filters.length; i++) {
                        if (filters[i] != textureModifier[i]) {
                            filtersChanged = true;
                            break;
                        }
                    }
                } else {
                    filtersChanged = true;
                }
            } else {
                filtersChanged = true;
            }
            // The array is stored even when nothing changed; activeFilters is rebuilt on the next
            // render only if filtersChanged was set.
            this.filters = textureModifier;
        }
    }

    /**
     * Receives captured bitmaps and face data on the main thread.
     */
    public abstract static class CaptureCallback {
        /**
         * Every method defaults to doing nothing, so subclasses override only what they need; each
         * capture calls the plain and the with-face variant in turn.
         */
        protected void onPhotoCaptured(@Nullable Bitmap bitmap, int orientation) {
        }

        protected void onPhotoCapturedWithFace(@Nullable Bitmap bitmap, int orientation,
                                               @Nullable FaceData faceData) {
        }

        protected void onFrameCaptured(@Nullable Bitmap bitmap, int orientation) {
        }

        protected void onFrameCapturedWithFace(@Nullable Bitmap bitmap, int orientation,
                                               @Nullable FaceData faceData) {
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public boolean addCaptureCallback(CaptureStateListener listener) {
        // Duplicates are detected with contains, and both a null listener and a duplicate return
        // false without adding.
        if (listener == null ||
                captureCallbacks.contains(listener)) {
            return false;
        }
        return captureCallbacks.add(listener);
    }

    @AnyThread
    public boolean addPreviewStateListener(PreviewStateListener listener) {
        // Same null and duplicate rules as addCaptureCallback, on a copy-on-write list that may be
        // iterated during the add.
        if (listener == null ||
                frameCallbacks.contains(listener)) {
            return false;
        }
        return frameCallbacks.add(listener);
    }

    @AnyThread
    public boolean addImageDataListener(ImageDataListener listener) {
        // Same null and duplicate rules; the list is read in createFrameResult for each processed
        // frame.
        if (listener == null ||
                imageCallbacks.contains(listener)) {
            return false;
        }
        return imageCallbacks.add(listener);
    }

    @AnyThread
    public boolean addSurfaceListener(SurfaceListener listener) {
        // Same null and duplicate rules; the list is read when the surface texture is created or
        // destroyed.
        if (listener == null ||
                surfaceCallbacks.contains(listener)) {
            return false;
        }
        return surfaceCallbacks.add(listener);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public boolean addFrameResultListener(FrameResultListener listener) {
        // Same null and duplicate rules; the list is read for every rendered texture.
        if (listener == null ||
                resultCallbacks.contains(listener)) {
            return false;
        }
        return resultCallbacks.add(listener);
    }

    @WorkerThread
    protected void releasePreview() {
        if (textureIds != null) {
            // Deletes both texture ids in one call, then nulls the array so a second pause deletes
            // nothing.
            GLES20.glDeleteTextures(2, textureIds, 0);
            textureIds = null;
        }
        textureWidth = 0;
        textureHeight = 0;
        // Stop listeners run after the textures are freed, on the GL thread from onGLPause.
        for (int i = 0; i < frameCallbacks.size(); i++) {
            frameCallbacks.get(i).onPreviewStop();
        }
    }

    //用于回调帧率
    private FrameTimeListener fpsListener;

    /**
     * Scale the preview texture in terms of size but not the aspect ratio.
     *
     * @param scale the scale applied to the preview size
     */
    @MainThread
    public void setPreviewScale(float scale) {
        // Stored first so later captures restore the surface to this scale, then applied right
        // away when camera info and the renderer exist.
        previewScale = scale;
        updatePreviewSurfaceSize(scale);
    }

    @Override
    protected void onDisplayRectChanged(@NonNull Rect containerSize, @NonNull Rect cameraSize) {
        super.onDisplayRectChanged(containerSize, cameraSize);
        MTCameraLayout viewFinder = getCameraLayout();
        if (viewFinder != null) {
            RectF displayRect = viewFinder.getDisplayRectOnSurface();
            // Same handling as onSurfaceRectChanged: the renderer always receives the layout's
            // latest display rectangle.
            renderer.setDisplayRect(displayRect);
        }
    }

    @WorkerThread
    protected void notifySurfaceDestroyed(@NonNull final SurfaceTexture surface) {
        // Detaching from the camera is posted to the main thread, while the surface listeners run
        // at once on the current thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MTCameraPreviewManager.this.getCamera().detachSurfaceTexture(surface);
            }
        });

        for (int i = 0; i < surfaceCallbacks.size(); i++) {
            surfaceCallbacks.get(i).onSurfaceDestroyed(surface);
        }
    }

    @Override
    protected void onStart(@NonNull CameraHost context) {
        super.onStart(context);
        if (renderer != null) {
            // Skipped when the renderer has not been created.
            renderer.onStart();
        }
    }

    /**
     * Set up fallback filters. The last enabled one decides after which active filter
     * the main frame is drawn.
     *
     * @param fallbackFilters the fallback filters, in calling order.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setFallbackFilters(FrameFilter... fallbackFilters) {
        // A null or empty argument resets the draw position to before the first filter at once;
        // otherwise the new array is stored and the position is recomputed on the next render.
        if (fallbackFilters == null || fallbackFilters.length == 0) {
            primaryFilterIndex = -2;
        } else {
            // Always recomputed: earlier entries or their enabled state may differ even when the
            // last element is the same, and a pending recompute must not be cancelled.
            indexDirty = true;
            this.fallbackFilters = fallbackFilters;
        }
    }

    /**
     * Get the current process orientation.
     *
     * @return the process orientation.
     */
    public int getOrientation() {
        // Holds the value from the last updateOrientation, 0 before any update.
        return orientation;
    }

    @Override
    protected void onDeviceOrientationChanged(int rotating) {
        super.onDeviceOrientationChanged(rotating);
        // Each device rotation recomputes the process orientation; in a fixed mode the result does
        // not change.
        updateOrientation();
    }

    /**
     * Get the current surface texture size.
     *
     * @return the surface texture size.
     */
    @NonNull
    public MTCamera.Size getPreviewSize() {
        // Holds the last size pushed by updatePreviewSurfaceSize; it is null before the first push
        // and after onCameraPrepared resets it.
        return previewSize;
    }

    @Override
    protected void onCameraClosed(@NonNull MTCamera camera) {
        super.onCameraClosed(camera);
        // Needs the renderer built in onCreate.
        renderer.onCameraClosed();
    }

    @NonNull
    public GLPreviewAdapter getRenderer() {
        // Holds the adapter built in onCreate.
        return renderer;
    }

    @Override
    protected void onDestroy(@NonNull CameraHost context) {
        super.onDestroy(context);
        if (renderer != null) {
            // The renderer is destroyed before the filter lists and the volume controller are
            // released.
            renderer.onDestroy();
        }
        releaseFilters();
        volumeController.release();
    }

    public void markFiltersDirty() {
        // Forces refreshFilters to rebuild activeFilters on the next render, which is needed after
        // a filter's enabled state changes.
        filtersChanged = true;
    }
}
