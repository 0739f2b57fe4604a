/*
 * Draws and drives the camera shutter button. When idle it shows a circle bitmap with a sliding
 * movie or record icon, and while recording or previewing it shows a ring of recorded segments.
 * Presses come from the view's own GestureHelper, from key events and from two external touch
 * entry points, each tagged with a source number. onShutterDown and onShutterUp turn these presses
 * into photo releases, long-press recording, or record start and stop calls on the
 * ShutterCallback, depending on cameraMode. A main-thread Handler carries the delayed steps, and
 * the shared state field decides what drawButton paints. Callers feed segment lists through
 * updateProgress and resetProgress, and switch modes through animateModeChange, which slides the
 * icon slots sideways.
 */
package com.elrovio.camera;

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

import core.base.helper.AppInitUtil;

import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.statistics.SelfieAnalytics;
import com.elrovio.util.PressTimer;
import com.elrovio.util.common.ColorUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.Debug.Debug;

import java.util.List;

/**
 * Extends FrameLayout but paints itself in onDraw, which initView enables.
 */
public class CameraButton extends FrameLayout {
    public static final int MODE_PHOTO = 0;
    public static final int MODE_VIDEO = 1;
    /**
     * States follow a cycle. IDLE becomes HALF_PRESS on a press in modes 0/1 and RECORDING once
     * shutterRunnable runs. RECORDING becomes RECORDED when a segment stops or the ring fills, and
     * RECORDED becomes PREVIEW through tryFinishRecording. ANIMATING lasts only while
     * animateModeChange runs and then restores the earlier state.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_HALF_PRESS = 1;
    public static final int STATE_ANIMATING = 4;
    public static final int STATE_RECORDING = 5;
    public static final int STATE_RECORDED = 6;
    public static final int STATE_PREVIEW = 7;
    private static final int STYLE_RING = 4;

    private static final int STYLE_RING_DEFAULT = 4;
    /**
     * Recorded segments, with start and end as fractions of a full turn, so an end of 1 means the
     * ring is full. Null or empty means nothing has been recorded, which hasProgress,
     * stopRecording and resetProgress use to choose between IDLE and RECORDED.
     */
    private List<ArCameraDataSource.RecordSegment> progressList;
    //阴影画笔
    private Paint shadowPaint;
    /**
     * Created on the first entry into PREVIEW and reused; it repeats until cancelPulseAnimation or
     * onDetachedFromWindow cancels it.
     */
    private ValueAnimator pulseAnimator;
    private int shadowRadius;
    /**
     * Half-size of the record icon square around photoCenter.
     */
    private int iconRadius;
    private Bitmap circleBitmap;
    private int dotPadding;
    private Bitmap fullCircleBitmap;
    private int viewWidth;
    private Bitmap stopBitmap;
    private int viewHeight;
    private Bitmap readyBitmap;
    /**
     * Half-size of the movie icon square around rightCenter.
     */
    private int dotRadius;
    private Bitmap movieBitmapAlt;
    private Bitmap movieBitmap;
    //描边粗细
    private float scaledStrokeWidth;
    private Bitmap whiteBgBitmap;
    private Bitmap redBgBitmap;
    private Bitmap redGradientBitmap;
    private Bitmap whiteInBitmap;
    private Boolean ringStyleCache;
    private boolean montage;
    /**
     * Set by the delayed mode-4 task once a press lasts 400 ms; onShutterUp consumes it and skips
     * onShutterReleased for that press.
     */
    private boolean longPressTriggered;
    /**
     * Wall-clock time of the last mode-2 press; onShutterUp compares against it so that only holds
     * longer than 600 ms stop recording on release.
     */
    private long lastPressTime;
    private GestureHelper gestureHelper;
    private CameraButton.ShutterCallback callback;
    /**
     * The press and release animations blend the colors of ringPaint and iconPaint. progressPaint
     * draws the full track, recordPaint each segment, redPaint the last segment in PREVIEW, and
     * progressDotPaint the split marks.
     */
    private Paint ringPaint;
    private Paint progressPaint;
    private Paint progressDotPaint;
    private Paint redPaint;
    //录制进度画笔
    private Paint recordPaint;
    private Paint iconPaint;
    private Paint moviePaint;
    private Paint bitmapPaint;
    //描边宽度
    private float strokeWidth;
    /**
     * Sizes are given in units of a 70-unit-wide button and scaled by the real width: a 140 px
     * view gets an icon radius of 140*15/70 = 30 px.
     */
    private static final int BASE_SIZE_UNIT = 70;
    private static final int RING_SIZE_UNIT = 15;
    private static final int ICON_SIZE_UNIT = 12;

    private static final int STROKE_UNIT = 2;
    private static final int INNER_SIZE_UNIT = 15;

    private static final int DOT_SIZE_UNIT = 15;

    /**
     * Hold time before a mode-0 press starts recording or a mode-4 press sets longPressTriggered.
     */
    private static final int LONG_PRESS_DELAY_MS = 400;
    /**
     * Minimum length of a segment; scheduleShutterCallback delays the stop until the timer reaches
     * it.
     */
    private static final int VIDEO_DELAY_MS = 900;

    private static final float ZERO_INSET = 0F;

    /**
     * True only until the first setStyle call.
     */
    private boolean initialized = true;
    /**
     * The whole view area, which the circle bitmap is stretched over.
     */
    private Rect bounds = new Rect();


    /**
     * onRecordingToggled is passed (false, true) when a segment is stopped, (true, true) when the
     * ring fills, and (true, false) when a mode-2 press arrives after the ring has filled.
     */
    public interface ShutterCallback {
        /**
         * The source is 0 for the gesture path and onCaptureTouch, 1 for keys and 2 for
         * onShutterTouch.
         */
        void onShutterReleased(@SelfieAnalytics.ShutterMode int source);

        boolean onRecordingToggled(boolean longPressStop, boolean paused);

        /**
         * When true, onShutterDown ignores the press entirely.
         */
        boolean isShutterLocked();

        /**
         * Checked on a mode-2 release; when true, the release does not stop recording.
         */
        boolean isRecordingLocked();

        void onRecordingStarted();

    }

    /**
     * Value 1 comes from initView when the shutter style setting is 3, and it selects the
     * full-circle bitmap.
     */
    @ButtonStyle
    private int style = 0;
    @ButtonState
    private
    int state = STATE_IDLE;
    /**
     * Chooses both input handling and layout. Modes 0, 1, 3 and 4 report onShutterReleased on
     * release. Mode 0 also starts recording after a 400 ms hold, and mode 4 skips the release
     * after such a hold. Mode 2 toggles recording.
     */
    @BottomBarSizes.CameraMode
    private int cameraMode = 0;
    /**
     * Circle that the ring stroke is centered on, half a stroke inside the view edges; the track
     * and the segment arcs draw on it.
     */
    private RectF ringRect = new RectF();
    private float circleRedPadding = -1F;
    //内层白色图相对外圈的内缩距离
    private float innerRingRadius = -1F;
    //是否支持视频功能，传入参数
    private boolean supportVideo = true;
    /**
     * Main-looper handler for every delayed step; removeCallbacksAndMessages(null) on it clears
     * the long-press start, the mode-4 flag task and any queued stop at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    @SelfieAnalytics.ShutterMode
    private int pendingSource = -1;
    /**
     * Latches the first time the last segment reaches 1, so the full-ring callback fires once;
     * reset and resetProgress clear it.
     */
    private boolean progressComplete = false;
    /**
     * Pairs pressAnimation with releaseAnimation so each runs once per press.
     */
    private boolean pressed = false;
    private RectF ringRectInset = new RectF();
    private Path clipPath = new Path();
    /**
     * Three icon slots one view width apart. cameraMode picks which slot sits at the center, and
     * clipPath hides the others. photoCenter places the record icon and rightCenter places the
     * movie icon.
     */
    private Point leftCenter = new Point();
    private Point photoCenter = new Point();
    private Point rightCenter = new Point();
    private RectF iconRect = new RectF();
    private RectF rightIconRect = new RectF();
    private RectF leftIconRect = new RectF();
    /**
     * Set by stopRecording and cleared by the next press; while set, a release neither stops
     * recording nor reports a photo.
     */
    private boolean recordCancelled = false;
    /**
     * Started when a segment begins; scheduleShutterCallback reads its elapsed time.
     */
    private PressTimer timer = PressTimer.create();
    /**
     * Starts a segment, either 400 ms after a mode-0 press or directly on a mode-2 press. Removing
     * itself first drops any copy still queued.
     */
    private Runnable shutterRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(shutterRunnable);
            state = STATE_RECORDING;
            timer.start();
            if (callback != null) {
                callback.onRecordingStarted();
            }
            invalidate();
        }
    };
    /**
     * False while a hardware key is down; mode 2 uses it to ignore repeated downs from a held key.
     */
    private boolean keyReleased = true;
    /**
     * 当前圈弧上的进度是否完成
     */
    private boolean isProgressComplete() {
        if (progressList == null || progressList.isEmpty()) {
            return false;
        }
        // Only the last segment is checked, so the list is taken to be in order with the newest
        // segment last.
        return progressList.get(progressList.size() - 1).end >= 1F;
    }
    /**
     * These three states make drawButton paint the progress ring instead of the circle bitmap.
     */
    private boolean isRecordingState() {
        return state == STATE_RECORDING
                || state == STATE_RECORDED
                || state == STATE_PREVIEW;
    }
    /**
     * Returns false, so every caller takes its circle-style branch and initView loads the circle
     * bitmaps.
     */
    private Boolean isRingStyle() {
        return false;
    }
    public CameraButton(Context context) {
        this(context, null);
    }

    /**
     * Both constructors reach initView, which creates the paints and bitmaps that onSizeChanged
     * and onDraw use.
     */
    public CameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 开始播放红色高亮动画
     */
    private void startPulseAnimation() {
        if (pulseAnimator == null) {
            //开始录制后暂停的闪动红色高亮动画
            pulseAnimator = ValueAnimator.ofFloat(0.3f, 1f, 0.3f);
            // One second per 0.3 → 1 → 0.3 cycle, repeating until cancelled.
            pulseAnimator.setDuration(1000).setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.addUpdateListener(animation -> {
                float fraction = (float) animation.getAnimatedValue();
                // Alpha runs from round(255*0.3) = 77 up to 255 and back, which makes the last
                // segment blink in PREVIEW.
                redPaint.setAlpha(Math.round(255 * fraction));
                postInvalidate();
            });
        }
        pulseAnimator.start();
    }

    /**
     * 停止播放红色高亮动画
     */
    private void cancelPulseAnimation() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    /**
     * 结束本段录制，录制不足 900ms 时延迟到满 900ms 再结束
     */
    private void scheduleShutterCallback() {
        // The state becomes RECORDED even without a callback; only the notification and redraw
        // need one.
        Runnable runnable = () -> {
            if (callback != null) {
                callback.onRecordingToggled(false, true);
                invalidate();
            }
            state = STATE_RECORDED;
        };
        // Clears every pending task first, including the long-press start and any earlier delayed
        // stop, so one stop at most is queued.
        handler.removeCallbacksAndMessages(null);
        // Example: 300 ms into a segment, the stop is posted 900 - 300 = 600 ms later. The state
        // stays RECORDING until then, so a mode-2 press in that time reposts the stop.
        if (timer.getElapsedTime() < VIDEO_DELAY_MS) {
            handler.postDelayed(runnable, VIDEO_DELAY_MS - timer.getElapsedTime());
        } else {
            runnable.run();
        }
    }

    /**
     * No callback is sent here; recordCancelled makes the next release skip both the stop and the
     * photo report.
     */
    public void stopRecording() {
        recordCancelled = true;
        if (hasProgress()) {
            state = STATE_RECORDED;
        } else {
            state = STATE_IDLE;
            // setStyle with the current style only refreshes the idle paint colors, because it
            // returns once it finds no change.
            setStyle(style);
        }
        invalidate();
    }

    /**
     * 模拟点击拍照快门事件，供外部调用
     */
    public void onShutterPress() {
        // Sends only a press with source 0. The release must come from onCaptureTouch or the
        // gesture path, and in mode 0 recording starts after 400 ms if no release arrives.
        onShutterDown(0);
    }

    @BottomBarSizes.CameraMode
    public int getCameraMode() {
        return cameraMode;
    }

    /**
     * 是否录制完成
     */
    public boolean isRecordFinished() {
        // True only after tryFinishRecording has moved RECORDED to PREVIEW.
        return state == STATE_PREVIEW;
    }

    public void reset() {
        // Undoes the half alpha that a press in modes 0/1 sets.
        ringPaint.setAlpha(255);
        progressComplete = false;
        // With pendingSource back at -1, a press from any source is accepted next.
        pendingSource = -1;
        state = STATE_IDLE;
        progressList = null;
        // Drops a long-press start that is still queued.
        handler.removeCallbacks(shutterRunnable);
        postInvalidate();
    }

    /**
     * Does nothing unless pressAnimation has set pressed. With style 1 it only clears the flag.
     */
    public void releaseAnimation() {
        if (!pressed) {
            return;
        }
        pressed = false;
        if (style == 1) {
            return;
        }
        // The track color changes at once, before the 200 ms animation starts.
        progressPaint.setColor(0xfff4f4f4);
        invalidate();
        float cur = 0;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(cur, cur + 1F).setDuration(200);
        if (isRingStyle() && cameraMode != 2) {
            return;
        }
        valueAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            if (isRingStyle() && montage) {
                progress = progress - 1;
                float reverse = 1 - Math.abs(progress);
                photoCenter.x = (int) (viewWidth / 2 - viewWidth * (1 - (1 - progress) / 2) / 2);
                iconPaint.setAlpha((int) (255 * (1 - progress) / 2));
                rightCenter.x = (int) (viewWidth / 2 + viewWidth * (1 - (1 - progress) / 2) / 2);
                moviePaint.setAlpha((int) (255 * (1 - (1 - progress) / 2)));
                leftIconRect.set(photoCenter.x - iconRadius, viewHeight / 2 - iconRadius, photoCenter.x +
                        iconRadius, viewHeight / 2 + iconRadius);
                leftCenter.x = Math.round((0.5f - progress) * viewWidth);
                rightCenter.x = Math.round((1.5f - progress) * viewWidth);
                rightIconRect.set(rightCenter.x - dotRadius, viewHeight / 2 - dotRadius, rightCenter.x + dotRadius,
                        viewHeight / 2 + dotRadius);
                int padding = DensityUtil.dpToPxInt(6F);
                if (style == 1) {
                    circleRedPadding = padding * reverse;
                } else {
                    circleRedPadding = 0;
                }
                innerRingRadius = ((ringRect.bottom - ringRect.top) / 2 - padding) * reverse + padding;
            } else {
                // The blend arguments are swapped compared with pressAnimation, so ringPaint and
                // iconPaint go back across the same color pair.
                int color = ColorUtils.blendColor(0xffffffff, 0xfffb6c95, progress);
                ringPaint.setColor(color);
                iconPaint.setColor(color);
                if (cameraMode == 2) {
                    // The stroke factor shrinks from about 1.43 at progress 0 to 1 at progress 1,
                    // so an 8 px base stroke goes from about 11.4 px back to 8 px.
                    float f = (1F - progress) * 0.42857146F + 1F;
                    float sw = strokeWidth * f;
                    float ss = scaledStrokeWidth * f;
                    ringPaint.setStrokeWidth(sw);
                    progressPaint.setStrokeWidth(ss);
                    recordPaint.setStrokeWidth(ss);
                    redPaint.setStrokeWidth(ss);
                    progressDotPaint.setStrokeWidth(ss);
                    // ringRectInset grows outward by half the ring or the progress stroke,
                    // depending on whether segments exist, so it reaches the outer edge of the
                    // stroke.
                    ringRectInset.set(ringRect);
                    if (!hasProgress()) {
                        ringRectInset.inset(-sw / 2, -sw / 2);
                    } else {
                        ringRectInset.inset(-ss / 2, -ss / 2);
                    }
                }
            }

            postInvalidate();
        });
        valueAnimator.start();
    }

    /**
     * Runs once per press, and pressed stays true until releaseAnimation. With style 1 no
     * animation runs.
     */
    public void pressAnimation() {
        if (pressed) {
            return;
        }

        pressed = true;

        if (style == 1) {
            return;
        }

        if (!isRingStyle()) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1F).setDuration(200);
            valueAnimator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();
                int color = ColorUtils.blendColor(0xfffb6c95, 0xffffffff, progress);
                ringPaint.setColor(color);
                iconPaint.setColor(color);
                if (cameraMode == 2) {
                    // The stroke factor grows from 1 to about 1.43, so an 8 px stroke ends near
                    // 11.4 px.
                    float f = 0.42857146F * progress + 1F;
                    float sw = strokeWidth * f;
                    float ss = scaledStrokeWidth * f;
                    progressPaint.setStrokeWidth(ss);
                    ringPaint.setStrokeWidth(sw);
                    recordPaint.setStrokeWidth(ss);
                    redPaint.setStrokeWidth(ss);
                    progressDotPaint.setStrokeWidth(ss);
                    ringRectInset.set(ringRect);
                    if (!hasProgress()) {
                        ringRectInset.inset(-sw / 2, -sw / 2);
                    } else {
                        ringRectInset.inset(-ss / 2, -ss / 2);
                    }
                    postInvalidate();
                }
                //划过动画执行完成后重新设置圆环的颜色值
                if (progress == 1F) {
                    progressPaint.setColor(0xffffffff);
                    postInvalidate();
                }
            });
            valueAnimator.start();
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pulse repeats forever, so it is cancelled when the view leaves the window.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The button is painted first; FrameLayout children are drawn later in dispatchDraw, on
        // top of it.
        drawButton(canvas);
        super.onDraw(canvas);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        bounds.set(0, 0, w, h);

        // The stroke is 4/70 of the width, for example 8 px for a 140 px view, and all five stroke
        // paints start from it.
        strokeWidth = w * 4 / (float) BASE_SIZE_UNIT;
        scaledStrokeWidth = strokeWidth;
        ringPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        progressDotPaint.setStrokeWidth(strokeWidth);
        redPaint.setStrokeWidth(strokeWidth);
        recordPaint.setStrokeWidth(strokeWidth);
        // Half a stroke in from each edge keeps the stroke inside the view: a 140 px view gives
        // (4, 4, 136, 136).
        ringRect.set(
                ZERO_INSET + strokeWidth / 2,
                ZERO_INSET + strokeWidth / 2,
                w - strokeWidth / 2 - ZERO_INSET,
                h - strokeWidth / 2 - ZERO_INSET);
        clipPath.reset();
        // The clip radius is half the ring rect width, 66 px in that example.
        clipPath.addCircle(w / 2, h / 2, ringRect.width() / 2, Path.Direction.CW);
        ringRectInset.set(ringRect);
        ringRectInset.inset(-strokeWidth / 2, -strokeWidth / 2);
        // 15/70 of the width, 30 px at 140 px, used for shadowRadius and iconRadius.
        float roundPadding = w * RING_SIZE_UNIT / (float) BASE_SIZE_UNIT;
        shadowRadius = Math.round(roundPadding);
        // Mode 2 centers photoCenter, mode 0 centers leftCenter, and every other mode centers
        // rightCenter. For w = 140 in mode 0 the slot centers are -70, 70 and 210.
        if (cameraMode == 2) {
            //录像
            photoCenter.set(w / 2, h / 2);
            leftCenter.set(w * 3 / 2, h / 2);
            rightCenter.set(w * 5 / 2, h / 2);
        } else {
            if (cameraMode == 0) {
                photoCenter.set(-w / 2, h / 2);
                leftCenter.set(w / 2, h / 2);
                rightCenter.set(w * 3 / 2, h / 2);
            } else {
                photoCenter.set(-w * 3 / 2, h / 2);
                leftCenter.set(-w / 2, h / 2);
                rightCenter.set(w / 2, h / 2);
            }
        }
        iconRadius = Math.round(roundPadding);
        leftIconRect.set(photoCenter.x - iconRadius, h / 2 - iconRadius, photoCenter.x + iconRadius,
                h / 2 + iconRadius);
        dotPadding = Math.round(w * STROKE_UNIT / (float) BASE_SIZE_UNIT);

        // The stop icon's centered square has a half-size of 12/70 of the width, 24 px at 140 px.
        int triangleSize = Math.round(w * ICON_SIZE_UNIT / (float) BASE_SIZE_UNIT);
        iconRect.set(w / 2 - triangleSize, h / 2 - triangleSize, w / 2 + triangleSize, h / 2 + triangleSize);
        // 15/70 of the width, used as the half-size of the movie icon square.
        dotRadius = Math.round(w * DOT_SIZE_UNIT / (float) BASE_SIZE_UNIT);
        rightIconRect.set(rightCenter.x - dotRadius, h / 2 - dotRadius, rightCenter.x + dotRadius,
                h / 2 + dotRadius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // All touches go to GestureHelper, whose listener from initView maps finger down and up to
        // onShutterDown(0) and onShutterUp(0).
        return gestureHelper.onTouchEvent(ev);
    }

    public void setCallback(CameraButton.ShutterCallback callback) {
        this.callback = callback;
    }

    public void setCircleRedPadding(float padding) {
        circleRedPadding = padding;
        invalidate();
    }

    public void setMontage(boolean montage) {
        this.montage = montage;
    }

    /**
     * Colors follow the requested style only while no press is in progress, so the press
     * animation's colors are not overwritten.
     */
    public void setStyle(@ButtonStyle int newStyle) {
        if (newStyle == 0) {
            if (!pressed) {
                progressPaint.setColor(0xfff4f4f4);
                ringPaint.setColor(0xfffb6c95);
            }
        } else {
            if (!pressed) {
                progressPaint.setColor(0xffffffff);
                ringPaint.setColor(0xffffffff);
            }
        }

        // On the very first call, a style different from the current one applies the colors above
        // and returns without storing it.
        if (initialized) {
            initialized = false;

            if (newStyle != style) {
                return;
            }
        }

        int prevStyle = style;

        if (newStyle == prevStyle) {
            return;
        }
        style = newStyle;

        if (isRingStyle()) {
            if (prevStyle == style) {
                invalidate();
                return;
            } else if (cameraMode == 2
                    || cameraMode == 3
                    || cameraMode == 4) {
                circleRedPadding = 0;
                invalidate();
                return;
            }
            int padding = DensityUtil.dpToPxInt(6F);
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.addUpdateListener(animation -> {
                circleRedPadding = (int) (padding * (Float) animation.getAnimatedValue());
                invalidate();
            });
            valueAnimator.setFloatValues(prevStyle == 1 ? 1 : 0, prevStyle == 1 ? 0 : 1);
            valueAnimator.setDuration(300);
            valueAnimator.start();
        } else {
            // Circle style only redraws, and drawButton picks the bitmap from the new style.
            invalidate();
        }
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    /**
     * Stops a running segment at once, without the 900 ms minimum. Pending handler tasks are
     * cleared in every state.
     */
    public void finishShutterPress() {
        handler.removeCallbacksAndMessages(null);
        if (state == STATE_RECORDING) {
            if (callback != null) {
                callback.onRecordingToggled(false, true);
            }

            state = STATE_RECORDED;
        }
    }

    public boolean hasProgress() {
        return progressList != null && progressList.size() > 0;
    }

    /**
     * Only RECORDED moves to PREVIEW and starts the pulse. It returns false when that move
     * happened and true for any other state.
     */
    public boolean tryFinishRecording() {
        if (state == STATE_RECORDED) {
            state = STATE_PREVIEW;
            startPulseAnimation();
            return false;
        }
        return true;
    }

    /**
     * The list is stored and redrawn. The latch makes the full-ring callback and the move to
     * RECORDED happen once, even when later lists still end at 1.
     */
    public void updateProgress(List<ArCameraDataSource.RecordSegment> list) {
        progressList = list;
        invalidate();

        if (isProgressComplete() && !progressComplete) {
            progressComplete = true;
            if (callback != null) {
                callback.onRecordingToggled(true, true);
            }
            state = STATE_RECORDED;
        }
    }

    /**
     * An empty or null list goes back to IDLE with idle colors, and any other list goes to
     * RECORDED. The full-ring latch and the pulse are cleared in both cases.
     */
    public void resetProgress(List<ArCameraDataSource.RecordSegment> list) {
        progressList = list;
        progressComplete = false;
        if (list == null || list.isEmpty()) {
            state = STATE_IDLE;
            setStyle(style);
        } else {
            state = STATE_RECORDED;
        }
        cancelPulseAnimation();
        invalidate();
    }

    private void onShutterDown(@SelfieAnalytics.ShutterMode int source) {
        // A locked shutter leaves recordCancelled and pendingSource as they were.
        if (callback != null && this.callback.isShutterLocked()) {
            return;
        }
        recordCancelled = false;
        // A press from a source other than the claimed one is ignored. pendingSource returns to -1
        // only in reset and on a mode-2 release, so in other modes the first source keeps the
        // claim until reset.
        if (pendingSource != -1 && source != pendingSource) {
            return;
        }
        pendingSource = source;
        if (cameraMode == 0
                || cameraMode == 1) {
            ringPaint.setAlpha(127);
            if (supportVideo && !isRecording()) {
                //拍照等待后没触摸屏幕弹起 则为开始录制
                if (cameraMode == 0) {
                    Debug.debug("qa", "startRun");
                    // A release before 400 ms removes this task in onShutterUp, so a short tap
                    // takes a photo instead of recording.
                    handler.postDelayed(shutterRunnable, LONG_PRESS_DELAY_MS);
                }
            }
            // HALF_PRESS is entered only from IDLE and only while recording is enabled.
            if (state == STATE_IDLE && !BottomBarSizes.recordDisabled) {
                state = STATE_HALF_PRESS;
            }
            invalidate();
            return;
        } else if (cameraMode == 2) {
            if (supportVideo && !BottomBarSizes.recordDisabled) {
                // Once the ring is full, a press only reports (true, false) and starts no new
                // segment.
                if (progressComplete && callback != null) {
                    callback.onRecordingToggled(true, false);
                    return;
                }
                lastPressTime = System.currentTimeMillis();
                // From IDLE, RECORDED or PREVIEW the press starts a segment at once; from any
                // other state it schedules the stop, keeping the 900 ms minimum.
                if (state == STATE_IDLE || state == STATE_RECORDED || state == STATE_PREVIEW) {
                    state = STATE_RECORDING;
                    shutterRunnable.run();
                } else {
                    scheduleShutterCallback();
                }
                invalidate();
                return;
            }
            return;
        } else if (cameraMode != 4) {
            return;
        }
        // A mode-4 hold of 400 ms sets longPressTriggered, and an earlier release removes this
        // task.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                longPressTriggered = true;
            }
        }, LONG_PRESS_DELAY_MS);
    }

    /**
     * cameraMode changes first, so input follows the new mode even when no animation runs: one is
     * already running, the view is unmeasured, or the two modes match.
     */
    public void animateModeChange(@BottomBarSizes.CameraMode int from, @BottomBarSizes.CameraMode int to) {
        cameraMode = to;
        int prevState = state;
        //已在动画中 不重复生成动画
        if (prevState == STATE_ANIMATING) {
            return;
        }
        if (viewWidth == 0 || viewHeight == 0) {
            // 尚未完成测量时不做动画
            return;
        }

        if (from == to) {
            return;
        }

        // ANIMATING blocks gesture presses and makes drawButton show both icons while they slide.
        state = STATE_ANIMATING;
        // Animation positions are -1 for mode 2, 1 for mode 1 and 0 for modes 0, 3 and 4 in circle
        // style, so 0 → 2 runs progress from 0 to -1.
        int startMode = toAnimationMode(from);
        int endMode = toAnimationMode(to);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startMode, endMode).setDuration(300);
        valueAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            if (isRingStyle()) {
                float reverse = 1 - Math.abs(progress);
                if ((from == 2 && endMode == 0)
                        || (startMode == 0 && to == 2)) {
                    photoCenter.x = viewWidth / 2;
                    leftIconRect.set(photoCenter.x - iconRadius, viewHeight / 2 - iconRadius, photoCenter.x +
                            iconRadius, viewHeight / 2 + iconRadius);
                    iconPaint.setAlpha((int) (255 * Math.abs(progress)));
                    moviePaint.setAlpha(0);
                } else if ((from == 3 && endMode == 0)
                        || (startMode == 0 && to == 3)) {
                    rightCenter.x = Math.round(viewWidth * (1 + reverse) / 2);
                    rightIconRect.set(rightCenter.x - dotRadius, viewHeight / 2 - dotRadius, rightCenter.x + dotRadius,
                            viewHeight / 2 + dotRadius);
                    moviePaint.setAlpha((int) (255 * Math.abs(progress)));
                    iconPaint.setAlpha(0);
                } else {
                    photoCenter.x = (int) (viewWidth / 2 - viewWidth * (1 - (1 - progress) / 2) / 2);
                    iconPaint.setAlpha((int) (255 * (1 - progress) / 2));
                    rightCenter.x = (int) (viewWidth / 2 + viewWidth * (1 - (1 - progress) / 2) / 2);
                    moviePaint.setAlpha((int) (255 * (1 - (1 - progress) / 2)));
                    leftIconRect.set(photoCenter.x - iconRadius, viewHeight / 2 - iconRadius, photoCenter.x +
                            iconRadius, viewHeight / 2 + iconRadius);
                    leftCenter.x = Math.round((0.5f - progress) * viewWidth);
                    rightCenter.x = Math.round((1.5f - progress) * viewWidth);
                    rightIconRect.set(rightCenter.x - dotRadius, viewHeight / 2 - dotRadius, rightCenter.x +
                            dotRadius, viewHeight / 2 + dotRadius);
                }
                int padding = DensityUtil.dpToPxInt(6F);
                if ((from == 2 && to == 3) || (to == 2 && from == 3)) {
                    circleRedPadding = 0;
                    innerRingRadius = padding;
                } else {

                    if (style == 1) {
                        circleRedPadding = padding * reverse;
                    } else {
                        circleRedPadding = 0;
                    }
                    innerRingRadius = ((ringRect.bottom - ringRect.top) / 2 - padding) * reverse + padding;
                }
            } else {
                // Moves every slot one view width per unit of progress.
                applyScrollOffset(progress);
            }
            // The earlier state comes back on the frame that reaches the end position, for example
            // -1 when going to mode 2.
            if (progress == endMode) {
                state = prevState;
            }
            invalidate();
        });
        // Stroke widths are set once, before the animation starts.
        if (to == 2) {
            recordPaint.setStrokeWidth(scaledStrokeWidth);
            progressPaint.setStrokeWidth(scaledStrokeWidth);
            progressDotPaint.setStrokeWidth(scaledStrokeWidth);
            redPaint.setStrokeWidth(scaledStrokeWidth);
        } else {
            recordPaint.setStrokeWidth(strokeWidth);
            progressPaint.setStrokeWidth(strokeWidth);
            progressDotPaint.setStrokeWidth(strokeWidth);
            redPaint.setStrokeWidth(strokeWidth);
        }
        valueAnimator.start();
    }
    private void onShutterUp(@SelfieAnalytics.ShutterMode int source) {
        // Releases from a source other than the claimed one are ignored.
        if (source != pendingSource) {
            return;
        }
        // This branch covers mode 2, or any mode other than 0, 1, 3 and 4, with recording enabled.
        // Every other case, including any mode with recording disabled, goes to the photo branch.
        if (cameraMode != 0
                && cameraMode != 1
                && cameraMode != 3
                && cameraMode != 4
                && !BottomBarSizes.recordDisabled) {
            if (cameraMode == 2) {
                pendingSource = -1;
                // The release is dropped when video is off, when the callback reports recording
                // locked, or when stopRecording cancelled the press.
                if (!supportVideo || callback.isRecordingLocked() || recordCancelled) {
                    return;
                }
                // A hold longer than 600 ms stops on release. For a press at 0 and a release at
                // 800 ms, 800 > 600, and the stop lands at 900 ms. A shorter tap leaves recording
                // running until the next press.
                if (System.currentTimeMillis() - lastPressTime > 600 && !progressComplete) {
                    scheduleShutterCallback();
                }
            }
        } else {
            // Removes the pending long-press start or mode-4 flag task, so a short tap gives only
            // a photo.
            handler.removeCallbacksAndMessages(null);
            // A long press that started recording ends here, with the 900 ms minimum. Recording
            // starts at 400 ms, the release comes at 1000 ms after 600 ms elapsed, and the stop is
            // posted 300 ms later.
            if (isRecording()) {
                scheduleShutterCallback();
            } else if (!hasProgress() && !recordCancelled && callback != null) {
                // In mode 4, a hold past 400 ms consumes the flag instead of reporting a photo.
                if (cameraMode == 4 && longPressTriggered) {
                    longPressTriggered = false;
                } else {
                    //记录触发来源
                    callback.onShutterReleased(pendingSource);
                }
            }
        }
        invalidate();
    }

    /**
     * Touch entry tagged as source 2. Only DOWN and UP are acted on, so other actions leave the
     * press as it was.
     */
    public void onShutterTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onShutterDown(2);
                return;
            case MotionEvent.ACTION_UP:
                onShutterUp(2);
                return;
            default:
                return;
        }
    }

    public boolean isRecording() {
        return state == STATE_RECORDING;
    }
    /**
     * The slots sit at -0.5, 0.5 and 1.5 widths, shifted left by progress. At -1 photoCenter is
     * centered, at 0 leftCenter, and at 1 rightCenter, matching onSizeChanged's layouts for modes
     * 2, 0 and 1.
     */
    private void applyScrollOffset(float progress) {
        photoCenter.x = Math.round((-0.5f - progress) * viewWidth);
        leftIconRect.set(photoCenter.x - iconRadius, viewHeight / 2 - iconRadius,
                photoCenter.x + iconRadius, viewHeight / 2 + iconRadius);

        leftCenter.x = Math.round((0.5f - progress) * viewWidth);
        rightCenter.x = Math.round((1.5f - progress) * viewWidth);
        rightIconRect.set(rightCenter.x - dotRadius, viewHeight / 2 - dotRadius, rightCenter.x + dotRadius,
                viewHeight / 2 + dotRadius);
    }
    private int toAnimationMode(int cameraMode) {
        switch (cameraMode) {
            case 2:
                return -1;
            case 3:
            case 4:
                if (isRingStyle()) {
                    return 1;
                }
                return 0;
            default:
                return cameraMode;
        }
    }

    private void initView(Context context) {
        // Shutter style setting 3 selects style 1 with a 6 dp red inset; otherwise style stays 0.
        if (AppInitUtil.getShutterStyle(context) == 3) {
            circleRedPadding = DensityUtil.dpToPx(6F);
            style = 1;
        } else {
            circleRedPadding = ZERO_INSET;
        }
        // ViewGroups skip onDraw by default; this turns it on so that drawButton runs.
        setWillNotDraw(false);
        gestureHelper = new GestureHelper(context, new GestureHelper.GestureListener() {

            @Override
            public boolean onMajorFingerDown(MotionEvent ev) {
                // Presses during a mode-change animation are dropped, and so are releases.
                if (state != STATE_ANIMATING) {
                    CameraButton.this.onShutterDown(0);
                }
                // The button keeps the press, so the release comes to it too.
                return true;
            }


            @Override
            public boolean onMajorFingerUp(MotionEvent ev) {
                if (state != STATE_ANIMATING) {
                    CameraButton.this.onShutterUp(0);
                }
                return GestureHelper.GestureListener.super.onMajorFingerUp(ev);
            }
        });
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);

        progressDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressDotPaint.setStyle(Paint.Style.STROKE);
        progressDotPaint.setColor(0xffffeff3);

        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setColor(0xffff6c95);

        recordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        recordPaint.setStyle(Paint.Style.STROKE);
        recordPaint.setColor(0xffff5596);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setColor(0x4c000000);
        shadowPaint.setStrokeWidth(DensityUtil.dpToPxInt(0.5F));

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setFilterBitmap(true);
        iconPaint.setDither(true);

        moviePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        moviePaint.setFilterBitmap(true);
        moviePaint.setDither(true);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        // Each resource loaded here has to be a BitmapDrawable, or the cast throws during
        // construction.
        movieBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_camera_movie)).getBitmap();
        movieBitmapAlt = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_camera_movie)).getBitmap();
        if (isRingStyle()) {
            whiteBgBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_camera_bg_white)).getBitmap();
            whiteInBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_camera_bg_white_in)).getBitmap();
            redBgBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_camera_bg_red)).getBitmap();
            redGradientBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_camera_bg_red_gradient)).getBitmap();
        } else {
            circleBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.camera_circle_bg)).getBitmap();
            fullCircleBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.camera_circle_full_bg)).getBitmap();
        }
        stopBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.camera_video_stop_ic)).getBitmap();
        readyBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.camera_video_ready_ic)).getBitmap();
    }
    private void drawButton(Canvas canvas) {
        if (isRecordingState()) {
            // The full-circle track is drawn first, and the segments go on top of it.
            canvas.drawArc(ringRect, 0F, 360F, false, progressPaint);
            if (progressList != null) {
                for (int i = 0; i < progressList.size(); i++) {
                    ArCameraDataSource.RecordSegment segment = progressList.get(i);
                    // In PREVIEW the last segment uses redPaint, whose alpha the pulse animates.
                    Paint pg = state == STATE_PREVIEW && i == progressList.size() - 1 ? redPaint : recordPaint;
                    // Angles start at -90°, the top. A segment from 0.25 to 0.5 starts at 0° and
                    // sweeps 90° clockwise.
                    canvas.drawArc(ringRect, segment.start * 360F + -90F,
                            (segment.end - segment.start) * 360F,false,pg);

                }
                //分段点画白点
                for (ArCameraDataSource.RecordSegment segment : progressList) {
                    if (!segment.split) {
                        continue;
                    }

                    // Each split mark is a 1.5° arc ending at the segment end, so an end of 0.5
                    // draws from 88.5° to 90°.
                    canvas.drawArc(ringRect, segment.end * 360F + -90F - 1.5F, 1.5F, false,
                            progressDotPaint);
                }
            }
        } else {
            if (isRingStyle()) {
                canvas.drawBitmap(whiteBgBitmap, null, ringRect, bitmapPaint);

                float left = ringRect.left + circleRedPadding;
                float top = ringRect.top + circleRedPadding;
                float right = ringRect.right - circleRedPadding;
                float bottom = ringRect.bottom - circleRedPadding;
                RectF redRect = new RectF(left, top, right, bottom);
                canvas.drawBitmap(redBgBitmap, null, redRect, bitmapPaint);

                if (innerRingRadius == -1F) {
                    innerRingRadius = (ringRect.bottom - ringRect.top) / 2;
                }
                float whiteLeft = ringRect.left + innerRingRadius;
                float whiteTop = ringRect.top + innerRingRadius;
                float whiteRight = ringRect.right - innerRingRadius;
                float whiteBottom = ringRect.bottom - innerRingRadius;
                RectF whiteRect = new RectF(whiteLeft, whiteTop, whiteRight, whiteBottom);
                canvas.drawBitmap(whiteInBitmap, null, whiteRect, bitmapPaint);
            } else {
                // The chosen bitmap is stretched over the whole view, using the full circle for
                // style 1.
                canvas.drawBitmap(style == 1 ? fullCircleBitmap : circleBitmap, null, bounds, bitmapPaint);
            }
        }
        // Everything drawn after this is clipped to the ring circle, which hides the slots away
        // from the center.
        canvas.clipPath(clipPath);
        if (isRingStyle()) {
            canvas.drawBitmap(movieBitmap, null, rightIconRect, moviePaint);
        } else if (cameraMode == 1 || state == STATE_ANIMATING) {
            canvas.drawBitmap(style == 1 ? movieBitmapAlt : movieBitmap, null, rightIconRect, null);
        }

        // While recording, the stop icon is drawn in the fixed center square. Otherwise the ready
        // icon is drawn in the sliding photoCenter slot, unless recording is disabled.
        if (cameraMode == 2 || state == STATE_ANIMATING) {
            if (style == 1) {
                if (isRecording()) {
                    canvas.drawBitmap(stopBitmap, null, iconRect, bitmapPaint);
                } else if (!BottomBarSizes.recordDisabled) {
                    canvas.drawBitmap(readyBitmap, null, leftIconRect, iconPaint);
                }
            } else if (isRecording()) {
                canvas.drawBitmap(stopBitmap, null, iconRect, bitmapPaint);
            } else if (!BottomBarSizes.recordDisabled) {
                canvas.drawBitmap(readyBitmap, null, leftIconRect, iconPaint);
            }
        }
    }
    /**
     * Key entry tagged as source 1.
     */
    public void onKeyShutter(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                // A held key repeats ACTION_DOWN. Mode 2 ignores the repeats so one hold toggles
                // recording once, while other modes pass every repeat to onShutterDown.
                if (cameraMode == 2 && !keyReleased) {
                    return;
                }
                keyReleased = false;
                onShutterDown(1);
                return;
            case KeyEvent.ACTION_UP:
                keyReleased = true;
                onShutterUp(1);
                return;
            default:
                return;
        }
    }
    /**
     * Works like onShutterTouch but uses source 0, the same source as the button's own gestures.
     */
    public void onCaptureTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onShutterDown(0);
                return;
            case MotionEvent.ACTION_UP:
                onShutterUp(0);
                return;
            default:
                return;
        }
    }
    /**
     * Empty annotation types used as markers on the state and style fields and on setStyle's
     * parameter.
     */
    public @interface ButtonState {
    }
    public @interface ButtonStyle {
    }
}
