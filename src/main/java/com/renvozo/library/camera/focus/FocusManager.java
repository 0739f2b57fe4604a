/*
 * Coordinates autofocus and metering for a camera at preview start and on touch, and reports focus
 * progress to an optional focus view found by id. Camera-state, display, orientation and gesture
 * callbacks feed in, and startAutoFocus and startMetering apply one priority rule: preview 1, face
 * lost 2, face 3, touch 4. A lower-priority request is refused only while the focus lock is set. A
 * touch focus sets that lock for focusLockDelay, and a delayed message on the main-looper handler
 * releases it. Small task classes read and write the package-private fields, such as focusRect,
 * focusStarted and faceRect.
 */
package com.renvozo.library.camera.focus;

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
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.view.MotionEvent;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCamera.CameraCallback;
import com.renvozo.library.camera.MTCamera.Size;
import com.renvozo.library.camera.node.NodesServer;
import com.renvozo.library.camera.node.callback.CameraControlCallbacks;
import com.renvozo.library.camera.node.callback.CameraStateCallbacks;
import com.renvozo.library.camera.node.callback.DisplayAware;
import com.renvozo.library.camera.node.callback.GestureCallbacks;
import com.renvozo.library.camera.node.callback.GestureNode;
import com.renvozo.library.camera.node.callback.LifecycleCallbacks;
import com.renvozo.library.camera.util.CameraLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FocusManager
        implements GestureNode, CameraStateCallbacks, GestureCallbacks, CameraControlCallbacks,
        DisplayAware, LifecycleCallbacks, Handler.Callback {
    /**
     * Message code shared by lockFocus, which sends it delayed, and handleMessage, which answers
     * it by unlocking.
     */
    private static final int MSG_UNLOCK_FOCUS = 23424;
    private static final String TAG = "MTCameraFocusManager";
    private NodesServer nodesServer;
    private boolean focusEnabled = true;
    /**
     * Set by lockFocus after a touch focus and cleared by unlockFocus. While it is true, requests
     * with a priority below focusPriority are refused.
     */
    private final AtomicBoolean focusLocked = new AtomicBoolean(false);
    /**
     * Wall-clock milliseconds of the last camera.autoFocus call made by startAutoFocus.
     */
    private long lastFocusTime;
    /**
     * Metering area copied from the display callback and passed unchanged to every autoFocus and
     * autoMetering call.
     */
    private final Rect meteringArea = new Rect();
    /**
     * Preview bounds in view pixels. Its center is the preview-ready focus point, and its origin
     * and size normalize points in mapToFocusPoint.
     */
    private final Rect previewRect = new Rect();
    /**
     * Indicator rectangle in view coordinates handed to the focus view callbacks. It is moved only
     * by requests that show the indicator.
     */
    final Rect focusRect = new Rect();
    private MTCamera camera;
    private CameraCallback cameraCallback;
    private boolean cameraSupportsFocus = true;
    private static final float FACE_MOVE_RATIO = 0.6f;
    private static final int PRIORITY_PREVIEW = 1;
    private static final int PRIORITY_FACE_LOST = 2;
    private static final int PRIORITY_FACE = 3;
    private static final int PRIORITY_TOUCH = 4;
    /**
     * Priority of the last request that reached the camera. startAutoFocus and sized startMetering
     * calls set it. It starts at 0, below every priority, so nothing is blocked before the first
     * request.
     */
    private int focusPriority = 0;
    /**
     * Size in view pixels of the focus square, which is also the width and height sent with each
     * focus or face metering request.
     */
    int focusWidth;
    int focusHeight;
    @NonNull
    private String focusMode = "NONE";
    FocusViewListener focusView;
    private boolean showFocusViewOnReady = true;
    private boolean autoFocusEnabled = true;
    private static final long DEFAULT_FOCUS_LOCK_DELAY = 3000;
    private static final long DEFAULT_METERING_HOLD_DELAY = 5000;
    private static final long FACE_LOST_DELAY = 1000;
    @NonNull
    String meteringMode = "NONE";
    private boolean meteringEnabled = false;
    final Rect faceRect = new Rect();
    /**
     * Time of the last face metering, written by MeteringTask. Long.MIN_VALUE means no face time
     * is recorded.
     */
    long faceTime = Long.MIN_VALUE;
    @NonNull
    private String touchMode = "FOCUS_AND_METERING";
    private boolean touchMetering = true;
    private boolean touchEnabled = true;
    private boolean focusInProgress;
    private boolean faceLost = false;
    /**
     * Stores whether the current focus request shows the indicator. The start, success and failure
     * tasks return early when it is false.
     */
    boolean showFocusView;
    private boolean meteringLocked;
    private int rotation;
    boolean focusSucceeded;
    boolean focusStarted;
    private long focusLockDelay = DEFAULT_FOCUS_LOCK_DELAY;
    private long meteringHoldDelay = DEFAULT_METERING_HOLD_DELAY;
    private final PointF focusPoint = new PointF(0.0f, 0.0f);
    /**
     * Handler on the main looper whose callback is this object. It carries the unlock message and
     * the posted reporting tasks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    @IdRes
    private int focusViewId;

    /**
     * This finger hook and the gesture hooks below do nothing and return false; onScrollEnded is
     * the only gesture that starts a focus.
     */
    @Override
    public boolean onMinorFingerUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean isTouchEnabled() {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onMajorScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public boolean onTap(MotionEvent motionEvent, MotionEvent motionEvent2) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onCancel(PointF point, MotionEvent motionEvent) {

    }

    @Override
    public boolean onLongPressUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent, MotionEvent motionEvent2, MotionEvent motionEvent3) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FocusModes {
        String MODE_NONE = "NONE";
        String MODE_FOCUS_ONLY = "FOCUS_ONLY";
        String MODE_METERING_ONLY = "METERING_ONLY";
        String MODE_FOCUS_AND_METERING = "FOCUS_AND_METERING";
    }

    /**
     * Copies the Builder settings. builder.focusModeEnabled is stored as showFocusViewOnReady,
     * which decides whether the preview-ready focus shows the indicator.
     */
    private FocusManager(Builder builder) {
        this.focusViewId = builder.focusViewId;
        this.focusWidth = builder.width;
        this.focusHeight = builder.height;
        this.focusMode = builder.focusMode;
        this.showFocusViewOnReady = builder.focusModeEnabled;
        this.meteringMode = builder.meteringMode;
        this.meteringEnabled = builder.meteringEnabled;
        this.touchMode = builder.touchMode;
        this.touchMetering = builder.touchMetering;
        this.focusLockDelay = builder.focusLockDelay;
        this.meteringHoldDelay = builder.meteringHoldDelay;
    }

    /**
     * Each rectangle is copied only when its flag is set, so one call can update either area
     * without clearing the other; Rect.set copies values rather than keeping the passed objects.
     */
    @Override
    public void onDisplayRectChanged(RectF displaySize, boolean setFocusArea, Rect focusArea,
                                     boolean setMeteringArea, Rect meteringAreaRect) {
        if (setFocusArea) {
            this.previewRect.set(focusArea);
        }
        if (setMeteringArea) {
            this.meteringArea.set(meteringAreaRect);
        }
    }

    /**
     * Shifts the point by the preview origin and divides by the preview size, so a point inside
     * the preview lands in 0..1, then rotates it by the stored orientation about the center.
     * Example: with previewRect 0,0,1000,2000, a tap at (250, 500) gives (0.25, 0.25), and a
     * 90-degree rotation turns that into (0.75, 0.25). An empty previewRect makes the float
     * division yield NaN or infinity.
     */
    private void mapToFocusPoint(int x, int y) {
        float focusX = x - previewRect.left;
        float focusY = y - previewRect.top;
        float[] floats = new float[]{focusX / previewRect.width(), focusY / previewRect.height()};

        int rotation = this.rotation;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, 0.5f, 0.5f);
        matrix.mapPoints(floats);
        focusPoint.set(floats[0], floats[1]);
    }

    @WorkerThread
    private void handleFaces(List<RectF> list) {
        if (FocusModes.MODE_NONE.equals(meteringMode)) {
            return;
        }
        RectF faceRect = list.get(0);
        int deltaX = (int) Math.abs(faceRect.left - this.faceRect.left);
        int deltaY = (int) Math.abs(faceRect.top - this.faceRect.top);
        long now = System.currentTimeMillis();
        boolean faceExceedThreshold = deltaX > focusWidth * FACE_MOVE_RATIO
                || deltaY > focusHeight * FACE_MOVE_RATIO;
        boolean previousFaceEmpty = this.faceRect.isEmpty();
        boolean exceedMeteringHoldDelay = now - lastFocusTime > meteringHoldDelay;
        boolean shouldMetering = focusPriority != PRIORITY_FACE
                || (faceExceedThreshold && exceedMeteringHoldDelay)
                || previousFaceEmpty
                || (focusInProgress && exceedMeteringHoldDelay);

        if (!shouldMetering) {
            return;
        }

        focusInProgress = false;

        Handler cameraHandler = camera.getCameraHandler();
        if (cameraHandler == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.log(TAG, "getCameraHandler is null!");
            }
            return;
        }
        cameraHandler.post(new MeteringTask(this, faceRect, now));
    }

    /**
     * Centers a focusWidth by focusHeight box on the point. Integer halving drops a pixel from odd
     * sizes: width 101 at x 500 gives left 450 and right 550.
     */
    private void updateFocusRect(int viewX, int viewY) {
        int halfWidth = focusWidth / 2;
        int halfHeight = focusHeight / 2;
        focusRect.left = viewX - halfWidth;
        focusRect.top = viewY - halfHeight;
        focusRect.right = viewX + halfWidth;
        focusRect.bottom = viewY + halfHeight;
    }

    /**
     * Removing a pending unlock before sending a new one restarts the timer. Repeated touches
     * therefore keep the lock until delay after the last touch, not the first.
     */
    private synchronized void lockFocus(long delay) {
        if (CameraLog.isEnabled()) {
            CameraLog.log(TAG, "Lock focus: " + delay);
        }
        focusLocked.set(true);
        handler.removeMessages(MSG_UNLOCK_FOCUS);
        handler.sendEmptyMessageDelayed(MSG_UNLOCK_FOCUS, delay);
    }

    @Override
    public void setNodesServer(NodesServer nodesServer) {
        this.nodesServer = nodesServer;
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }

    @Override
    public void onCameraIdle() {

    }

    /**
     * Returns 300 ms for two board and manufacturer pairs, matched case-insensitively, and 0 for
     * every other device.
     */
    private int getFocusDelayForDevice() {
        // Extra delay in ms before focusing at preview start on these boards
        boolean needDelay = ("msm8994".equalsIgnoreCase(Build.BOARD) && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER))
                || ("msm8916".equalsIgnoreCase(Build.BOARD) && "motorola".equalsIgnoreCase(Build.MANUFACTURER));

        return needDelay ? 300 : 0;
    }

    /**
     * The preview-start focus runs through PreviewReadyTask on the main looper after the device
     * delay. It is skipped entirely when focusMode is NONE or auto focus is turned off.
     */
    @Override
    public void onStartPreview() {
        if (FocusModes.MODE_NONE.equals(focusMode) || !autoFocusEnabled) {
            return;
        }
        handler.postDelayed(new PreviewReadyTask(this), getFocusDelayForDevice());
    }

    @Override
    public void onPreviewSizeChanged(@NonNull Size size) {

    }

    @Override
    public void onSizesChanged(@NonNull Size size, @NonNull Size size2) {

    }

    @Override
    public void onFlashModeChanged(CameraCallback cameraCallback) {
    }

    @Override
    public void onSceneModeChanged(String s) {

    }

    /**
     * This is the only place where camera and cameraCallback are captured. Until it runs,
     * cameraCallback is null, so both start methods return false before touching camera.
     */
    @Override
    public void onFlashModeApplied(@NonNull MTCamera camera, @NonNull CameraCallback cameraCallback) {
        this.camera = camera;
        this.cameraCallback = cameraCallback;
        if (this.camera.isFocusSupported()) {
            cameraSupportsFocus = true;
        } else {
            cameraSupportsFocus = false;
        }
    }

    @WorkerThread
    private void checkFaceLost() {
        if (focusInProgress) {
            return;
        }
        if (faceTime == Long.MIN_VALUE
                || System.currentTimeMillis() - faceTime < FACE_LOST_DELAY) {
            return;
        }

        // No face metered for FACE_LOST_DELAY: treat the face as lost
        faceTime = Long.MIN_VALUE;
        faceLost = false;

        Handler cameraHandler = camera.getCameraHandler();
        if (cameraHandler == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.log(TAG, "getCameraHandler is null!");
            }
            return;
        }
        cameraHandler.post(new FaceLostTask(this));
    }

    /**
     * Clears the lock only if it is set, so the log line appears once per real unlock. Both the
     * delayed message and every accepted startAutoFocus call reach this.
     */
    private synchronized void unlockFocus() {
        if (focusLocked.get()) {
            if (CameraLog.isEnabled()) {
                CameraLog.log(TAG, "Unlock focus.");
            }
            focusLocked.set(false);
        }
    }

    public void setFocusLockDelay(long delay) {
        this.focusLockDelay = delay;
    }

    /**
     * Takes effect at the next preview start. The boolean decides whether that preview-ready focus
     * shows the indicator.
     */
    public void setFocusMode(String mode, boolean focusViewEnabled) {
        this.focusMode = mode;
        this.showFocusViewOnReady = focusViewEnabled;
    }

    public void setAutoFocusEnabled(boolean enabled) {
        autoFocusEnabled = enabled;
    }

    /**
     * Focuses at the center of previewRect with the lowest priority and never locks, so any later
     * touch request replaces it.
     */
    @MainThread
    public void focusOnPreviewReady() {
        int centerX = previewRect.centerX();
        int centerY = previewRect.centerY();
        // The mode chooses the areas: FOCUS_ONLY sets only the focus area, METERING_ONLY only the
        // metering area, FOCUS_AND_METERING both, and any other value neither.
        boolean setFocusArea = FocusModes.MODE_FOCUS_ONLY.equals(focusMode)
                || FocusModes.MODE_FOCUS_AND_METERING.equals(focusMode);
        boolean setMeteringArea = FocusModes.MODE_METERING_ONLY.equals(focusMode)
                || FocusModes.MODE_FOCUS_AND_METERING.equals(focusMode);

        boolean doFocus = startAutoFocus(PRIORITY_PREVIEW, centerX, centerY, focusWidth, focusHeight,
                                         setFocusArea, setMeteringArea, showFocusViewOnReady);

        if (doFocus && CameraLog.isEnabled()) {
            CameraLog.log(TAG, "Try to focus on preview ready.");
        }
    }

    public void setMeteringMode(@NonNull String mode, boolean meteringAreaEnabled) {
        this.meteringMode = mode;
        this.meteringEnabled = meteringAreaEnabled;
    }

    public void setFocusEnabled(boolean focusEnabled) {
        this.focusEnabled = focusEnabled;
    }

    /**
     * Uses the same guard and priority rule as startAutoFocus and returns whether the request was
     * accepted. Only sized requests record their priority and clear meteringLocked. Example: while
     * a touch lock at priority 4 is active, a face request at 3 returns false; once the lock
     * expires, the same request goes through.
     */
    protected synchronized boolean startMetering(int priority, int viewX, int viewY,
                                                 int width, int height) {
        CameraCallback cameraCallback = this.cameraCallback;
        MTCamera camera = this.camera;
        if (cameraCallback == null || !focusEnabled || !camera.isOpened()) {
            return false;
        }

        // The request is refused only when both conditions hold: its priority is below the last
        // one and the lock is set. Equal or higher priority, or no lock, always passes.
        if (!(priority < focusPriority && focusLocked.get())) {

            // Only when both width and height are 0; a request with width 0 and height 5 takes the
            // sized branch.
            if (width == 0 && height == 0) {
                if (meteringLocked) {
                    return true;
                }
                meteringLocked = true;
                camera.autoMetering(viewX,
                                    viewY,
                                    meteringArea,
                                    width,
                                    height,
                                    true);
                if (CameraLog.isEnabled()) {
                    CameraLog.log(TAG, "autoMetering null");
                }
            } else {
                meteringLocked = false;
                if (CameraLog.isEnabled()) {
                    CameraLog.log(TAG, "autoMetering ");
                }
                focusPriority = priority;
                camera.autoMetering(viewX,
                                    viewY,
                                    meteringArea,
                                    width,
                                    height,
                                    false);
            }
            return true;
        }

        return false;
    }

    /**
     * An accepted request ends any lock, takes over focusPriority, moves focusRect if the
     * indicator is shown, updates focusPoint, calls the camera and stamps lastFocusTime. It does
     * not lock on its own; onScrollEnded locks after a true result.
     */
    protected synchronized boolean startAutoFocus(
            int priority, int viewX, int viewY, int width,
            int height, boolean setFocusArea, boolean setMeteringArea, boolean showFocusView) {
        CameraCallback cameraCallback = this.cameraCallback;
        MTCamera camera = this.camera;
        if (cameraCallback == null || !focusEnabled || !camera.isOpened()) {
            return false;
        }

        if (!(priority < focusPriority && focusLocked.get())) {
            if (CameraLog.isEnabled()) {
                CameraLog.log(TAG, "autoFocus() called with: priority = [" + priority + "], viewX = [" + viewX
                      + "], viewY = [" + viewY + "], width = [" + width + "], height = [" + height
                      + "], setFocusArea = [" + setFocusArea + "], setMeteringArea = ["
                      + setMeteringArea + "], showFocusView = [" + showFocusView + "]");
            }

            // Any accepted request ends the previous lock at once. A pending unlock message stays
            // queued and later finds nothing to clear, or clears a newer lock early if one has
            // been set since.
            unlockFocus();

            focusPriority = priority;

            // When the indicator is hidden, focusRect keeps its old position. The flag is still
            // stored so the reporting tasks skip the view.
            if (showFocusView) {
                updateFocusRect(viewX, viewY);
            }
            this.showFocusView = showFocusView;

            mapToFocusPoint(viewX, viewY);

            camera.autoFocus(viewX,
                             viewY,
                             meteringArea,
                             width,
                             height,
                             setFocusArea,
                             setMeteringArea);

            lastFocusTime = System.currentTimeMillis();
            focusInProgress = true;

            return true;
        }

        return false;
    }

    @Override
    public void onStopPreview() {

    }

    @Override
    public void onFocusModeChanged(String s) {

    }

    @Override
    public void onSaveInstanceState(com.renvozo.library.camera.CameraContainer node, Bundle bundle) {

    }

    @Override
    public void onScaleChanged(float v) {

    }

    /**
     * The touch focus path runs only when touchMode is not NONE, touch is enabled and
     * touchedOnCenter is true. It focuses at touch priority on the point where the gesture ended,
     * using the same mode-to-area mapping as the preview-ready focus, with touchMetering passed as
     * the showFocusView argument. An accepted request then locks focus for focusLockDelay.
     */
    @Override
    public void onScrollEnded(MotionEvent motionEvent, MotionEvent motionEvent2, boolean touchedOnCenter) {
        boolean touchFocusEnabled = !FocusModes.MODE_NONE.equals(touchMode) && touchEnabled;
        if (!touchFocusEnabled || !touchedOnCenter) {
            return;
        }

        int viewX = (int) motionEvent.getX();
        int viewY = (int) motionEvent.getY();
        boolean setFocusArea = FocusModes.MODE_FOCUS_ONLY.equals(touchMode)
                || FocusModes.MODE_FOCUS_AND_METERING.equals(touchMode);
        boolean setMeteringArea = FocusModes.MODE_METERING_ONLY.equals(touchMode)
                || FocusModes.MODE_FOCUS_AND_METERING.equals(touchMode);

        // This is logged before the request is checked, so the line also appears when
        // startAutoFocus refuses the touch.
        if (CameraLog.isEnabled()) {
            CameraLog.log(TAG, "Try to focus on touch.");
        }

        boolean doFocus = startAutoFocus(PRIORITY_TOUCH, viewX, viewY, focusWidth, focusHeight,
                                         setFocusArea, setMeteringArea, touchMetering);
        if (doFocus) {
            lockFocus(focusLockDelay);
        }
    }

    /**
     * The stored degrees feed mapToFocusPoint on the next request; a focusPoint that was already
     * mapped is not recomputed.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        this.rotation = orientation;
    }

    @Override
    public void onDisplayRotationChanged(int rotation) {

    }

    /**
     * Finds the indicator by focusViewId and casts it. If the lookup yields null, the four
     * reporting tasks treat it as no view attached.
     */
    @Override
    public void onViewCreated(@NonNull com.renvozo.library.camera.CameraContainer node, Bundle bundle) {
        focusView = (FocusViewListener) node.findViewById(focusViewId);
    }

    @Override
    public void onTakePicture() {

    }

    @Override
    public void onCaptureDone() {

    }

    @Override
    public void onFocusStart() {

    }

    @Override
    public void onFocusEnd() {

    }

    @Override
    public void onFocusLocked() {

    }

    @Override
    public void onFocusCancel() {

    }

    public void setTouchMode(@NonNull String mode, boolean meteringAreaEnabled) {
        this.touchMode = mode;
        this.touchMetering = meteringAreaEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public void onStart(com.renvozo.library.camera.CameraContainer node) {

    }

    @Override
    public void onResume(com.renvozo.library.camera.CameraContainer node) {

    }

    @Override
    public void onPause(com.renvozo.library.camera.CameraContainer node) {

    }

    @Override
    public void onStop(com.renvozo.library.camera.CameraContainer node) {

    }

    @Override
    public void onDestroy(com.renvozo.library.camera.CameraContainer node) {

    }

    @Override
    public void onCreate(com.renvozo.library.camera.CameraContainer node, Bundle bundle) {

    }

    @Override
    public void onOpened(@NonNull MTCamera camera) {
        handler.post(new AutoFocusFailedTask(this));
    }

    @Override
    public void onClosed(@NonNull MTCamera camera) {
        handler.post(new AutoFocusStartTask(this));
    }

    @Override
    public void onConfigured(@NonNull MTCamera camera) {
        handler.post(new AutoFocusCancelTask(this));
    }

    @Override
    public void onError(@NonNull MTCamera camera) {
        handler.post(new AutoFocusSuccessTask(this));
    }

    /**
     * Synchronized like lockFocus and unlockFocus, so an unlock cannot interleave with a lock.
     * Returning false lets the Handler's own handleMessage also run.
     */
    @Override
    public synchronized boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UNLOCK_FOCUS:
                unlockFocus();
                break;
        }
        return false;
    }

    @Override
    public void onReset() {

    }

    /**
     * Returns the field itself, so the caller sees it change with each accepted focus request.
     */
    @NonNull
    public PointF getFocusPoint() {
        return focusPoint;
    }

    public void setMeteringHoldDelay(long delay) {
        this.meteringHoldDelay = delay;
    }

    public long getFocusLockDelay() {
        return focusLockDelay;
    }

    public long getMeteringHoldDelay() {
        return meteringHoldDelay;
    }

    public boolean isFocusEnabled() {
        return focusEnabled;
    }

    /**
     * Reflects the last success or failure task that ran; it stays false until one runs.
     */
    public boolean isFocusSucceeded() {
        return focusSucceeded;
    }

    public boolean isAutoFocusEnabled() {
        return autoFocusEnabled;
    }

    public boolean isTouchFocusEnabled() {
        return touchEnabled;
    }

    /**
     * Defaults are no preview focus mode, no metering mode, touch focus and metering with the
     * indicator shown, a 3000 ms lock and a 5000 ms metering hold. The size given to the
     * constructor becomes the focus square and request size.
     */
    public static class Builder {
        @IdRes
        private int focusViewId;
        private int width, height;
        @NonNull
        private String focusMode = FocusModes.MODE_NONE;
        private boolean focusModeEnabled = true;
        @NonNull
        private String meteringMode = FocusModes.MODE_NONE;
        private boolean meteringEnabled = false;
        @NonNull
        private String touchMode = FocusModes.MODE_FOCUS_AND_METERING;
        private boolean touchMetering = true;
        private long focusLockDelay = DEFAULT_FOCUS_LOCK_DELAY;
        private long meteringHoldDelay = DEFAULT_METERING_HOLD_DELAY;

        public Builder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Builder setFocusViewId(@IdRes int id) {
            this.focusViewId = id;
            return this;
        }

        public Builder setFocusLockDelay(long ms) {
            focusLockDelay = ms;
            return this;
        }

        public Builder setMeteringHoldDelay(long ms) {
            meteringHoldDelay = ms;
            return this;
        }

        public Builder setFocusMode(String focusMode, boolean enabled) {
            this.focusMode = focusMode;
            this.focusModeEnabled = enabled;
            return this;
        }

        public Builder setMeteringMode(@NonNull String mode, boolean meteringAreaEnabled) {
            this.meteringMode = mode;
            this.meteringEnabled = meteringAreaEnabled;
            return this;
        }

        public Builder setTouchMode(@NonNull String mode, boolean meteringAreaEnabled) {
            this.touchMode = mode;
            this.touchMetering = meteringAreaEnabled;
            return this;
        }

        public FocusManager build() {
            return new FocusManager(this);
        }
    }

    /**
     * Implemented by the view found in onViewCreated. Its callbacks come from tasks posted to the
     * main-looper handler, and each one except cancel receives the current focusRect.
     */
    public interface FocusViewListener {
        void onFocusStart(@NonNull Rect focusRect);

        void onFocusSuccess(@NonNull Rect focusRect);

        void onFocusFailed(@NonNull Rect focusRect);

        void onFocusCanceled();
    }
}
