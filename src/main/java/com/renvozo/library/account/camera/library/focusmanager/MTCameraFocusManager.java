/*
 * Steers camera auto-focus and metering from four request sources (preview ready, touch, detected
 * face, face lost), ranked by priority. Every request goes through autoFocus2, which refuses a
 * lower-priority request while a higher one holds the lock, converts the view point into the
 * camera's -1000..1000 area space and hands focus and metering area lists to the camera. An
 * accepted touch request locks focus for touchLockDelay, and a delayed message on the main-looper
 * handler clears the lock. Camera auto-focus callbacks pass the shared focusRect to a
 * FocusListener view found in onCreateView, gated by the showFocusView flag of the latest accepted
 * request.
 */
package com.renvozo.library.account.camera.library.focusmanager;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renvozo.library.account.camera.library.CameraContainer;
import com.renvozo.library.account.camera.library.ChatDbHelper;
import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraLayout;
import com.renvozo.library.account.camera.library.focusmanager.detector.AccountHelper;
import com.renvozo.library.account.camera.library.focusmanager.detector.FaceDetector;
import com.renvozo.library.account.camera.library.util.FeedbackSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MTCameraFocusManager extends ChatDbHelper implements Handler.Callback,
        FaceDetector.FocusStateListener {
    private static final String TAG = "MTCameraFocusManager";

    private static final int MSG_UNLOCK_FOCUS = 23424;
    private static final float HALF_SIZE_RATIO = 0.5f;
    /**
     * Higher numbers win: while focus is locked, autoFocus2 rejects any request whose priority is
     * below the one last accepted, so a locked touch (4) blocks face (3), face-lost (2) and
     * preview (1) requests until it unlocks.
     */
    private static final int PRIORITY_TOUCH = 4;
    private static final int PRIORITY_FACE_DETECTED = 3;
    private static final int PRIORITY_FACE_LOST = 2;
    private static final int PRIORITY_PREVIEW = 1;

    private static final long DEFAULT_FOCUS_LOCK_DELAY = 3000L;
    private static final long DEFAULT_FACE_LOCK_DELAY = 3000L;

    private boolean enabled = true;
    private AccountHelper lifecycleCallback;
    /**
     * Set only by lockFocus and cleared by unlockFocus; it matters only together with
     * focusPriority in the gate at the top of autoFocus2.
     */
    private final AtomicBoolean focusLocked = new AtomicBoolean(false);
    private final Rect viewRect = new Rect();
    private final Rect previewRect = new Rect();
    private final Rect focusRect = new Rect();
    private FocusListener focusListener;

    /**
     * Priority of the last accepted request; it starts at 0, below every priority constant, so the
     * first request is never blocked by it.
     */
    private int focusPriority = 0;
    @NonNull
    private Action focusAction = Action.NONE;
    private boolean focusShowView = true;
    private boolean focusOnPreviewReady = true;
    @NonNull
    private Action faceAction = Action.NONE;
    private boolean faceShowFocus = false;
    private final Rect faceRect = new Rect();
    @NonNull
    private Action touchAction = Action.FOCUS_AND_METERING;
    private boolean touchShowFocus = true;
    private boolean touchEnabled = true;
    private long touchLockDelay = DEFAULT_FOCUS_LOCK_DELAY;
    private long faceLockDelay = DEFAULT_FACE_LOCK_DELAY;

    /**
     * Time of the last face-driven focus in System.currentTimeMillis() terms; both face paths
     * compare it with faceLockDelay to rate-limit refocusing.
     */
    private long lastFaceFocusTime;
    private final PointF focusPoint = new PointF(0f, 0f);
    private boolean focusSucceeded;
    private boolean autoFocusStarted;
    private @IdRes int focusViewId;
    private boolean faceFocusPaused;
    /**
     * The showFocusView argument of the last accepted autoFocus2 call; the auto-focus callbacks
     * use it to decide whether the listener hears about this focus cycle.
     */
    private boolean showFocusView;

    /**
     * Unlock messages are delivered on the main looper, whichever thread called lockFocus.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * Copies every Builder field; enabled and focusOnPreviewReady keep their true defaults and
     * change only through their setters.
     */
    private MTCameraFocusManager(Builder builder) {
        focusViewId = builder.focusViewId;
        focusWidth = builder.focusWidth;
        focusHeight = builder.focusHeight;
        focusAction = builder.focusAction;
        focusShowView = builder.focusShowView;
        faceAction = builder.faceAction;
        faceShowFocus = builder.faceShowFocus;
        touchAction = builder.touchAction;
        touchShowFocus = builder.touchShowFocus;
        touchLockDelay = builder.touchLockDelay;
        faceLockDelay = builder.faceLockDelay;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    private int focusWidth;
    private int focusHeight;

    @Override
    protected void onCreate(@NonNull CameraContainer container, @Nullable Bundle savedInstanceState) {
        super.onCreate(container, savedInstanceState);
    }

    @Override
    protected void onCreateView(@NonNull CameraContainer container, @NonNull MTCameraLayout cameraLayout, Bundle savedInstanceState) {
        super.onCreateView(container, cameraLayout, savedInstanceState);
        // Each callback checks focusListener for null, so no matching view simply turns feedback
        // off; a found view that does not implement FocusListener throws ClassCastException at
        // this cast.
        focusListener = (FocusListener) container.findViewById(focusViewId);
    }

    @Override
    protected void onResume(@NonNull CameraContainer container) {
        super.onResume(container);
        // lifecycleCallback is started and stopped in step with onResume and onPause, and both
        // calls are skipped while it is null.
        if (lifecycleCallback != null) {
            lifecycleCallback.start();
        }
    }

    @Override
    protected void onPause(@NonNull CameraContainer container) {
        super.onPause(container);
        if (lifecycleCallback != null) {
            lifecycleCallback.stop();
        }
    }

    @Override
    public synchronized boolean handleMessage(Message msg) {
        if (msg.what == MSG_UNLOCK_FOCUS) {
            unlockFocus();
        }
        return false;
    }

    @Override
    protected void onAutoFocusStart(@NonNull MTCamera camera) {
        super.onAutoFocusStart(camera);
        if (focusListener != null && showFocusView) {
            FeedbackSettings.log(TAG, "Callback FocusView.onAutoFocusStart()");
            // Recorded so onAutoFocusCanceled still notifies the listener when a later request has
            // turned showFocusView off.
            autoFocusStarted = true;
            focusListener.onAutoFocusStart(focusRect);
        }
    }

    @Override
    protected void onAutoFocusSuccess(@NonNull MTCamera camera) {
        super.onAutoFocusSuccess(camera);
        // Recorded before the listener check so focusOnFaces can read the outcome even when no
        // focus view is shown.
        focusSucceeded = true;
        if (focusListener != null && showFocusView) {
            FeedbackSettings.log(TAG, "Callback FocusView.onAutoFocusSuccess()");
            focusListener.onAutoFocusSuccess(focusRect);
        }
    }

    @Override
    protected void onAutoFocusFailed(@NonNull MTCamera camera) {
        super.onAutoFocusFailed(camera);
        focusSucceeded = false;
        if (focusListener != null && showFocusView) {
            FeedbackSettings.log(TAG, "Callback FocusView.onAutoFocusFailed()");
            focusListener.onAutoFocusFailed(focusRect);
        }
    }

    @Override
    protected void onAutoFocusCanceled(@NonNull MTCamera camera) {
        super.onAutoFocusCanceled(camera);
        // Notifies when the current request shows the view or a start was reported earlier, so a
        // shown focus indicator is always told to go away; the flag is reset so only one cancel
        // follows each reported start.
        if (focusListener != null && (showFocusView || autoFocusStarted)) {
            autoFocusStarted = false;
            FeedbackSettings.log(TAG, "Callback FocusView.onAutoFocusCanceled()");
            focusListener.onAutoFocusCanceled();
        }
    }

    @Override
    protected void onViewRectChanged(@NonNull Rect viewRect, @NonNull Rect surfaceRectOfCamera) {
        super.onViewRectChanged(viewRect, surfaceRectOfCamera);
        // previewRect is what onPreviewReady, retryFocusOnFaceLost and updateFocusPoint use for
        // centring and normalising.
        this.previewRect.set(viewRect);
    }

    @Override
    protected void onPreviewRectChanged(@NonNull Rect viewRect, @NonNull Rect previewRect) {
        super.onPreviewRectChanged(viewRect, previewRect);
        // viewRect is the space autoFocus2 subtracts from the touch point and sizes
        // buildFocusMatrix with.
        this.viewRect.set(viewRect);
    }

    @Override
    protected void onPreviewReady() {
        super.onPreviewReady();
        // A preview-ready request is never followed by lockFocus, so any later request at any
        // priority may replace it.
        if (focusAction == Action.NONE || !focusOnPreviewReady) {
            return;
        }
        final int x = previewRect.centerX();
        final int y = previewRect.centerY();
        final boolean setFocusArea = focusAction == Action.FOCUS_ONLY || focusAction == Action.FOCUS_AND_METERING;
        final boolean setMeteringArea = focusAction == Action.METERING_ONLY || focusAction == Action.FOCUS_AND_METERING;
        if (autoFocus2(PRIORITY_PREVIEW, x, y, focusWidth, focusHeight, setFocusArea, setMeteringArea, focusShowView)) {
            FeedbackSettings.log(TAG, "Try to focus on preview ready.");
        }
    }

    @Override
    protected void onTouchFocus(MotionEvent event, MotionEvent event2, boolean isTouchConfirmationEvent) {
        super.onTouchFocus(event, event2, isTouchConfirmationEvent);
        // Only a confirmed touch triggers focus; the coordinates come from the first MotionEvent
        // and event2 is not read.
        if (touchAction == Action.NONE || !touchEnabled || !isTouchConfirmationEvent) {
            return;
        }
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final boolean setFocusArea = touchAction == Action.FOCUS_ONLY || touchAction == Action.FOCUS_AND_METERING;
        final boolean setMeteringArea = touchAction == Action.METERING_ONLY || touchAction == Action.FOCUS_AND_METERING;
        FeedbackSettings.log(TAG, "Try to focus on touch.");
        // The lock is taken only when autoFocus2 accepted the request; a rejected touch leaves any
        // existing lock and its timer unchanged.
        if (autoFocus2(PRIORITY_TOUCH, x, y, focusWidth, focusHeight, setFocusArea, setMeteringArea, touchShowFocus)) {
            lockFocus(touchLockDelay);
        }
    }

    @WorkerThread
    private void focusOnFaces(final List<Rect> detectedFaces) {
        if (faceAction == Action.NONE || faceFocusPaused) {
            return;
        }
        // Only the first face is used; detectedFaces must hold at least one rect, as get(0) throws
        // IndexOutOfBoundsException on an empty list.
        final Rect face = detectedFaces.get(0);
        final int leftDelta = Math.abs(face.left - faceRect.left);
        final int topDelta = Math.abs(face.top - faceRect.top);
        final long now = System.currentTimeMillis();
        // Movement is measured against half the previous face's size: with a stored face 200 wide,
        // the left edge must move more than 100 px to count, for example 80 px does not.
        final boolean movedSignificantly = leftDelta > faceRect.width() * HALF_SIZE_RATIO || topDelta > faceRect.height() * HALF_SIZE_RATIO;
        final boolean faceRectEmpty = faceRect.isEmpty();
        final boolean unlocked = now - lastFaceFocusTime > faceLockDelay;

        // Skips refocusing only when the last accepted request was face-driven, a face is stored,
        // and either the face stayed put or the lock delay has not passed, and, once the delay has
        // passed, the last focus succeeded. An empty faceRect, for instance the first face or one
        // after a face loss, always refocuses.
        if (focusPriority == PRIORITY_FACE_DETECTED && (!movedSignificantly || !unlocked) && !faceRectEmpty && (!unlocked || getFocusSucceeded())) {
            return;
        }

        // faceRect and lastFaceFocusTime are updated inside the runnable even when autoFocus2
        // rejects the request, so a rejected face still restarts the faceLockDelay window.
        post(new Runnable() {
            @Override
            public void run() {
                final int x = face.centerX();
                final int y = face.centerY();
                final boolean setFocusArea = faceAction == Action.FOCUS_ONLY || faceAction == Action.FOCUS_AND_METERING;
                final boolean setMeteringArea = faceAction == Action.METERING_ONLY || faceAction == Action.FOCUS_AND_METERING;
                // The face is focused with an area half its width and height, centred on the face,
                // instead of the configured focusWidth and focusHeight.
                if (autoFocus2(PRIORITY_FACE_DETECTED, x, y, face.width() / 2, face.height() / 2, setFocusArea, setMeteringArea, faceShowFocus)) {
                    FeedbackSettings.log(TAG, "Try to focus on face detected.");
                }
                faceRect.set(face);
                lastFaceFocusTime = now;
            }
        });
    }

    @WorkerThread
    private void retryFocusOnFaceLost() {
        post(new Runnable() {
            @Override
            public void run() {
                // Clearing faceRect first means the next detected face passes the faceRectEmpty
                // check in focusOnFaces and refocuses right away.
                faceRect.setEmpty();
                FeedbackSettings.log(TAG, "Try to focus on face lost.");
                if (faceFocusPaused) {
                    return;
                }
                final int x = previewRect.centerX();
                final int y = previewRect.centerY();
                final long now = System.currentTimeMillis();
                // Refocuses on the preview centre only after faceLockDelay has passed since the
                // last face focus, and restarts that window itself so repeated face losses are
                // spaced out too.
                final boolean faceLockTimeout = now - lastFaceFocusTime > faceLockDelay;
                if (faceLockTimeout) {
                    FeedbackSettings.log(TAG, "Try to focus on face lost.");
                    lastFaceFocusTime = now;
                    // Both area flags and the view flag are false, so the camera receives null for
                    // the focus and the metering lists and the focus view is not notified.
                    autoFocus2(PRIORITY_FACE_LOST, x, y, focusWidth, focusHeight, false, false, false);
                }
            }
        });
    }

    @NonNull
    public PointF getFocusPoint() {
        return focusPoint;
    }

    public long getTouchLockDelay() {
        return touchLockDelay;
    }

    public long getFaceLockDelay() {
        return faceLockDelay;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getFocusSucceeded() {
        return focusSucceeded;
    }

    public boolean getFocusOnPreviewReady() {
        return focusOnPreviewReady;
    }

    public boolean getTouchEnabled() {
        return touchEnabled;
    }

    /**
     * The focus area size is required in the constructor; face action defaults to NONE and can be
     * set only from inside this class, so face focus stays off unless changed here.
     */
    public static class Builder {
        private @IdRes
        int focusViewId;
        private @NonNull
        Action focusAction = Action.NONE;
        private boolean focusShowView = true;
        private @NonNull
        Action faceAction = Action.NONE;
        private boolean faceShowFocus = false;
        private @NonNull
        Action touchAction = Action.FOCUS_AND_METERING;
        private boolean touchShowFocus = true;
        private long touchLockDelay = DEFAULT_FOCUS_LOCK_DELAY;
        private long faceLockDelay = DEFAULT_FACE_LOCK_DELAY;
        private int focusWidth;
        private int focusHeight;

        public Builder(int focusWidth, int focusHeight) {
            this.focusWidth = focusWidth;
            this.focusHeight = focusHeight;
        }

        private Builder setFaceAction(@NonNull Action action, boolean showFocus) {
            this.faceAction = action;
            this.faceShowFocus = showFocus;
            return this;
        }

        /**
         * Each build returns a new manager that copies the current builder values, so one Builder
         * can produce several managers.
         */
        public MTCameraFocusManager build() {
            return new MTCameraFocusManager(this);
        }

        public Builder setFaceLockDelay(long faceLockDelay) {
            this.faceLockDelay = faceLockDelay;
            return this;
        }

        public Builder setTouchLockDelay(long touchLockDelay) {
            this.touchLockDelay = touchLockDelay;
            return this;
        }

        public Builder setTouchAction(@NonNull Action action, boolean showFocus) {
            this.touchAction = action;
            this.touchShowFocus = showFocus;
            return this;
        }

        public Builder setFocusViewId(@IdRes int focusViewId) {
            this.focusViewId = focusViewId;
            return this;
        }

        public Builder setFocusAction(Action focusAction, boolean showFocusView) {
            this.focusAction = focusAction;
            this.focusShowView = showFocusView;
            return this;
        }
    }

    public interface FocusListener {
        void onAutoFocusSuccess(@NonNull Rect focusRect);

        void onAutoFocusStart(@NonNull Rect focusRect);

        void onAutoFocusFailed(@NonNull Rect focusView);

        void onAutoFocusCanceled();
    }

    public enum Action {
        NONE, FOCUS_ONLY, METERING_ONLY, FOCUS_AND_METERING
    }

    private synchronized void lockFocus(long delay) {
        FeedbackSettings.log(TAG, "Lock focus: " + delay);
        focusLocked.set(true);
        // Removing the pending unlock first makes the newest delay win: two touches one second
        // apart with a 3000 ms delay unlock 3000 ms after the second touch.
        handler.removeMessages(MSG_UNLOCK_FOCUS);
        handler.sendEmptyMessageDelayed(MSG_UNLOCK_FOCUS, delay);
    }

    /**
     * Synchronized with autoFocus2 and lockFocus, so a delivered unlock message cannot interleave
     * with a request reading or setting the lock.
     */
    private synchronized void unlockFocus() {
        if (focusLocked.get()) {
            FeedbackSettings.log(TAG, "Unlock focus.");
            focusLocked.set(false);
        }
    }

    public void setFaceLockDelay(long faceLockDelay) {
        this.faceLockDelay = faceLockDelay;
    }

    public void setTouchAction(@NonNull Action action, boolean showFocus) {
        this.touchAction = action;
        this.touchShowFocus = showFocus;
    }

    public void setTouchLockDelay(long touchLockDelay) {
        this.touchLockDelay = touchLockDelay;
    }

    public void setFocusAction(Action action, boolean showFocusView) {
        this.focusAction = action;
        this.focusShowView = showFocusView;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFocusOnPreviewReady(boolean focusOnPreviewReady) {
        this.focusOnPreviewReady = focusOnPreviewReady;
    }

    private void setFaceAction(@NonNull Action action, boolean showFocus) {
        this.faceAction = action;
        this.faceShowFocus = showFocus;
    }

    @Override
    public void pauseFaceFocus() {
        faceFocusPaused = true;
    }

    @Override
    public void resumeFaceFocus() {
        faceFocusPaused = false;
    }

    /**
     * Sized by the configured focusWidth and focusHeight whatever area the request uses; for
     * example 200 by 100 at (500, 400) gives (400, 350, 600, 450), and an odd size loses one pixel
     * to integer division.
     */
    private void updateFocusRect(int x, int y) {
        int halfWidth = focusWidth / 2;
        int halfHeight = focusHeight / 2;

        focusRect.left = x - halfWidth;
        focusRect.top = y - halfHeight;
        focusRect.right = x + halfWidth;
        focusRect.bottom = y + halfHeight;
    }

    private void updateFocusPoint(int x, int y) {
        // Normalises the point to 0..1 within previewRect, e.g. a point a quarter of the way
        // across gives 0.25; an empty previewRect makes the divisions yield NaN or infinity.
        float[] point = new float[]{(x - previewRect.left) / (float) previewRect.width(),
                (y - previewRect.top) / (float) previewRect.height()};

        // Rotation is about the centre (0.5, 0.5); with 90 degrees the point (0.25, 0.5) maps to
        // (0.5, 0.25).
        int rotationDegrees = getRotation();
        Matrix matrix = new Matrix();
        matrix.setRotate(rotationDegrees, 0.5f, 0.5f);
        matrix.mapPoints(point);
        focusPoint.set(point[0], point[1]);
    }

    /**
     * 对传入的触控点View坐标系中的坐标进行聚焦(MeteringArea and FocusArea)
     *
     * @param priority        聚焦请求的优先级,取以下值之一:{@link #PRIORITY_TOUCH}, {@link #PRIORITY_FACE_DETECTED},
     *                        {@link #PRIORITY_FACE_LOST}, {@link #PRIORITY_PREVIEW}
     * @param x              New FocusArea or MeteringArea center x coord.
     * @param y              New FocusArea or MeteringArea center y coord.
     * @param widthOfArea    New FocusArea or MeteringArea width.
     * @param heightOfArea   New FocusArea or MeteringArea height.
     * @param setFocusArea   True to set a new FocusArea.
     * @param setMeteringArea True to set a new MeteringArea.
     * @param showFocusView  True to show the focus view.
     */
    protected synchronized boolean autoFocus2(int priority, int x, int y,
            int widthOfArea, int heightOfArea,
            boolean setFocusArea, boolean setMeteringArea,
            boolean showFocusView) {
        MTCamera.CameraInfo cameraInfo = getCameraInfo();
        MTCamera mtCamera = getCamera();

        // The priority test is grouped by && before ||, so priority only blocks a request while
        // focusLocked is set; once the lock expires any priority may take over.
        if (cameraInfo == null || !enabled || !mtCamera.isFocusAvailable() ||
                priority < this.focusPriority && focusLocked.get()) {
            return false;
        }
        FeedbackSettings.log(TAG, "autoFocus() called with: priority = [" + priority +
                "], viewX = [" + x + "], viewY = [" + y + "], width = [" +
                widthOfArea + "], height = [" + heightOfArea + "], setFocusArea = [" +
                setFocusArea + "], setMeteringArea = [" + setMeteringArea +
                "], showFocusView = [" + showFocusView + "]");

        // Each accepted request clears the lock and records its own priority; the touch path takes
        // the lock again right after this returns true.
        unlockFocus();
        focusPriority = priority;

        if (showFocusView) {
            updateFocusRect(x, y);
        }
        // Stored even when false, so the auto-focus callbacks stay silent for requests that do not
        // show the view.
        this.showFocusView = showFocusView;

        //当更新FocusRect,同时更新FocusPoint的值
        updateFocusPoint(x, y);
        // From here the point is relative to viewRect, the space that buildFocusMatrix is sized
        // for.
        x -= viewRect.left;
        y -= viewRect.top;

        int halfWidthOfFocusArea = widthOfArea / 2;
        int halfHeightOfFocusArea = heightOfArea / 2;

        // Create FocusArea and MeteringArea:
        RectF authenticFocusArea = new RectF();
        authenticFocusArea.left = x - halfWidthOfFocusArea;
        authenticFocusArea.top = y - halfHeightOfFocusArea;
        authenticFocusArea.right = x + halfWidthOfFocusArea;
        authenticFocusArea.bottom = y + halfHeightOfFocusArea;
        // The metering area shares the focus area's centre and is 1.5 times its size, so a 200 by
        // 100 focus area meters over 300 by 150.
        RectF authenticMeteringArea = new RectF();
        authenticMeteringArea.left = x - halfWidthOfFocusArea * 1.5f;
        authenticMeteringArea.top = y - halfHeightOfFocusArea * 1.5f;
        authenticMeteringArea.right = x + halfWidthOfFocusArea * 1.5f;
        authenticMeteringArea.bottom = y + halfHeightOfFocusArea * 1.5f;

        Rect finalFocusArea = new Rect();
        Rect finalMeteringArea = new Rect();

        // The inverse matrix maps view pixels into the camera's -1000..1000 area space, accounting
        // for front-camera mirroring and sensor orientation.
        Matrix matrix = buildFocusMatrix(cameraInfo.getFacing() == MTCamera.Facing.FRONT,
                cameraInfo.getOrientation(),
                viewRect.width(),
                viewRect.height());
        matrix.mapRect(authenticFocusArea);
        matrix.mapRect(authenticMeteringArea);

        // Rounding to integers happens before clamping, so the offsets below work on whole driver
        // units.
        authenticMeteringArea.round(finalMeteringArea);
        authenticFocusArea.round(finalFocusArea);

        // Make sure is within (-1000,1000):
        Rect validRect = new Rect(-1000, -1000, 1000, 1000);
        // Shifts the rectangle back inside the valid range without resizing it: left -1100, right
        // -900 gives offset +100 and a rectangle from -1000 to -800; one already inside gets
        // offset 0.
        int leftOffset = finalFocusArea.left < validRect.left ?
                validRect.left - finalFocusArea.left : finalFocusArea.right <= validRect.right ?
                0 : validRect.right - finalFocusArea.right;
        int topOffset = finalFocusArea.top < validRect.top ? validRect.top - finalFocusArea.top :
                finalFocusArea.bottom <= validRect.bottom ? 0 : validRect.bottom - finalFocusArea.bottom;

        finalFocusArea.offset(leftOffset, topOffset);
        leftOffset = finalMeteringArea.left < validRect.left ? validRect.left -
                finalMeteringArea.left : finalMeteringArea.right <= validRect.right ?
                0 : validRect.right - finalMeteringArea.right;
        topOffset = finalMeteringArea.top < validRect.top ? validRect.top -
                finalMeteringArea.top : finalMeteringArea.bottom <= validRect.bottom ?
                0 : validRect.bottom - finalMeteringArea.bottom;

        finalMeteringArea.offset(leftOffset, topOffset);

        // A null list is passed when an area is not wanted; each list holds one area with weight
        // 1.
        List<MTCamera.FocusArea> focusAreaList = null;
        if (setFocusArea) {
            focusAreaList = new ArrayList<MTCamera.FocusArea>();
            focusAreaList.add(new MTCamera.FocusArea(1, finalFocusArea));
        }

        List<MTCamera.FocusArea> meteringAreaList = null;
        if (setMeteringArea) {
            meteringAreaList = new ArrayList<MTCamera.FocusArea>();
            meteringAreaList.add(new MTCamera.FocusArea(1, finalMeteringArea));
        }

        // Always returns true from here, whether or not either area was requested.
        mtCamera.setFocusAndMeteringAreas(focusAreaList, meteringAreaList);

        return true;
    }

    /**
     * The forward matrix takes a driver coordinate to view pixels: mirror, rotate, scale 2000
     * units to the view size, then move the origin to the view centre.
     */
    private Matrix buildFocusMatrix(boolean mirror, int rotation, int width, int height) {
        Matrix matrixForward = new Matrix();
        Matrix matrixBackward = new Matrix();

        // Build forward matrix:
        matrixForward.setScale(mirror ? -1.f : 1.f, 1.f);
        matrixForward.postRotate(rotation);
        // For a 1000 by 2000 view with no mirror and rotation 0, driver (0, 0) lands at view (500,
        // 1000) and driver (500, 500) at (750, 1500).
        matrixForward.postScale(width / 2000.f, height / 2000.f);
        matrixForward.postTranslate(width / 2.f, height / 2.f);

        // Build backward matrix:
        matrixForward.invert(matrixBackward);
        return matrixBackward;
    }
}
