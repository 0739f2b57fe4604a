package com.renvozo.library.camera.component.focusmanager;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.view.MotionEvent;

import com.renvozo.core.types.FaceData;
import com.renvozo.library.camera.CameraComponent;
import com.renvozo.library.camera.CameraContainer;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.facedetection.MTFaceDetectionManager;
import com.renvozo.library.camera.component.focusmanager.detector.FocusDetector;
import com.renvozo.library.camera.component.focusmanager.detector.FocusPauseDetector;
import com.renvozo.library.camera.util.CameraLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 相机对焦管理器
 * <p>
 * 该组件集成了以下功能
 * {@link Action#FOCUS_ONLY}
 * {@link Action#METERING_ONLY}
 * {@link Action#FOCUS_AND_METERING}
 * <p>
 * <p>
 * 1.可对人脸进行对焦和测光
 * 人脸
 * <p>
 * <p>
 * <p>
 * 2.触摸对焦和测光
 * 用户手指 触摸屏幕
 * {@link MTCameraFocusManager.Builder#setTouchAction(MTCameraFocusManager.Action, boolean)}
 * {@link MTCameraFocusManager.Builder#setFocusLockDelay(long)}
 * {@link #setFocusLockDelay(long)}
 * <p>
 * <p>
 * 3.预览时进行对焦和测光
 * 程序
 * {@link MTCameraFocusManager.Builder#setPreviewAction(MTCameraFocusManager.Action, boolean)}
 * {@link #setFocusOnPreviewReady(boolean)}
 * {@link #isFocusOnPreviewReady()}
 */
public class MTCameraFocusManager extends CameraComponent implements Handler.Callback, FocusPauseDetector.Callback {

    private static final String TAG = "MTCameraFocusManager";

    /**
     * Priority for preview ready action
     */
    private static final int PRIORITY_PREVIEW = 1;
    /**
     * Priority when face lost
     */
    private static final int PRIORITY_FACE_LOST = 2;
    /**
     * Priority when auto focus on detected face
     */
    private static final int PRIORITY_FACE = 3;
    /**
     * Priority when user touch on preview frame
     */
    private static final int PRIORITY_TOUCH = 4;
    /**
     * Default lock focus time
     * <p>
     * {@link #unlockFocus()}
     */
    private static final long DEFAULT_FOCUS_LOCK_DELAY = 3000;
    /**
     * Default re-focus interval for single face
     */
    private static final long DEFAULT_FACE_FOCUS_INTERVAL = 3000;
    /**
     * Minimum face moving ratio for re-focus
     */
    private static final float FACE_MOVE_RATIO = 0.5f;
    /**
     * The message id for unlock focus
     * <p>
     * {@link #handleMessage(Message)}
     */
    private static final int MSG_UNLOCK_FOCUS = 23424;
    /**
     * The preview rectangle for input preview size
     */
    private final Rect previewRect = new Rect();
    /**
     * The display rectangle for input screen size
     */
    private final Rect displayRect = new Rect();
    /**
     * The focus view rectangle used for calling {@link FocusViewListener} method
     * <p>
     * it's width and height is the pixels of {@link #focusWidth} and {@link #focusHeight}
     * <p>
     * The center point of this rectangle is the final coordinate view position
     */
    private final Rect focusViewRect = new Rect();
    /**
     * Is auto focus enabled
     * can only be set by {@link #setAutoFocusEnabled(boolean)}
     */
    private boolean autoFocusEnabled = true;
    /**
     * The focus view callback for showing the focus view
     * <p>
     * {@link #focusViewId}
     */
    private FocusViewListener focusView;
    /**
     * The id used to find the focus view
     * <p>
     * {@link FocusViewListener}
     * {@link Builder#setFocusViewId(int)}
     */
    @IdRes
    private int focusViewId;
    /**
     * Width of the focus area and the focus view in pixels
     */
    private int focusWidth;
    /**
     * Height of the focus area and the focus view in pixels
     */
    private int focusHeight;
    /**
     * What should do at preview ready
     *
     * @see {@link #onPreviewReady()}
     */
    @NonNull
    private Action previewAction = Action.NONE;
    /**
     * Should focus view show when focus on preview
     */
    private boolean previewShowFocusView = true;
    /**
     * Whether the preview action is performed when the preview is ready
     * <p>
     * {@link #onPreviewReady()}
     */
    private boolean focusOnPreviewReady = true;
    /**
     * What should do on face detected
     *
     * @see {@link #onFaceLost()}
     * @see {@link #onFacesDetected(List)}
     */
    @NonNull
    private Action faceAction = Action.NONE;
    /**
     * Should focus view show when focus on face
     */
    private boolean faceShowFocusView = false;
    /**
     * The last face rectangle that was focused on
     */
    private final Rect lastFaceRect = new Rect();
    /**
     * What should do when tap to preview with finger
     * <p>
     * {@link #onTouch(MotionEvent, MotionEvent, boolean)}
     * <p>
     * {@link #touchEnabled}
     * {@link #touchShowFocusView}
     */
    @NonNull
    private Action touchAction = Action.FOCUS_AND_METERING;
    /**
     * Should focus view show when focus by finger touch
     * <p>
     * {@link #touchAction}
     * {@link #touchEnabled}
     */
    private boolean touchShowFocusView = true;
    /**
     * While locked, only focus requests with a priority not lower than the current one are performed
     *
     * @see {@link #autoFocus2(int, int, int, int, int, boolean, boolean, boolean)}
     */
    private final AtomicBoolean focusLocked = new AtomicBoolean(false);
    /**
     * How long focus stays locked after a touch focus
     * <p>
     * Default value is {@link #DEFAULT_FOCUS_LOCK_DELAY}
     *
     * @see {@link #focusLocked}
     * @see {@link #lockFocus(long)}
     * @see {@link #unlockFocus()}
     * @see {@link #handleMessage(Message)}
     * @see {@link Builder#setFocusLockDelay(long)}
     * @see {@link #setFocusLockDelay(long)}
     */
    private long focusLockDelay = DEFAULT_FOCUS_LOCK_DELAY;
    /**
     * Min time interval between two focus for face detected
     * <p>
     * Default value is {@link #DEFAULT_FACE_FOCUS_INTERVAL}
     *
     * @see {@link #onFacesDetected(List)}
     * @see {@link #onFaceLost()}
     * @see {@link Builder#setFaceFocusInterval(long)}
     * @see {@link #setFaceFocusInterval(long)}
     */
    private long faceFocusInterval = DEFAULT_FACE_FOCUS_INTERVAL;
    /**
     * If not enabled, touch focus will not be performed
     * {@link #setTouchEnabled(boolean)}
     * {@link #isTouchEnabled()}
     * {@link #onTouch(MotionEvent, MotionEvent, boolean)}
     */
    private boolean touchEnabled = true;
    /**
     * Last time on focus for a single face
     * <p>
     * {@link #onFacesDetected(List)}
     * {@link #onFaceLost()}
     */
    private long lastFaceFocusTime;
    /**
     * If {@link FocusViewListener} is in focusing state, {@link FocusViewListener#onFocusCanceled()} can only be called once
     */
    private boolean focusInProgress;
    /**
     * Focus point of preview frame, 0 represents the left/top of preview frame, 1 represents the right/bottom of preview frame.
     *
     * @see {@link #updateFocusPoint(int, int)}
     */
    private final PointF focusPoint = new PointF(0, 0);
    /**
     * Handles the delayed unlock message on the main thread
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Current working priority, if no priority higher than this, the action will not be performed
     * <p>
     * {@link #autoFocus2(int, int, int, int, int, boolean, boolean, boolean)}
     */
    private int currentPriority = 0;
    /**
     * Is showing focus view for current focus action
     * <p>
     * {@link #onAutoFocusCanceled(MTCamera)}
     * {@link #onAutoFocusStart(MTCamera)}
     */
    private boolean showFocusView;
    /**
     * Did focus has succeeded
     * <p>
     * {@link #onAutoFocusSuccess(MTCamera)}
     * {@link #onAutoFocusFailed(MTCamera)}
     */
    private boolean focusSucceeded;
    /**
     * While set, no focus on faces is performed
     */
    private boolean paused;
    /**
     * Reports when focusing on faces should pause and resume
     */
    private FocusDetector focusHelper;

    /**
     * Builder values are copied, so changing the builder afterwards has no effect here.
     * autoFocusEnabled and focusOnPreviewReady keep their defaults of true.
     */
    private MTCameraFocusManager(Builder builder) {
        focusViewId = builder.focusViewId;
        focusWidth = builder.focusWidth;
        focusHeight = builder.focusHeight;

        previewAction = builder.previewAction;
        previewShowFocusView = builder.previewShowFocusView;

        faceAction = builder.faceAction;
        faceShowFocusView = builder.faceShowFocusView;

        touchAction = builder.touchAction;
        touchShowFocusView = builder.touchShowFocusView;

        focusLockDelay = builder.focusLockDelay;
        faceFocusInterval = builder.faceFocusInterval;
    }

    /**
     * Some devices need a delay before focusing on preview ready
     */
    private int getFocusDelayForDevice() {
        // These board and manufacturer pairs get a 300 ms delay before the preview-ready focus;
        // every other device gets 0.
        if (("msm8916".equalsIgnoreCase(Build.BOARD) && "motorola".equalsIgnoreCase(Build.MANUFACTURER))
                || ("msm8994".equalsIgnoreCase(Build.BOARD) && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER))) {
            return 300;
        }
        return 0;
    }

    /**
     * Returns the inverse of the mapping from camera area coordinates (-1000 to 1000 on each axis)
     * to preview pixels, so the result maps preview pixels into area coordinates. Example, back
     * camera at orientation 0 with a 1080x1920 preview: (540, 960) maps to (0, 0) and (270, 480)
     * maps to (-500, -500). With the front camera the latter becomes (500, -500).
     */
    private Matrix buildFocusMatrix(boolean isFrontCamera, int displayOrientation, int previewWidth, int previewHeight) {
        Matrix reverseCameraDisplay = new Matrix();
        Matrix matrix = new Matrix();
        matrix.setScale(isFrontCamera ? -1f : 1f, 1f);
        matrix.postRotate(displayOrientation);
        // Scaling comes after the rotation, so previewWidth and previewHeight apply to the rotated
        // axes.
        matrix.postScale(previewWidth / 2000f, previewHeight / 2000f);
        matrix.postTranslate(previewWidth / 2f, previewHeight / 2f);
        matrix.invert(reverseCameraDisplay);
        return reverseCameraDisplay;
    }

    /**
     * The view rect is centred on (x, y) and sized from focusWidth and focusHeight, not from the
     * area passed to autoFocus2. Integer halving drops odd pixels, so a width of 101 gives a
     * 100-pixel rect.
     */
    private void updateFocusRect(int x, int y) {
        int halfWidth = focusWidth / 2;
        int halfHeight = focusHeight / 2;

        focusViewRect.left = x - halfWidth;
        focusViewRect.top = y - halfHeight;
        focusViewRect.right = x + halfWidth;
        focusViewRect.bottom = y + halfHeight;
    }

    /**
     * Stores the point as a fraction of displayRect, then rotates it by the display rotation about
     * (0.5, 0.5). At 90 degrees (0.25, 0.5) becomes (0.5, 0.25), and the centre stays (0.5, 0.5)
     * for any rotation.
     */
    private void updateFocusPoint(int x, int y) {
        float x1 = x - displayRect.left;
        float y1 = y - displayRect.top;
        float[] point = {x1 / displayRect.width(), y1 / displayRect.height()};
        int displayOrientationInt = getDisplayRotation();
        Matrix displayMatrix = new Matrix();
        displayMatrix.setRotate(displayOrientationInt, 0.5f, 0.5f);
        displayMatrix.mapPoints(point);
        focusPoint.set(point[0], point[1]);
    }

    /**
     * Removing the pending unlock before posting a new one means only the latest delay counts, so
     * repeated touches extend the lock. The unlock runs on the main looper through handleMessage.
     */
    private synchronized void lockFocus(long delay) {
        CameraLogger.debug(TAG, "Lock focus: " + delay);
        focusLocked.set(true);
        handler.removeMessages(MSG_UNLOCK_FOCUS);
        handler.sendEmptyMessageDelayed(MSG_UNLOCK_FOCUS, delay);
    }

    /**
     * Set action for focus on the center of the display when the preview is ready
     *
     * @param action         any values in {@link Action}
     * @param showFocusView  should call {@link FocusViewListener} to show focus view
     * @see {@link #previewAction}
     * @see {@link #previewShowFocusView}
     * @see {@link #focusOnPreviewReady}
     */
    public void setPreviewAction(Action action, boolean showFocusView) {
        this.previewAction = action;
        this.previewShowFocusView = showFocusView;
    }

    private void setFaceAction(@NonNull Action faceAction, boolean showFocusView) {
        this.faceAction = faceAction;
        this.faceShowFocusView = showFocusView;
    }

    @WorkerThread
    private void onFacesDetected(List<Rect> rects) {
        if (faceAction != Action.NONE && !paused) {
            final Rect face = rects.get(0);
            int dx = Math.abs(face.left - lastFaceRect.left);
            int dy = Math.abs(face.top - lastFaceRect.top);
            final long now = System.currentTimeMillis();
            // Example: if the last focused face was 200 pixels wide, its left edge must shift by
            // more than 100 pixels to count as moved.
            boolean reachMoveRatio = dx > lastFaceRect.width() * FACE_MOVE_RATIO || dy > lastFaceRect.height() * FACE_MOVE_RATIO;
            // lastFaceRect is empty before the first face focus and after each face loss, which
            // forces a refocus.
            boolean lastFaceEmpty = lastFaceRect.isEmpty();
            // && binds tighter than || below, so moving triggers a refocus only once the interval
            // has also passed. A currentPriority other than PRIORITY_FACE means a touch, preview
            // or face-lost request was accepted last, and that always allows an attempt here,
            // though autoFocus2 still refuses it while a touch focus is locked.
            boolean reachTimeRatio = now - lastFaceFocusTime > faceFocusInterval;
            // Refocus unless a face focus is current and, within the interval, neither the face moved far nor the focus failed
            if (currentPriority != PRIORITY_FACE || reachMoveRatio && reachTimeRatio || lastFaceEmpty
                    || reachTimeRatio && !isFocusSuccessful()) {
                postTask(new Runnable() {
                    @Override
                    public void run() {
                        int centerX = face.centerX();
                        int centerY = face.centerY();
                        boolean setFocusArea = faceAction == Action.FOCUS_ONLY || faceAction == Action.FOCUS_AND_METERING;
                        boolean setMeteringArea = faceAction == Action.METERING_ONLY || faceAction == Action.FOCUS_AND_METERING;
                        // Half the face size is passed as the area and autoFocus2 halves it again.
                        // A 200x200 face gets a 100x100 focus area and a 150x150 metering area.
                        if (autoFocus2(PRIORITY_FACE, centerX, centerY, face.width() / 2, face.height() / 2, setFocusArea, setMeteringArea, faceShowFocusView)) {
                            CameraLogger.debug(TAG, "Try to focus on face detected.");
                        }
                        // Recorded even when autoFocus2 refused the request, so a refusal also
                        // restarts the interval. The time was taken before posting, not when the
                        // task runs.
                        lastFaceRect.set(face);
                        lastFaceFocusTime = now;
                    }
                });
            }
        }
    }

    /**
     * Check current focus is success or not
     *
     * @return Whether or not current focus is success. It will return {@code false} if current focus is failed.
     */
    public boolean isFocusSuccessful() {
        return focusSucceeded;
    }

    /**
     * Builds focus and metering areas centred on the view point (x, y) and sends them to the
     * camera. Returns false before changing any state when there is no camera info, auto focus is
     * disabled or unsupported, or a lower priority arrives while focus is locked. It shares one
     * monitor with lockFocus, unlockFocus and handleMessage.
     */
    protected synchronized boolean autoFocus2(int priority, int x, int y, int width, int height, boolean setFocusArea, boolean setMeteringArea, boolean showFocusView) {
        MTCamera.CameraInfo config = getCameraInfo();
        MTCamera camera = getCamera();
        if (config == null) {
            return false;
        }
        if (!autoFocusEnabled || !camera.isAutoFocusSupported()) {
            return false;
        }
        // Priorities rise from preview 1 through face lost 2 and face 3 to touch 4. An equal or
        // higher priority passes even while locked, so a second touch replaces a locked touch
        // focus, and while unlocked any priority passes.
        if (priority < currentPriority && focusLocked.get()) {
            return false;
        }
        CameraLogger.debug(TAG, "autoFocus() called with: priority = [" + priority + "], viewX = [" + x +
                "], viewY = [" + y + "], width = [" + width + "], height = [" + height + "], setFocusArea = [" + setFocusArea +
                "], setMeteringArea = [" + setMeteringArea + "], showFocusView = [" + showFocusView + "]");
        // Every accepted request clears the lock; onTouch locks again only after autoFocus2
        // returns true.
        unlockFocus();
        // This is the only place currentPriority changes, so it keeps the last accepted priority
        // until the next accepted request.
        currentPriority = priority;
        if (showFocusView) {
            updateFocusRect(x, y);
        }
        this.showFocusView = showFocusView;
        // x and y share previewRect's coordinate space, and subtracting its origin gives
        // preview-relative pixels for the matrix below.
        int previewX = x - previewRect.left;
        int previewY = y - previewRect.top;
        // The reported focus point is relative to displayRect, not previewRect.
        updateFocusPoint(x, y);
        // Create focus rect
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        RectF focusRectF = new RectF();
        focusRectF.left = previewX - halfWidth;
        focusRectF.top = previewY - halfHeight;
        focusRectF.right = previewX + halfWidth;
        focusRectF.bottom = previewY + halfHeight;
        //Create metering rect
        RectF meteringRectF = new RectF();
        // The metering rect is 1.5 times the focus rect on each axis. A half width of 50 gives a
        // 100-pixel focus rect and a 150-pixel metering rect.
        meteringRectF.left = previewX - halfWidth * 1.5f;
        meteringRectF.top = previewY - halfHeight * 1.5f;
        meteringRectF.right = previewX + halfWidth * 1.5f;
        meteringRectF.bottom = previewY + halfHeight * 1.5f;

        Rect rect = new Rect();
        Rect meteringRect = new Rect();

        Matrix mTempMatrix = buildFocusMatrix(config.getFacing() == MTCamera.Facing.FRONT, config.getDisplayOrientation(),
                previewRect.width(), previewRect.height());
        mTempMatrix.mapRect(focusRectF);
        mTempMatrix.mapRect(meteringRectF);
        // round() moves each edge to the nearest integer.
        meteringRectF.round(meteringRect);
        focusRectF.round(rect);
        // Camera areas must lie within -1000..1000, so the focus rect is shifted back inside
        // without shrinking. Example: left -1100 and right -900 give deltaX 100, and the rect
        // becomes -1000 to -800.
        Rect sensorSizeRect = new Rect(-1000, -1000, 1000, 1000);
        int deltaX = 0;
        int deltaY = 0;
        if (rect.left < sensorSizeRect.left) {
            deltaX = sensorSizeRect.left - rect.left;
        } else if (rect.right > sensorSizeRect.right) {
            deltaX = sensorSizeRect.right - rect.right;
        }
        if (rect.top < sensorSizeRect.top) {
            deltaY = sensorSizeRect.top - rect.top;
        } else if (rect.bottom > sensorSizeRect.bottom) {
            deltaY = sensorSizeRect.bottom - rect.bottom;
        }
        rect.offset(deltaX, deltaY);

        if (meteringRect.left < sensorSizeRect.left) {
            deltaX = sensorSizeRect.left - meteringRect.left;
        } else if (meteringRect.right > sensorSizeRect.right) {
            deltaX = sensorSizeRect.right - meteringRect.right;
        }
        if (meteringRect.top < sensorSizeRect.top) {
            deltaY = sensorSizeRect.top - meteringRect.top;
        } else if (meteringRect.bottom > sensorSizeRect.bottom) {
            deltaY = sensorSizeRect.bottom - meteringRect.bottom;
        }
        meteringRect.offset(deltaX, deltaY);

        List<MTCamera.Area> focusList = null;
        if (setFocusArea) {
            focusList = new ArrayList<>();
            // Each list holds a single area with weight 1.
            focusList.add(new MTCamera.Area(1, rect));
        }

        List<MTCamera.Area> meteringList = null;
        if (setMeteringArea) {
            meteringList = new ArrayList<>();
            meteringList.add(new MTCamera.Area(1, meteringRect));
        }
        camera.autoFocus(focusList, meteringList);
        return true;
    }

    /**
     * Set how long focus stays locked after a touch focus
     *
     * @see {@link Builder#setFocusLockDelay(long)}
     */
    public void setFocusLockDelay(long focusLockDelay) {
        // Used by the next touch lock; a lock already scheduled keeps its delay.
        this.focusLockDelay = focusLockDelay;
    }

    /**
     * Set min interval for face focus
     *
     * @param faceFocusInterval min interval between two focus
     * @see {@link Builder#setFaceFocusInterval(long)}
     * @see {@link #faceFocusInterval}
     */
    public void setFaceFocusInterval(long faceFocusInterval) {
        this.faceFocusInterval = faceFocusInterval;
    }

    /**
     * Set action for focus when user tap the preview area
     *
     * @param action        any values in {@link Action}
     * @param showFocusView should call {@link FocusViewListener} to show focus view
     * @see {@link #touchAction}
     * @see {@link #touchShowFocusView}
     * @see {@link #touchEnabled}
     */
    public void setTouchAction(Action action, boolean showFocusView) {
        this.touchAction = action;
        this.touchShowFocusView = showFocusView;
    }

    /**
     * Set touch to preview is enabled or not
     *
     * @param enabled enable or disable
     * @see {@link #touchEnabled}
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * Check {@link #setFocusOnPreviewReady(boolean)}
     */
    public boolean isFocusOnPreviewReady() {
        return focusOnPreviewReady;
    }

    /**
     * Checked when the preview becomes ready; false skips the preview action even when one is set.
     */
    public void setFocusOnPreviewReady(boolean focusOnPreviewReady) {
        this.focusOnPreviewReady = focusOnPreviewReady;
    }

    /**
     * Tell whether auto focus is enabled or not
     *
     * @see {@link #setAutoFocusEnabled(boolean)}
     * @see {@link #autoFocusEnabled}
     */
    public boolean isAutoFocusEnabled() {
        return autoFocusEnabled;
    }

    /**
     * Enabled or disable auto focus, no any auto focus will be performed it is disabled.
     *
     * @param enabled enabled or disabled for auto focus
     * @see {@link #autoFocusEnabled}
     * @see {@link #autoFocus2(int, int, int, int, int, boolean, boolean, boolean)}
     */
    public void setAutoFocusEnabled(boolean enabled) {
        this.autoFocusEnabled = enabled;
    }

    /**
     * Tell wheather touch to focus is enabled or not
     *
     * @see {@link #touchEnabled}
     */
    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * Get time for focus lock in mills
     */
    public long getFocusLockDelay() {
        return focusLockDelay;
    }

    /**
     * Get face focus interval in mills
     */
    public long getFaceFocusInterval() {
        return faceFocusInterval;
    }

    /**
     * Get current focus point as percent
     *
     * @return the focus point, 0 represents the left/top of preview frame, 1 represents the right/bottom of preview frame.
     * @see {@link #focusPoint}
     * @see {@link #updateFocusPoint(int, int)}
     */
    @NonNull
    public PointF getFocusPoint() {
        // Returns the live object, which the next accepted focus overwrites. Copy it to keep a
        // value.
        return focusPoint;
    }

    @Override
    public synchronized boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UNLOCK_FOCUS:
                unlockFocus();
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }

    @Override
    protected void onPreviewRectChanged(@NonNull Rect previewViewRect, @NonNull Rect displayRect) {
        super.onPreviewRectChanged(previewViewRect, displayRect);
        // autoFocus2 makes its coordinates relative to this rect.
        previewRect.set(previewViewRect);
    }

    @Override
    protected void onCreate(@NonNull CameraContainer camera, @Nullable Bundle configs) {
        super.onCreate(camera, configs);
        // Face focusing needs MTFaceDetectionManager, and creation fails with a RuntimeException
        // without it. FocusPauseDetector is created only in this branch, so focusHelper stays null
        // otherwise.
        if (faceAction != Action.NONE) {
            MTFaceDetectionManager faceManager = findComponent(MTFaceDetectionManager.class);
            if (faceManager == null) {
                throw new RuntimeException("You must add MTFaceDetectionManager component to camera.");
            }
            faceManager.addFaceDetectionListener(new MTFaceDetectionManager.FaceDetectionListener() {

                private boolean facesDetected = false;

                @Override
                public void onFaceDetected(@Nullable FaceData facedata, @Nullable List<Rect> sensorRects, byte[] img, int imgWidth, int imgHeight, int imgOrient, boolean isMirror, MTCamera.Facing facing) {
                    // Any non-empty list counts as detection. An empty or null list counts as a
                    // loss only on the first frame after faces were seen, so onFaceLost runs once
                    // per loss.
                    if (sensorRects != null && !sensorRects.isEmpty()) {
                        facesDetected = true;
                        onFacesDetected(sensorRects);
                    } else if (facesDetected) {
                        facesDetected = false;
                        onFaceLost();
                    }
                }

                @Override
                public boolean isFaceDetectionRequired() {
                    return faceAction != Action.NONE;
                }
            });
            focusHelper = new FocusPauseDetector(getContext(), MTCameraFocusManager.this);
        }
    }

    @Override
    protected void onViewCreated(@NonNull CameraContainer camera, @NonNull MTCameraLayout cameraLayout, Bundle configs) {
        super.onViewCreated(camera, cameraLayout, configs);
        // focusView may be null, and every focus callback checks it before use. The cast throws
        // ClassCastException if the view does not implement FocusViewListener.
        focusView = (FocusViewListener) camera.findViewById(focusViewId);
    }

    @Override
    protected void onAutoFocusStart(@NonNull MTCamera camera) {
        super.onAutoFocusStart(camera);
        if (focusView != null && showFocusView) {
            CameraLogger.debug(TAG, "Callback FocusView.onAutoFocusStart()");
            // Marks that the view was shown, so onAutoFocusCanceled still reaches it after a later
            // request without a focus view clears showFocusView.
            focusInProgress = true;
            focusView.onFocusStart(focusViewRect);
        }
    }

    @Override
    protected void onAutoFocusSuccess(@NonNull MTCamera camera) {
        super.onAutoFocusSuccess(camera);
        // onFacesDetected reads this through isFocusSuccessful to retry a failed face focus once
        // the interval has passed.
        focusSucceeded = true;
        if (focusView != null && showFocusView) {
            CameraLogger.debug(TAG, "Callback FocusView.onAutoFocusSuccess()");
            focusView.onFocusSuccess(focusViewRect);
        }
    }

    @Override
    protected void onAutoFocusFailed(@NonNull MTCamera camera) {
        super.onAutoFocusFailed(camera);
        focusSucceeded = false;
        if (focusView != null && showFocusView) {
            CameraLogger.debug(TAG, "Callback FocusView.onAutoFocusFailed()");
            focusView.onFocusFailed(focusViewRect);
        }
    }

    @Override
    protected void onAutoFocusCanceled(@NonNull MTCamera camera) {
        super.onAutoFocusCanceled(camera);
        // Clearing focusInProgress keeps it from delivering the same cancel twice, but while
        // showFocusView stays set each cancel still reaches the view.
        if (focusView != null && (showFocusView || focusInProgress)) {
            focusInProgress = false;
            CameraLogger.debug(TAG, "Callback FocusView.onAutoFocusCanceled()");
            focusView.onFocusCanceled();
        }
    }

    @Override
    protected void onPreviewReady() {
        super.onPreviewReady();
        // Runs on the main looper after the device delay and focuses on the centre of displayRect
        // at the lowest priority, so a locked touch focus blocks it.
        if (previewAction != Action.NONE && focusOnPreviewReady) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int centerX = displayRect.centerX();
                    int centerY = displayRect.centerY();
                    boolean setFocusArea = previewAction == Action.FOCUS_ONLY || previewAction == Action.FOCUS_AND_METERING;
                    boolean setMeteringArea = previewAction == Action.METERING_ONLY || previewAction == Action.FOCUS_AND_METERING;
                    if (autoFocus2(PRIORITY_PREVIEW, centerX, centerY, focusWidth, focusHeight, setFocusArea, setMeteringArea, previewShowFocusView)) {
                        CameraLogger.debug(TAG, "Try to focus on preview ready.");
                    }
                }
            }, getFocusDelayForDevice());
        }
    }

    @WorkerThread
    private void onFaceLost() {
        postTask(new Runnable() {
            @Override
            public void run() {
                // Clearing the last face makes the next detection count as lastFaceEmpty and
                // refocus at once.
                lastFaceRect.setEmpty();

                CameraLogger.debug(TAG, "Try to focus on face lost.");
                if (!paused) {
                    int centerX = displayRect.centerX();
                    int centerY = displayRect.centerY();
                    long now = System.currentTimeMillis();
                    // This shares lastFaceFocusTime with face focusing, so losing a face within
                    // faceFocusInterval of the last face focus does not refocus on the centre.
                    if (now - lastFaceFocusTime > faceFocusInterval) {
                        CameraLogger.debug(TAG, "Try to focus on face lost.");
                        lastFaceFocusTime = now;
                        // Neither area is set and no focus view is shown; besides the camera call,
                        // only the priority and focus point change.
                        autoFocus2(PRIORITY_FACE_LOST, centerX, centerY, focusWidth, focusHeight, false, false, false);
                    }
                }
            }
        });
    }

    @Override
    protected void onDisplayRectChanged(@NonNull Rect screenRect, @NonNull Rect displayRect) {
        super.onDisplayRectChanged(screenRect, displayRect);
        // The field takes the screenRect argument. The displayRect parameter shadows the field and
        // is not stored.
        this.displayRect.set(screenRect);
    }

    @Override
    protected void onTouch(MotionEvent down, MotionEvent event, boolean isClick) {
        super.onTouch(down, event, isClick);
        if (touchAction != Action.NONE && touchEnabled && isClick) {
            // Coordinates come from the down event, not the release.
            int x = (int) down.getX();
            int y = (int) down.getY();
            boolean setFocusArea = touchAction == Action.FOCUS_ONLY || touchAction == Action.FOCUS_AND_METERING;
            boolean setMeteringArea = touchAction == Action.METERING_ONLY || touchAction == Action.FOCUS_AND_METERING;
            CameraLogger.debug(TAG, "Try to focus on touch.");
            if (autoFocus2(PRIORITY_TOUCH, x, y, focusWidth, focusHeight, setFocusArea, setMeteringArea, touchShowFocusView)) {
                // Focus is locked only when the request was accepted, so a refused touch never
                // blocks other focus requests.
                lockFocus(focusLockDelay);
            }
        }
    }

    private synchronized void unlockFocus() {
        if (focusLocked.get()) {
            CameraLogger.debug(TAG, "Unlock focus.");
            focusLocked.set(false);
        }
    }

    @Override
    public void onFocusPause() {
        // Only the face paths read paused; touch and preview focus ignore it.
        paused = true;
    }

    @Override
    public void onFocusResume() {
        paused = false;
    }

    @Override
    protected void onStart(@NonNull CameraContainer cameraProxy) {
        super.onStart(cameraProxy);
        if (null != focusHelper) {
            focusHelper.start();
        }
    }

    @Override
    protected void onStop(@NonNull CameraContainer cameraProxy) {
        super.onStop(cameraProxy);
        if (null != focusHelper) {
            focusHelper.stop();
        }
    }

    /**
     * The callback for {@link Action#FOCUS_AND_METERING} and {@link Action#FOCUS_ONLY} to show the focus view
     */
    public interface FocusViewListener {

        void onFocusStart(@NonNull Rect viewRect);

        void onFocusSuccess(@NonNull Rect viewRect);

        void onFocusCanceled();

        void onFocusFailed(@NonNull Rect viewRect);
    }

    /**
     * Camera focus action
     */
    public enum Action {
        NONE,                   // Do nothing
        FOCUS_ONLY,             // Set the focus area only
        METERING_ONLY,          // Set the metering area only
        FOCUS_AND_METERING      // Set both the focus and the metering area
    }

    public static class Builder {

        /**
         * The focus view id
         */
        @IdRes
        private int focusViewId;
        /**
         * Width of the focus area and the focus view in pixels
         */
        private int focusWidth;
        /**
         * Height of the focus area and the focus view in pixels
         */
        private int focusHeight;
        /**
         * What to do when the preview is ready
         */
        @NonNull
        private Action previewAction = Action.NONE;
        /**
         * show focus view
         */
        private boolean previewShowFocusView = true;
        /**
         * What camera preview will do when face detected
         */
        @NonNull
        private Action faceAction = Action.NONE;
        /**
         * Should show focus view when detected face
         */
        private boolean faceShowFocusView = false;
        /**
         * What user touch to camera preview will do
         */
        @NonNull
        private Action touchAction = Action.FOCUS_AND_METERING;
        /**
         * Should show focus view when user touched
         */
        private boolean touchShowFocusView = true;
        /**
         * How long focus stays locked after a touch focus, in mills
         */
        private long focusLockDelay = DEFAULT_FOCUS_LOCK_DELAY;
        /**
         * Min interval between face re-focus
         */
        private long faceFocusInterval = DEFAULT_FACE_FOCUS_INTERVAL;

        /**
         * The focus size is required and everything else has a default. Touch uses
         * FOCUS_AND_METERING with the view, preview and face use NONE, and the lock delay and face
         * interval are 3000 ms.
         */
        public Builder(int focusWidth, int focusHeight) {
            this.focusWidth = focusWidth;
            this.focusHeight = focusHeight;
        }

        private Builder setFaceAction(@NonNull Action action, boolean showFocusView) {
            this.faceAction = action;
            this.faceShowFocusView = showFocusView;
            return this;
        }

        /**
         * Set the id of the focus view
         *
         * @param focusViewId the id of the view implementing {@link FocusViewListener}
         */
        public Builder setFocusViewId(@IdRes int focusViewId) {
            this.focusViewId = focusViewId;
            return this;
        }

        /**
         * Set lock focus time in mills after a touch focus
         *
         * @see {@link #focusLockDelay}
         */
        public Builder setFocusLockDelay(long focusLockDelay) {
            this.focusLockDelay = focusLockDelay;
            return this;
        }

        public Builder setPreviewAction(Action action, boolean showFocusView) {
            this.previewAction = action;
            this.previewShowFocusView = showFocusView;
            return this;
        }

        public MTCameraFocusManager build() {
            return new MTCameraFocusManager(this);
        }

        /**
         * Set min interval for face focus
         *
         * @param faceFocusInterval min interval between two focus
         * @see {@link #faceFocusInterval}
         */
        public Builder setFaceFocusInterval(long faceFocusInterval) {
            this.faceFocusInterval = faceFocusInterval;
            return this;
        }

        public Builder setTouchAction(Action action, boolean showFocusView) {
            this.touchAction = action;
            this.touchShowFocusView = showFocusView;
            return this;
        }
    }
}
