/*
 * Draws a round shutter button and turns touch, key and forwarded touch input into photo capture
 * or video recording callbacks. Each input source calls handlePressDown and handlePressUp with its
 * own shutter mode (touch 0, key 1, forwarded 2), and pressId ties each release to the source that
 * pressed. buttonState and cameraMode decide both how a press is handled and what drawButton
 * paints: progress arcs from recordSegments in the recording states, bitmaps otherwise. Geometry
 * is computed in onSizeChanged, and the mode-switch and press animations later move the icon
 * points and resize the strokes. All delayed work goes through one main-looper handler:
 * longPressRunnable starts a recording and scheduleLongPress ends it, but not before 900 ms have
 * passed.
 */
package com.elrovio.camera.xcamera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import core.biz.helper.RegionHelper;

import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;
import com.elrovio.camera.ArCameraDataSource;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.statistics.SelfieAnalytics;
import com.elrovio.util.PressTimer;
import com.elrovio.util.common.ColorUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.l.f.g_2;

import java.util.List;

/**
 * 拍摄按钮
 */
public class BCameraButton extends FrameLayout {

    /**
     * Sizes in units are scaled against BASE_SIZE_UNITS, so a value U becomes w * U / 70 pixels;
     * for a 140 px wide view, 4 stroke units give 8 px.
     */
    private final static int BORDER_WIDTH_UNITS = 4;
    private final static int STROKE_WIDTH_UNITS = 4;

    private final static float NO_PADDING = 0;
    private final static int BASE_SIZE_UNITS = 70;
    private final static int CENTER_RADIUS_UNITS = 15;
    private final static int ICON_SIZE_UNITS = 12;

    private final static int DOT_SIZE_UNITS = 2;
    private final static int PROGRESS_RADIUS_UNITS = 15;
    private final static int RECORD_RADIUS_UNITS = 15;

    /**
     * In camera mode 0, a press held this long fires longPressRunnable and starts recording; a
     * shorter press is cleared on release and reported as a capture.
     */
    private final static int CLICK_DELAY_MS = 400;
    /**
     * Minimum recording length, measured by pressTimer; scheduleLongPress delays the end of a
     * recording until this much time has passed.
     */
    private final static int LONG_PRESS_DELAY_MS = 900;

    /**
     * 按钮样式
     */
    public @interface ButtonStyle {
        /**
         * STYLE_VIDEO selects the full capture bitmap, and when isCompatMode() is true it also
         * drives the red padding animation in setStyle.
         */
        int STYLE_PHOTO = 0;
        int STYLE_VIDEO = 1;
    }

    /**
     * drawButton treats LONG_PRESS, RECORD_DONE and RECORDING as record mode and paints progress
     * arcs. SWITCHING blocks presses while animateModeSwitch runs, and the previous state is put
     * back when the animation reaches its target.
     */
    public @interface ButtonState {
        int STATE_IDLE = 0;
        int STATE_KEY_DOWN = 1;
        int STATE_SWITCHING = 4;
        int STATE_LONG_PRESS = 5;
        int STATE_RECORD_DONE = 6;
        int STATE_RECORDING = 7;
    }

    /**
     * Recorded segments in order, each with a start and end progress as a fraction of one full
     * turn; null or empty means nothing has been recorded yet.
     */
    private List<ArCameraDataSource.RecordSegment> recordSegments;

    private Paint outlinePaint;
    private Paint ringPaint;
    /**
     * In record mode, outerRingPaint draws the full background ring, progressRingPaint each
     * segment, recordPaint the last segment while recording (its alpha is pulsed), and
     * highlightPaint a short mark at each marked segment end.
     */
    private Paint outerRingPaint;
    private Paint highlightPaint;
    private Paint progressRingPaint;
    private Paint recordPaint;
    private Paint leftIconPaint;
    private Paint rightIconPaint;
    private Paint bitmapPaint;
    private ValueAnimator pulseAnimator;
    /**
     * View bounds inset by half the ring stroke, so the stroke drawn on this rect stays inside the
     * view.
     */
    private RectF ringRect = new RectF();
    private Path ringPath;
    private int viewHeight;
    private int viewWidth;
    /**
     * Base widths from onSizeChanged; the press animations scale the paints from these values
     * without overwriting them.
     */
    private float strokeWidth;
    private float activeStrokeWidth;
    /**
     * Icon centres laid out one view width apart horizontally; only x changes during animations,
     * and y stays at the view centre.
     */
    private Point centerPoint;
    private Point leftPoint;
    private Point rightPoint;
    private RectF stopIconRect = new RectF();
    private RectF readyIconRect = new RectF();
    private int iconRadius;
    private int recordRadius;
    private int readyIconRadius;
    private RectF recordRect = new RectF();
    private int progressDotSize;

    /**
     * Set by cancelRecord and cleared on every accepted press down; while set, the release reports
     * no capture.
     */
    private boolean recordCancelled = false;
    /**
     * Started when a recording begins; scheduleLongPress reads its elapsed time to enforce the
     * minimum length.
     */
    private PressTimer pressTimer = PressTimer.create();

    /**
     * Starts a recording, either delayed from handlePressDown in camera mode 0 or run directly in
     * camera mode 2; removing its own pending copy first stops a direct run from firing again
     * later.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(longPressRunnable);
            buttonState = ButtonState.STATE_LONG_PRESS;
            pressTimer.start();
            if (recordListener != null) {
                recordListener.onRecordStart();
            }
            invalidate();
        }
    };

    /**
     * Loaded once in initViews; which of these sets exists depends on isCompatMode() at
     * construction time.
     */
    private Bitmap readyBitmap;
    private Bitmap captureBitmap;
    private Bitmap captureFullBitmap;
    private Bitmap stopBitmap;

    private Bitmap whiteBgBitmap;
    private Bitmap redBgBitmap;
    private Bitmap whiteInnerBitmap;
    private Bitmap redGradientBitmap;

    private GestureHelper gestureDispatcher;

    /**
     * Every delayed action goes through this handler, and removeCallbacksAndMessages(null) wipes
     * all of them at once, including a pending longPressRunnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Inset in pixels of the red bitmap inside the white background, used when isCompatMode() is
     * true.
     */
    private float circleRedPadding = -1;

    /**
     * Inset of the inner white bitmap; -1 means unset, and drawButton then replaces it with half
     * the ring height, which shrinks that bitmap to zero size.
     */
    private float innerRingRadius = -1;

    /**
     * Both flags must be true for canRecordVideo, which gates long-press recording in mode 0 and
     * all recording in mode 2.
     */
    private boolean videoEnabled = true;
    private boolean supportVideo = true;

    /**
     * 拍摄按钮的点击事件
     */
    private CaptureListener captureListener;
    /**
     * 录像按钮的点击事件
     */
    private VideoRecordListener recordListener;
    /**
     * Shutter mode of the source that holds the button, or -1 when none does; a press or release
     * from any other source is ignored until this one releases.
     */
    @SelfieAnalytics.ShutterMode
    private int pressId = -1;
    /**
     * Set once the last segment reaches full progress, so onRecordEnd(true, true) is sent only
     * once; while it is set, a mode 2 press reports onRecordEnd(true, false) instead of recording.
     */
    private boolean segmentsFull = false;
    /**
     * Pairs animatePress with animateRelease, and stops setStyle from recolouring the ring during
     * a press.
     */
    private boolean pressed = false;

    /**
     * Ring rect grown by half the current stroke, which gives the outer edge of the drawn ring.
     */
    private RectF innerRect = new RectF();

    /**
     * Delegates to the two-argument constructor so that initViews runs.
     */
    public BCameraButton(Context context) {
        this(context, null);
    }

    private boolean canRecordVideo() {
        return videoEnabled && supportVideo;
    }

    /**
     * True only when the list is non-empty and its last segment has reached progress 1, a full
     * turn.
     */
    private boolean isLastSegmentComplete() {
        return recordSegments != null && !recordSegments.isEmpty() && recordSegments.get(recordSegments.size() - 1).getEndProgress() >= 1;
    }

    private boolean isInRecordMode() {
        return buttonState == ButtonState.STATE_LONG_PRESS || buttonState == ButtonState.STATE_RECORD_DONE || buttonState == ButtonState.STATE_RECORDING;
    }

    private Boolean isCompatMode() {
        return compatMode;
    }

    /**
     * Alpha runs 0.3 to 1 to 0.3 each second, so recordPaint alpha goes from 77 to 255 and back,
     * repeating without end; the animator is built once and restarted by later calls.
     */
    private void startPulseAnimation() {
        if (pulseAnimator == null) {
            pulseAnimator = ValueAnimator.ofFloat(0.3f, 1, 0.3f);
            pulseAnimator.setDuration(1000)
                    .setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.addUpdateListener(animation -> {
                float fraction = ((Float) animation.getAnimatedValue());
                recordPaint.setAlpha(Math.round(255 * fraction));
                postInvalidate();
            });
        }
        pulseAnimator.start();
    }

    private void stopPulseAnimation() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    /**
     * Ends the running recording. If 300 ms have passed, the end is posted 600 ms later; if 1200
     * ms have passed, it runs now. All pending handler work is cleared first, so a queued start
     * cannot fire after the end.
     */
    private void scheduleLongPress() {
        Runnable runnable = () -> {
            if (recordListener != null) {
                recordListener.onRecordEnd(false, true);
                invalidate();
            }
            buttonState = ButtonState.STATE_RECORD_DONE;
        };
        handler.removeCallbacksAndMessages(null);
        if (pressTimer.getElapsedTime() < LONG_PRESS_DELAY_MS) {
            handler.postDelayed(runnable, LONG_PRESS_DELAY_MS - pressTimer.getElapsedTime());
        } else {
            runnable.run();
        }
    }

    /**
     * Does not notify the listener. When segments exist it keeps RECORD_DONE so they stay drawn;
     * otherwise it returns to idle and reapplies the style colours.
     */
    public void cancelRecord() {
        recordCancelled = true;
        handler.removeCallbacks(longPressRunnable);
        if (hasRecordSegments()) {
            buttonState = ButtonState.STATE_RECORD_DONE;
        } else {
            buttonState = ButtonState.STATE_IDLE;
            setStyle(style);
        }
        invalidate();
    }

    /**
     * Same as a touch down from shutter mode 0; the matching release must come from a mode 0
     * source.
     */
    public void onPhotoPressDown() {
        handlePressDown(0);
    }

    @BottomBarSizes.CameraMode
    public int getCameraMode() {
        return cameraMode;
    }

    @ButtonState
    private int buttonState;

    @BottomBarSizes.CameraMode
    private int cameraMode;
    private boolean compatMode;

    public VideoRecordListener getVideoRecordListener() {
        return recordListener;
    }

    public boolean isRecordingVideo() {
        return buttonState == ButtonState.STATE_RECORDING;
    }

    /**
     * Puts back the ring alpha lowered in handlePressDown, drops the segments and frees pressId;
     * postInvalidate allows calls from any thread.
     */
    public void resetState() {
        ringPaint.setAlpha(255);
        segmentsFull = false;
        pressId = -1;
        buttonState = ButtonState.STATE_IDLE;
        recordSegments = null;
        handler.removeCallbacks(longPressRunnable);
        postInvalidate();
    }

    /**
     * Reverses animatePress. It returns early if no press is active or the style is video. When
     * isCompatMode() is true it animates only in camera mode 2; otherwise it blends the ring
     * colours back over 200 ms and, in mode 2, shrinks the strokes from 1.4286 times back to 1
     * times.
     */
    public void animateRelease() {
        if (!pressed) return;
        pressed = false;
        if (style == ButtonStyle.STYLE_VIDEO) return;
        outerRingPaint.setColor(0xFFF4F4F4);
        invalidate();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
            if (isCompatMode() && cameraMode != 2)
                return;
            valueAnimator.addUpdateListener(animation -> {
                float fraction = (float) animation.getAnimatedValue();
                if (isCompatMode()) {
                    // Fraction 0 to 1 gives delta -1 to 0, factor 0 to 1, shift 2 to 1 and scale 0
                    // to 0.5. At 0.5 these are delta -0.5, factor 0.5, shift 1.5 and scale 0.25.
                    float delta = fraction - 1;
                    float factor = 1 - Math.abs(delta);
                    float shift = 1 - delta;
                    float scale = 1 - shift / 2;
                    // The left icon moves from w/2 to w/4 while its alpha drops from 255 to 127;
                    // the right icon alpha rises from 0 to 127.
                    leftPoint.x = (int) (viewWidth / 2 - viewWidth * scale / 2);
                    leftIconPaint.setAlpha((int) (255 * shift / 2));
                    rightPoint.x = (int) (viewWidth / 2 + viewWidth * scale / 2);
                    rightIconPaint.setAlpha((int) (255 * scale));
                    recordRect.set(leftPoint.x - recordRadius, viewHeight / 2 - recordRadius, leftPoint.x + recordRadius, viewHeight / 2 + recordRadius);
                    // Centre x goes from 1.5w to 0.5w and right x from 2.5w to 1.5w; readyIconRect
                    // uses this later right x.
                    centerPoint.x = Math.round((0.5f - delta) * viewWidth);
                    rightPoint.x = Math.round((1.5f - delta) * viewWidth);
                    readyIconRect.set(rightPoint.x - readyIconRadius, viewHeight / 2 - readyIconRadius, rightPoint.x + readyIconRadius, viewHeight / 2 + readyIconRadius);
                    int padding = g_2.b(6);
                    if (style == ButtonStyle.STYLE_VIDEO)
                        circleRedPadding = padding * factor;
                    else
                        circleRedPadding = 0f;
                    // Interpolates from padding at factor 0 to half the ring height at factor 1.
                    innerRingRadius = padding + ((ringRect.bottom - ringRect.top) / 2 - padding) * factor;
                } else {
                    // Blends between the same two colours as animatePress, with the arguments in
                    // reverse order.
                    ringPaint.setColor(ColorUtils.blendColor(-1, 0xFFFB6C95, fraction));
                    leftIconPaint.setColor(ColorUtils.blendColor(-1, 0xFFFB6C95, fraction));
                    if (cameraMode == 2) {
                        // At fraction 0 the scale is 1.42857146 and at 1 it is 1, so an 8 px
                        // stroke shrinks from about 11.43 px back to 8 px.
                        float delta = 1 + 0.42857146f * (1 - fraction);
                        float newStrokeWidth = strokeWidth * delta;
                        float newActiveStrokeWidth = activeStrokeWidth * delta;
                        ringPaint.setStrokeWidth(newStrokeWidth);
                        outerRingPaint.setStrokeWidth(newActiveStrokeWidth);
                        progressRingPaint.setStrokeWidth(newActiveStrokeWidth);
                        recordPaint.setStrokeWidth(newActiveStrokeWidth);
                        highlightPaint.setStrokeWidth(newActiveStrokeWidth);
                        // Grows by the ring stroke before any segment exists and by the active
                        // stroke afterwards, matching the ring being drawn.
                        innerRect.set(ringRect);
                        if (!hasRecordSegments())
                            innerRect.inset(-newStrokeWidth / 2, -newStrokeWidth / 2);
                        else
                            innerRect.inset(-newActiveStrokeWidth / 2, -newActiveStrokeWidth / 2);
                    }
                }
                postInvalidate();
            });
            valueAnimator.start();
    }

    /**
     * Runs only when isCompatMode() is false and the style is not video, but pressed is set in
     * every case so that the release pairs up. It blends the ring colours over 200 ms and, in mode
     * 2, widens the strokes up to 1.4286 times.
     */
    public void animatePress() {
        if (pressed) return;
        pressed = true;
        if (style == ButtonStyle.STYLE_VIDEO) return;
        if (!isCompatMode()) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
            valueAnimator.addUpdateListener(animation -> {
                float fraction = (float) animation.getAnimatedValue();
                ringPaint.setColor(ColorUtils.blendColor(0xFFFB6C95, -1, fraction));
                leftIconPaint.setColor(ColorUtils.blendColor(0xFFFB6C95, -1, fraction));
                if (cameraMode == 2) {
                    float delta = 1 + 0.42857146f * fraction;
                    float newStrokeWidth = strokeWidth * delta;
                    float newActiveStrokeWidth = activeStrokeWidth * delta;
                    outerRingPaint.setStrokeWidth(newActiveStrokeWidth);
                    ringPaint.setStrokeWidth(newStrokeWidth);
                    progressRingPaint.setStrokeWidth(newActiveStrokeWidth);
                    recordPaint.setStrokeWidth(newActiveStrokeWidth);
                    highlightPaint.setStrokeWidth(newActiveStrokeWidth);
                    innerRect.set(ringRect);
                    if (!hasRecordSegments())
                        innerRect.inset(-newStrokeWidth / 2, -newStrokeWidth / 2);
                    else
                        innerRect.inset(-newActiveStrokeWidth / 2, -newActiveStrokeWidth / 2);
                    postInvalidate();
                }
                // The last frame of a finished animation reports the end value exactly, so this
                // equality check fires once.
                if (fraction == 1) {
                    outerRingPaint.setColor(-1);
                    postInvalidate();
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * The pulse repeats forever, so it is cancelled to stop invalidating a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawButton(canvas);
        super.onDraw(canvas);
    }

    /**
     * True until the first setStyle call; that first call only applies colours and returns without
     * changing style.
     */
    private boolean styleInitialized = true;

    /**
     * For w = 140: stroke 8, ringRect (4,4,136,136), icon radius 30, dot size 4 and stop icon
     * radius 24.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        bounds.set(0, 0, w, h);
        final float strokeWidth = w * STROKE_WIDTH_UNITS / (float) BASE_SIZE_UNITS;
        this.strokeWidth = strokeWidth;
        this.activeStrokeWidth = strokeWidth;
        ringPaint.setStrokeWidth(strokeWidth);
        outerRingPaint.setStrokeWidth(activeStrokeWidth);
        highlightPaint.setStrokeWidth(activeStrokeWidth);
        recordPaint.setStrokeWidth(activeStrokeWidth);
        progressRingPaint.setStrokeWidth(activeStrokeWidth);
        float offset = strokeWidth / 2 + NO_PADDING;
        ringRect.set(offset, offset, w - offset, h - offset);
        ringPath.addCircle(w / 2, h / 2, ringRect.width() / 2, Path.Direction.CW);
        innerRect.set(ringRect);
        innerRect.inset(-strokeWidth / 2, -strokeWidth / 2);

        final float centerRadius = w * CENTER_RADIUS_UNITS / (float) BASE_SIZE_UNITS;
        iconRadius = Math.round(centerRadius);

        // The mode chooses which icon sits at the view centre: left for mode 2, centre for mode 0,
        // right for any other. For w = 140 in mode 0, x values are -70, 70 and 210.
        if (cameraMode == 2) {
            leftPoint.set(w / 2, h / 2);
            centerPoint.set(3 * w / 2, h / 2);
            rightPoint.set(5 * w / 2, h / 2);
        } else if (cameraMode == 0) {
            leftPoint.set(-w / 2, h / 2);
            centerPoint.set(w / 2, h / 2);
            rightPoint.set(3 * w / 2, h / 2);
        } else {
            leftPoint.set(-3 * w / 2, h / 2);
            centerPoint.set(-w / 2, h / 2);
            rightPoint.set(w / 2, h / 2);
        }
        recordRadius = readyIconRadius = Math.round(centerRadius);
        // recordRect surrounds leftPoint and readyIconRect surrounds rightPoint, while
        // stopIconRect stays fixed at the view centre.
        recordRect.set(leftPoint.x - recordRadius, viewHeight / 2 - recordRadius, leftPoint.x + recordRadius, viewHeight / 2 + recordRadius);
        progressDotSize = Math.round(w * DOT_SIZE_UNITS / (float) BASE_SIZE_UNITS);
        int stopIconRadius = Math.round(w * ICON_SIZE_UNITS / (float) BASE_SIZE_UNITS);
        stopIconRect.set(viewWidth / 2 - stopIconRadius, viewHeight / 2 - stopIconRadius, viewWidth / 2 + stopIconRadius, viewHeight / 2 + stopIconRadius);
        readyIconRadius = Math.round(centerRadius);
        readyIconRect.set(rightPoint.x - readyIconRadius, viewHeight / 2 - readyIconRadius, rightPoint.x + readyIconRadius, viewHeight / 2 + readyIconRadius);
    }

    @ButtonStyle
    private int style = ButtonStyle.STYLE_PHOTO;

    /**
     * Every touch goes to gestureDispatcher, and its result decides whether the event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDispatcher.onTouchEvent(event);
    }

    public void setCallback(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setCircleRedPadding(float padding) {
        circleRedPadding = padding;
        invalidate();
    }

    /**
     * Colours change at once unless a press is active. When isCompatMode() is true and the mode is
     * not 2 or 3, red padding animates over 300 ms, from 0 to padding when entering video and back
     * when leaving it; each frame truncates it to an int.
     */
    public void setStyle(@ButtonStyle int style) {
        if (style == ButtonStyle.STYLE_PHOTO) {
            if (!pressed) {
                outerRingPaint.setColor(0xFFF4F4F4);
                ringPaint.setColor(0xFFFB6C95);
            }
        } else {
            if (!pressed) {
                outerRingPaint.setColor(-1);
                ringPaint.setColor(-1);
            }
        }
        if (styleInitialized) {
            styleInitialized = false;
            if (style != this.style) return;
        }
        if (style == this.style) return;
        int oldStyle = this.style;
        this.style = style;
        if (isCompatMode()) {
            if (oldStyle == this.style)
                invalidate();
            else if (cameraMode == 2 || cameraMode == 3) {
                circleRedPadding = 0f;
                invalidate();
            } else {
                int padding = g_2.b(6);
                ValueAnimator valueAnimator = new ValueAnimator();
                valueAnimator.addUpdateListener(animation -> {
                    circleRedPadding = (int) (padding * (float) animation.getAnimatedValue());
                    invalidate();
                });
                valueAnimator.setFloatValues(oldStyle == ButtonStyle.STYLE_VIDEO ? 1f : 0f, oldStyle == ButtonStyle.STYLE_VIDEO ? 0f : 1f);
                valueAnimator.setDuration(300);
                valueAnimator.start();
            }
        } else
            invalidate();
    }

    /**
     * Together with videoEnabled this gates every recording path through canRecordVideo.
     */
    public void setSupportVideo(boolean support) {
        supportVideo = support;
    }

    public void setVideoEnable(boolean enable) {
        videoEnabled = enable;
    }

    public void setVideoRecordListener(VideoRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * 拍摄按钮的相关的点击事件
     */
    public interface CaptureListener {
        /**
         * 点击拍摄事件
         *
         * @param shutterMode {@link SelfieAnalytics.ShutterMode}
         */
        void onCapture(@SelfieAnalytics.ShutterMode int shutterMode);
    }

    /**
     * 录像按钮的相关的点击事件
     */
    public interface VideoRecordListener {
        /**
         * 录像开始事件
         */
        void onRecordStart();

        /**
         * 录像结束事件
         */
        boolean onRecordEnd(boolean isToBeProcess, boolean success);
    }

    /**
     * initViews runs before any size is known; geometry waits for onSizeChanged.
     */
    public BCameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Clears all pending handler work. Only during LONG_PRESS does it notify the end at once,
     * skipping the 900 ms minimum, and move to RECORD_DONE; it does not redraw.
     */
    public void finishLongPress() {
        handler.removeCallbacksAndMessages(null);
        if (buttonState == ButtonState.STATE_LONG_PRESS) {
            if (recordListener != null) {
                recordListener.onRecordEnd(false, true);
            }
            buttonState = ButtonState.STATE_RECORD_DONE;
        }
    }

    /**
     * Moves RECORD_DONE to RECORDING, starts the pulse and returns false; any other state is left
     * unchanged and true is returned.
     */
    public boolean endRecordAnimation() {
        if (buttonState == ButtonState.STATE_RECORD_DONE) {
            buttonState = ButtonState.STATE_RECORDING;
            startPulseAnimation();
            return false;
        } else
            return true;
    }

    public boolean hasRecordSegments() {
        return recordSegments != null && recordSegments.size() > 0;
    }

    /**
     * The first time the last segment becomes full, it sends onRecordEnd(true, true) and sets
     * RECORD_DONE; segmentsFull blocks repeats until a reset.
     */
    public void setRecordSegments(List<ArCameraDataSource.RecordSegment> newSegments) {
        recordSegments = newSegments;
        invalidate();
        if (isLastSegmentComplete() && !segmentsFull) {
            segmentsFull = true;
            if (recordListener != null) {
                recordListener.onRecordEnd(true, true);
            }
            buttonState = ButtonState.STATE_RECORD_DONE;
        }
    }

    /**
     * Clears the full flag. An empty or null list returns to idle with the style colours;
     * otherwise the state is RECORD_DONE, and the pulse always stops.
     */
    public void resetRecordSegments(List<ArCameraDataSource.RecordSegment> newSegments) {
        recordSegments = newSegments;
        segmentsFull = false;
        if (newSegments == null || newSegments.isEmpty()) {
            buttonState = ButtonState.STATE_IDLE;
            setStyle(style);
        } else {
            buttonState = ButtonState.STATE_RECORD_DONE;
        }
        stopPulseAnimation();
        invalidate();
    }

    /**
     * Ignored when disabled, or while switching in mode 2. In modes 0 and 1 it dims the ring to
     * alpha 127 and marks KEY_DOWN from idle. In mode 2 it either reports full segments or starts
     * or ends a recording. Other modes only record pressId.
     */
    private void handlePressDown(@SelfieAnalytics.ShutterMode int shutterMode) {
        if (!isEnabled()) {
            return;
        }
        if (cameraMode == 2 && buttonState == ButtonState.STATE_SWITCHING) {
            return;
        }
        recordCancelled = false;
        if (pressId == -1 || shutterMode == pressId) {
            pressId = shutterMode;
            if (cameraMode == 0 || cameraMode == 1) {
                ringPaint.setAlpha(127);
                // The isLongPressing check keeps a second runnable from being queued while a
                // recording is already running.
                if (canRecordVideo() && !isLongPressing() && (cameraMode == 0)) {
                    handler.postDelayed(longPressRunnable, CLICK_DELAY_MS);
                }
                if (buttonState == ButtonState.STATE_IDLE) {
                    // With the ready icon hidden, the state stays idle.
                    if (!BottomBarSizes.readyIconHidden) {
                        buttonState = ButtonState.STATE_KEY_DOWN;
                    }
                }
                invalidate();
            } else if (cameraMode == 2) {
                if (!canRecordVideo()) return;
                if (segmentsFull && recordListener != null) {
                    recordListener.onRecordEnd(true, false);
                } else {
                    pressStartTime = System.currentTimeMillis();
                    // From these states a press starts recording at once; from other states, such
                    // as LONG_PRESS, the press goes to scheduleLongPress and ends the running
                    // recording.
                    if (buttonState == ButtonState.STATE_IDLE || buttonState == ButtonState.STATE_RECORD_DONE || buttonState == ButtonState.STATE_RECORDING) {
                        buttonState = ButtonState.STATE_LONG_PRESS;
                        longPressRunnable.run();
                    } else {
                        scheduleLongPress();
                    }
                    invalidate();
                }
            }
        }
    }

    /**
     * Set on each mode 2 press down; handlePressUp measures the hold time from it.
     */
    private long pressStartTime;

    /**
     * cameraMode changes even when nothing animates. Animation needs no switch already running, a
     * known size and a real change. It moves from toAnimValue(old) to toAnimValue(new) over 300
     * ms, and the stroke widths are set before it starts.
     */
    public void animateModeSwitch(@BottomBarSizes.CameraMode int oldMode, @BottomBarSizes.CameraMode int newMode) {
        cameraMode = newMode;
        final int oldState = buttonState;
        if (oldState != ButtonState.STATE_SWITCHING && viewWidth != 0 && viewHeight != 0 && oldMode != newMode) {
            buttonState = ButtonState.STATE_SWITCHING;
            int originValue = toAnimValue(oldMode);
            int targetValue = toAnimValue(newMode);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(originValue, targetValue).setDuration(300);
            valueAnimator.addUpdateListener(animation -> {
                float fraction = (float) animation.getAnimatedValue();
                if (isCompatMode()) {
                    // factor is 1 at position 0 and 0 at position -1 or 1.
                    float factor = 1 - Math.abs(fraction);
                    // Between mode 2 and position 0 the left icon stays centred and fades with the
                    // position; between mode 3 and position 0 the right icon slides from w to w/2
                    // as factor goes from 1 to 0.
                    if ((oldMode == 2 && targetValue == 0) || (originValue == 0 && newMode == 2)) {
                        leftPoint.x = viewWidth / 2;
                        recordRect.set(leftPoint.x - recordRadius, viewHeight / 2 - recordRadius, leftPoint.x + recordRadius, viewHeight / 2 + recordRadius);
                        leftIconPaint.setAlpha((int) (255 * Math.abs(fraction)));
                        rightIconPaint.setAlpha(0);
                    } else if ((oldMode == 3 && targetValue == 0) || (originValue == 0 && newMode == 3)) {
                        rightPoint.x = Math.round(viewWidth * (1 + factor) / 2);
                        readyIconRect.set(rightPoint.x - readyIconRadius, viewHeight / 2 - readyIconRadius, rightPoint.x + readyIconRadius, viewHeight / 2 + readyIconRadius);
                        rightIconPaint.setAlpha((int) (255 * Math.abs(fraction)));
                        leftIconPaint.setAlpha(0);
                    } else {
                        float shift = 1 - fraction;
                        float scale = 1 - shift / 2;
                        leftPoint.x = (int) (viewWidth / 2 - viewWidth * scale / 2);
                        leftIconPaint.setAlpha((int) (255 * shift / 2));
                        rightPoint.x = (int) (viewWidth / 2 + viewWidth * scale / 2);
                        rightIconPaint.setAlpha((int) (255 * scale));
                        recordRect.set(leftPoint.x - recordRadius, viewHeight / 2 - recordRadius, leftPoint.x + recordRadius, viewHeight / 2 + recordRadius);
                        centerPoint.x = Math.round((0.5f - fraction) * viewWidth);
                        rightPoint.x = Math.round((1.5f - fraction) * viewWidth);
                        readyIconRect.set(rightPoint.x - readyIconRadius, viewHeight / 2 - readyIconRadius, rightPoint.x + readyIconRadius, viewHeight / 2 + readyIconRadius);
                    }
                    int padding = g_2.b(6);
                    // Between modes 2 and 3 the padding stays fixed, with no red inset and an
                    // inner inset equal to padding.
                    if ((oldMode == 2 && newMode == 3) || (newMode == 2 && oldMode == 3)) {
                        circleRedPadding = 0f;
                        innerRingRadius = padding;
                    } else {
                        if (style == ButtonStyle.STYLE_VIDEO)
                            circleRedPadding = padding * factor;
                        else
                            circleRedPadding = 0f;
                        innerRingRadius = padding + ((ringRect.bottom - ringRect.top) / 2 - padding) * factor;
                    }
                } else
                    updateRecordAnimation(fraction);
                // The last frame reports the target exactly, so the saved state is put back once
                // the animation ends.
                if (fraction == targetValue) buttonState = oldState;
                invalidate();
            });
            if (newMode == 2) {
                progressRingPaint.setStrokeWidth(activeStrokeWidth);
                outerRingPaint.setStrokeWidth(activeStrokeWidth);
                highlightPaint.setStrokeWidth(activeStrokeWidth);
                recordPaint.setStrokeWidth(activeStrokeWidth);
            } else {
                progressRingPaint.setStrokeWidth(strokeWidth);
                outerRingPaint.setStrokeWidth(strokeWidth);
                highlightPaint.setStrokeWidth(strokeWidth);
                recordPaint.setStrokeWidth(strokeWidth);
            }
            valueAnimator.start();
        }
    }

    // 将相机模式换算为切换动画的位置值
    private int toAnimValue(int mode) {
        return (mode == 2) ? -1 : ((mode == 3) ? (isCompatMode() ? 1 : 0) : mode);
    }

    /**
     * Region type 3 starts in video style with a preset red padding. setWillNotDraw(false) is
     * needed because a FrameLayout skips onDraw by default.
     */
    private void initViews(Context context) {
        if (RegionHelper.getRegionType() == 3) {
            circleRedPadding = g_2.a(6);
            style = ButtonStyle.STYLE_VIDEO;
        } else
            circleRedPadding = NO_PADDING;
        setWillNotDraw(false);
        ringPath = new Path();
        centerPoint = new Point();
        leftPoint = new Point();
        rightPoint = new Point();
        gestureDispatcher = new GestureHelper(context, new GestureCallback());
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerRingPaint.setColor(0xFFF4F4F4);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(0xFFFFEFF3);
        recordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        recordPaint.setStyle(Paint.Style.STROKE);
        recordPaint.setColor(0xFFFF6C95);
        progressRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressRingPaint.setStyle(Paint.Style.STROKE);
        progressRingPaint.setColor(0xFFFF5596);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(0x4C000000);
        outlinePaint.setStrokeWidth(g_2.b(0.5f));
        leftIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftIconPaint.setFilterBitmap(true);
        leftIconPaint.setDither(true);
        rightIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightIconPaint.setFilterBitmap(true);
        rightIconPaint.setDither(true);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        // drawButton picks bitmaps by the same flag, so the flag must not change after
        // construction.
        if (isCompatMode()) {
            whiteBgBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_camera_bg_white)).getBitmap();
            whiteInnerBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_camera_bg_white_in)).getBitmap();
            redBgBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_camera_bg_red)).getBitmap();
            redGradientBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_camera_bg_red_gradient)).getBitmap();
        } else {
            captureBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_capture)).getBitmap();
            captureFullBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_capture_full)).getBitmap();
        }
        stopBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.camera_video_stop_ic)).getBitmap();
        readyBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.camera_video_ready_ic)).getBitmap();
    }

    private Rect bounds = new Rect();

    /**
     * Segment arcs start at the top (-90 degrees) and run clockwise; a segment from 0.25 to 0.5
     * gives start 0 and sweep 90. End marks are 1.5 degree arcs that finish at the segment end.
     */
    private void drawButton(Canvas canvas) {
        if (isInRecordMode()) {
            canvas.drawArc(ringRect, 0, 360, false, outerRingPaint);
            if (recordSegments != null) {
                for (int i = 0; i < recordSegments.size(); i++) {
                    ArCameraDataSource.RecordSegment segment = recordSegments.get(i);
                    Paint paint = (buttonState == ButtonState.STATE_RECORDING && i == recordSegments.size() - 1) ? recordPaint : progressRingPaint;
                    canvas.drawArc(ringRect, segment.getStartProgress() * 360 - 90, (segment.getEndProgress() - segment.getStartProgress()) * 360, false, paint);
                }
                for (ArCameraDataSource.RecordSegment segment : recordSegments) {
                    if (segment.hasEndMark())
                        canvas.drawArc(ringRect, segment.getEndProgress() * 360 - 90 - 1.5f, 1.5f, false, highlightPaint);
                }
            }
        } else {
            if (isCompatMode()) {
                canvas.drawBitmap(whiteBgBitmap, null, ringRect, bitmapPaint);
                // The red bitmap is inset by circleRedPadding on every side, and the inner white
                // bitmap by innerRingRadius.
                RectF redRect = new RectF(ringRect.left + circleRedPadding, ringRect.top + circleRedPadding, ringRect.right - circleRedPadding, ringRect.bottom - circleRedPadding);
                canvas.drawBitmap(redBgBitmap, null, redRect, bitmapPaint);
                if (innerRingRadius == -1) {
                    innerRingRadius = (ringRect.bottom - ringRect.top) / 2;
                }
                RectF newRect = new RectF(ringRect.left + innerRingRadius, ringRect.top + innerRingRadius, ringRect.right - innerRingRadius, ringRect.bottom - innerRingRadius);
                canvas.drawBitmap(whiteInnerBitmap, null, newRect, bitmapPaint);
            } else {
                canvas.drawBitmap(style == ButtonStyle.STYLE_VIDEO ? captureFullBitmap : captureBitmap, null, bounds, bitmapPaint);
            }
        }
        // The stop icon shows while a long press records; otherwise the ready icon shows, faded
        // through leftIconPaint, unless BottomBarSizes.readyIconHidden is set.
        if (cameraMode == 2 || buttonState == ButtonState.STATE_SWITCHING) {
            if (style == ButtonStyle.STYLE_VIDEO) {
                if (isLongPressing()) {
                    canvas.drawBitmap(stopBitmap, null, stopIconRect, bitmapPaint);
                } else {
                    if (!BottomBarSizes.readyIconHidden) {
                        canvas.drawBitmap(readyBitmap, null, recordRect, leftIconPaint);
                    }
                }
            } else {
                if (isLongPressing()) {
                    canvas.drawBitmap(stopBitmap, null, stopIconRect, bitmapPaint);
                } else {
                    if (!BottomBarSizes.readyIconHidden) {
                        canvas.drawBitmap(readyBitmap, null, recordRect, leftIconPaint);
                    }
                }
            }
        }
    }

    public boolean isLongPressing() {
        return buttonState == ButtonState.STATE_LONG_PRESS;
    }

    /**
     * False between a key down and its key up; key auto-repeat sends repeated ACTION_DOWN events
     * before the up.
     */
    private boolean keyReleased = true;

    /**
     * Key presses use shutter mode 1; other actions are ignored.
     */
    public void onKeyAction(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                // 录像模式下需等按键抬起后才响应下一次按下
                if (cameraMode == 2 && !keyReleased) break;
                keyReleased = false;
                handlePressDown(1);
                break;
            case KeyEvent.ACTION_UP:
                keyReleased = true;
                handlePressUp(1);
                break;
        }
    }

    /**
     * Touch presses use shutter mode 0; other actions such as cancel are ignored.
     */
    public void onTouchAction(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handlePressDown(0);
                break;
            case MotionEvent.ACTION_UP:
                handlePressUp(0);
                break;
        }
    }

    /**
     * A disabled button only frees pressId. In modes 0, 1, 3 and 5, clearing the handler drops a
     * pending 400 ms start, so a short press becomes a capture, while an active recording is
     * ended. In mode 2, a hold over 600 ms ends the recording, and a shorter tap leaves it running
     * until the next press.
     */
    private void handlePressUp(@SelfieAnalytics.ShutterMode int shutterMode) {
        if (!isEnabled()) {
            pressId = -1;
            return;
        }
        if (shutterMode == pressId) {
            if (cameraMode == 0 || cameraMode == 1 || cameraMode == 3 || cameraMode == 5) {
                handler.removeCallbacksAndMessages(null);
                if (isLongPressing()) {
                    scheduleLongPress();
                } else if (!hasRecordSegments() && !recordCancelled) {
                    if (captureListener != null)
                        captureListener.onCapture(pressId);
                }
            } else if (cameraMode == 2) {
                if (!canRecordVideo() || recordCancelled) {
                    pressId = -1;
                    return;
                }
                long interval = System.currentTimeMillis() - pressStartTime;
                if (interval > 600 && !segmentsFull) {
                    scheduleLongPress();
                }

            }
            pressId = -1;
            invalidate();
        }
    }

    /**
     * Presses are skipped while switching; the default listener result is returned unchanged.
     */
    class GestureCallback implements GestureHelper.GestureListener {
        @Override
        public boolean onMajorFingerDown(MotionEvent e) {
            if (buttonState != ButtonState.STATE_SWITCHING) {
                handlePressDown(0);
            }
            return GestureHelper.GestureListener.super.onMajorFingerDown(e);
        }

        @Override
        public boolean onMajorFingerUp(MotionEvent e) {
            if (buttonState != ButtonState.STATE_SWITCHING) {
                handlePressUp(0);
            }
            return GestureHelper.GestureListener.super.onMajorFingerUp(e);
        }
    }

    /**
     * Forwarded touches use shutter mode 2, so they cannot release a press held by touch or key.
     */
    public void dispatchTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handlePressDown(2);
                break;
            case MotionEvent.ACTION_UP:
                handlePressUp(2);
                break;
        }
    }

    /**
     * Positions sit one width apart, shifted by the value. At -1 they are 0.5w, 1.5w and 2.5w; at
     * 0 they are -0.5w, 0.5w and 1.5w, matching the layouts in onSizeChanged.
     */
    private void updateRecordAnimation(float fraction) {
        leftPoint.x = Math.round((-0.5f - fraction) * viewWidth);
        recordRect.set(leftPoint.x - recordRadius, viewHeight / 2 - recordRadius, leftPoint.x + recordRadius, viewHeight / 2 + recordRadius);
        centerPoint.x = Math.round((0.5f - fraction) * viewWidth);
        rightPoint.x = Math.round((1.5f - fraction) * viewWidth);
        readyIconRect.set(rightPoint.x - readyIconRadius, viewHeight / 2 - readyIconRadius, rightPoint.x + readyIconRadius, viewHeight / 2 + readyIconRadius);
    }
}
