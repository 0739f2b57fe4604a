/*
 * Draws pulsing dots over the landmark points of each visible face. For the face in activeIndex,
 * it also draws a wiggling tap image with a caption at that face's type-2 point. Each point is
 * mapped through the controller's image, display and gesture matrices in that order. A
 * handler-driven cycle fades the tip in, fades it out after four pulse cycles, then waits before
 * showing it again. suspend, resume, hideTip and dismiss clear pending callbacks and set the
 * suspended and dismissed flags that this cycle checks. setFaceController must run before the
 * first draw, since onDraw uses the controller without a null check.
 */
package com.elrovio.easyeditor.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.elrovio.easyeditor.FaceController;
import com.elrovio.easyeditor.entity.FaceData;
import com.elrovio.util.ResourceUtils;
import com.elrovio.util.ThreadUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 人脸点位提示指引
 * </p>
 */
public class FacePointTipsView extends View {

    /** 画点时脸部最小宽度 */
    private static final int MIN_FACE_WIDTH = DensityUtil.dp2px(60);
    /**
     * TIP_WIDTH and TIP_HEIGHT give the tap drawable's bounds. TEXT_WIDTH is the caption's wrap
     * width and also feeds the right-edge correction in drawTipAt.
     */
    private static final int TIP_WIDTH = DensityUtil.dp2px(71);
    private static final int TEXT_WIDTH = DensityUtil.dp2px(90);
    private static final int TIP_HEIGHT = DensityUtil.dp2px(83);
    private static final int TEXT_SIZE = DensityUtil.dp2px(11);
    private static final int TIP_OFFSET_Y = DensityUtil.dp2px(-5);
    /**
     * Width of the white ring drawn around the selected point.
     */
    private static final int STROKE_WIDTH = DensityUtil.dp2px(3);
    /** 点位大小变化动画的时长 */
    private static final int CYCLE_DURATION_MS = 1_100;
    /** 点击提示图片摆动动画的时长 */
    private static final int WIGGLE_DURATION_MS = 400;
    /** 淡入淡出动画时长 */
    private static final int FADE_DURATION_MS = 600;
    /** 提示之间的间隔时间 */
    private static final int TIP_HIDE_DELAY_MS = 3_000;

    // 点位大小（开始状态和结束状态）
    private int[] startDotSize = new int[]{
            DensityUtil.dp2px(8), DensityUtil.dp2px(6)
    };
    /**
     * Index 0 of each size array serves all point types except 0, 2 and 3, which use index 1 (see
     * drawPoint). Start and end are swapped between the two indexes, so the groups pulse in
     * opposite phase: index 0 shrinks from 8dp to 6dp while index 1 grows from 6dp to 8dp.
     */
    private int[] endDotSize = new int[]{
            DensityUtil.dp2px(6), DensityUtil.dp2px(8)
    };
    // 点位所在的圈的圈开始状态和结束状态直径大小
    private int[] startRingSize = new int[]{
            DensityUtil.dp2px(20), DensityUtil.dp2px(12)
    };
    /**
     * Ring diameters use the same split: index 0 goes from 20dp to 12dp, index 1 from 12dp to
     * 20dp.
     */
    private int[] endRingSize = new int[]{
            DensityUtil.dp2px(12), DensityUtil.dp2px(20)
    };
    // 当前点位的大小与圈的直径
    private float[] dotSize = new float[]{
            startDotSize[0], startDotSize[1]
    };
    /**
     * Current interpolated sizes read by drawPoint, rewritten on every pulseAnimator frame.
     */
    private float[] ringSize = new float[]{
            startRingSize[0], startRingSize[1]
    };

    /**
     * Every method that posts to this handler first removes all its pending callbacks, so at most
     * one of showTipRunnable or cycleRunnable is queued at a time.
     */
    private Handler handler;
    /**
     * showTipRunnable starts the fade-in; cycleRunnable ends a tip once it has been shown long
     * enough.
     */
    private Runnable showTipRunnable;
    private Runnable cycleRunnable;

    /** 点击图像的摆动角度 */
    private float wiggleAngle = 0;
    /**
     * suspended makes showTip a no-op until resume. dismissed stops hideTip and scheduleNextTip
     * from requeueing a tip while the view is hidden.
     */
    private boolean suspended;
    private boolean dismissed;

    private Paint whitePaint;
    private Paint strokePaint;
    /**
     * Fills rings, and the inner dot of the selected point, with white at 0x40 alpha.
     */
    private Paint translucentPaint;

    private Drawable tapDrawable;
    private TextPaint textPaint;
    private StaticLayout textLayout;

    /** 点位大小改变动画 */
    private ValueAnimator pulseAnimator;
    /** 手指点击图像的浮動动画 */
    private ValueAnimator wiggleAnimator;

    /**
     * Two-element scratch array reused for every mapped point; onDraw and drawTipAt both overwrite
     * it.
     */
    private float[] pointBuffer;
    /** 界面控制类 */
    private FaceController faceController;

    /** 已选择的脸 */
    private int selectedFace = -1;
    /** 已选择的点位 */
    private int selectedPoint = -1;
    /**
     * Face index whose type-2 point carries the tap tip; -1 means no tip is drawn. selectPoint
     * sets it and each hide path clears it.
     */
    private int activeIndex = -1;
    /** 已经显示过的点位索引 */
    private List<Integer> shownPoints = new LinkedList<>();

    public FacePointTipsView(Context context) {
        this(context, null);
    }

    public FacePointTipsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacePointTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pointBuffer = new float[2];

        // 用于定时显示与隐藏提示
        handler = new Handler();
        showTipRunnable = this::showTip;
        cycleRunnable = this::scheduleNextTip;

        // 画点位的背景圆和点
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);

        translucentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        translucentPaint.setColor(0x40ffffff);

        // 画选中点的描边白圈
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(STROKE_WIDTH);

        // 点位显示效果展示的动画
        pulseAnimator = ValueAnimator.ofFloat(0f, 1f);
        // REVERSE with INFINITE repeat drives the value 0→1→0 without end, each leg lasting
        // CYCLE_DURATION_MS.
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setDuration(CYCLE_DURATION_MS);
        pulseAnimator.setInterpolator(new AccelerateInterpolator());
        pulseAnimator.addUpdateListener(animation -> {
            float value = ((float) animation.getAnimatedValue());
            for (int i = 0; i < startDotSize.length; ++i) {
                // Linear blend between start and end: at value 0.5, index 0's dot is 8dp + (6dp −
                // 8dp) × 0.5 = 7dp.
                dotSize[i] = startDotSize[i] + ((endDotSize[i] - startDotSize[i]) * value);
                ringSize[i] = startRingSize[i] + ((endRingSize[i] - startRingSize[i]) * value);
            }
            invalidate();
        });
        tapDrawable = ResourceUtils.getDrawable(R.drawable.easy_editor_tap_tips);

        // 点击提示图片的浮动动画
        wiggleAnimator = ValueAnimator.ofFloat(0f, 3f);
        wiggleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        wiggleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        wiggleAnimator.setInterpolator(new AccelerateInterpolator());
        wiggleAnimator.addUpdateListener(animation -> {
            wiggleAngle = ((float) animation.getAnimatedValue());
            invalidate();
        });
        wiggleAnimator.setDuration(WIGGLE_DURATION_MS);

        // 点击提示文字的绘制
        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(2f, 0, 1, 0x80000000);
        textPaint.setTextSize(TEXT_SIZE);
        String text = ResourceUtils.getString(R.string.tap_to_edit);
        // The caption is laid out once here, centered within TEXT_WIDTH; onDraw only translates
        // and draws it.
        textLayout = new StaticLayout(text, textPaint, TEXT_WIDTH, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);
    }

    /**
     * 提供手势控制的类，以确定人脸坐标和角度的正确变换
     */
    public void setFaceController(FaceController faceController) {
        this.faceController = faceController;
        // Pulsing starts as soon as a controller is attached, so dots animate before any tip
        // appears.
        ThreadUtils.runOnUiThread(() -> {
            pulseAnimator.start();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Holds the unmapped type-2 point of the active face. The tip is drawn after the loop so
        // it sits above every dot.
        PointF selectedPointF = null;
        for (int pos = 0; pos < faceController.getFaces().size(); ++pos) {
            if (!faceController.isFaceVisible(pos)) {
                continue;
            }
            // 开始绘制
            FaceData face = (FaceData) faceController.getFaces().get(pos);
            // Computed once per face; drawPoint uses it to hide most points on small faces.
            float mappedFaceWidth = getMappedFaceWidth(face);
            for (int i = 0; i < face.getPoints().size(); ++i) {
                // Each key is the point type passed to drawPoint and checked against 2 for the
                // tip.
                int type = face.getPoints().keyAt(i);
                PointF point = (PointF) face.getPoints().valueAt(i);
                pointBuffer[0] = point.x;
                pointBuffer[1] = point.y;

                // After the image matrix alone, the point is checked against the image bounds.
                // Points on or past an edge get neither a dot nor the tip.
                faceController.getImageMatrix().mapPoints(pointBuffer);
                if (pointBuffer[0] <= 0 || pointBuffer[0] >= faceController.getImageWidth() ||
                        pointBuffer[1] <= 0 || pointBuffer[1] >= faceController.getImageHeight()) {
                    continue;
                }

                // The unmapped coordinates are kept because drawTipAt repeats the full mapping
                // itself.
                if (type == 2 && pos == activeIndex) {
                    selectedPointF = point;
                }

                // The display and gesture matrices take the point from image space into view
                // coordinates.
                faceController.getDisplayMatrix().mapPoints(pointBuffer);
                faceController.getGestureMatrix().mapPoints(pointBuffer);
                drawPoint(canvas, pos, type, pointBuffer, mappedFaceWidth);
            }
        }

        if (selectedPointF != null) {
            drawTipAt(canvas, selectedPointF);
        }
    }

    /**
     * 显示提示
     */
    @UiThread
    public void showTip() {
        ThreadUtils.runOnUiThread(() -> {
            // Returning when already visible keeps repeated posts from restarting the fade.
            if (getVisibility() == VISIBLE || suspended) {
                return;
            }

            dismissed = false;
            // Recording the index here keeps selectPoint from making the same face active again.
            if (activeIndex != -1 && !shownPoints.contains(activeIndex)) {
                shownPoints.add(activeIndex);
            }

            fadeIn();
            pulseAnimator.start();
            wiggleAnimator.start();
            handler.removeCallbacksAndMessages(null);
            // The tip stays up for 4 × 1100 = 4400 ms before scheduleNextTip fades it out.
            handler.postDelayed(cycleRunnable, CYCLE_DURATION_MS * 4);
        });
    }

    /**
     * 暂停显示提示
     */
    public void suspend() {
        suspended = true;
        // Only queued callbacks and animators stop; the view's visibility and any running fade are
        // left untouched.
        handler.removeCallbacksAndMessages(null);
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (wiggleAnimator != null) {
            wiggleAnimator.cancel();
        }
    }

    /**
     * 恢复显示提示
     */
    public void resume() {
        dismissed = false;
        suspended = false;
        handler.removeCallbacksAndMessages(null);
        // The next showTip attempt comes 3000 ms later.
        handler.postDelayed(showTipRunnable, TIP_HIDE_DELAY_MS);
    }

    private void fadeIn() {
        setVisibility(VISIBLE);
        // Alpha resets to 0 so a tip that reappears mid-fade starts transparent. setListener(null)
        // drops a pending fadeOut end listener that would otherwise set GONE afterwards.
        setAlpha(0);

        animate().cancel();
        animate().setDuration(FADE_DURATION_MS)
                .setListener(null)
                .alpha(1f)
                .start();
    }

    /**
     * 隐藏提示
     */
    public void hideTip() {
        ThreadUtils.runOnUiThread(() -> {
            // When already hidden, the next show is only requeued if dismiss has not been called.
            if (getVisibility() != VISIBLE) {
                if (!dismissed) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(showTipRunnable, TIP_HIDE_DELAY_MS);
                }
                return;
            }

            // Hides at once without a fade. Clearing the listener keeps a pending fadeOut end
            // callback from running later.
            setVisibility(GONE);
            animate().setListener(null).cancel();
            pulseAnimator.cancel();
            wiggleAnimator.cancel();
            activeIndex = -1;
            // 延时下一次提示
            handler.removeCallbacksAndMessages(null);
            // The next show comes 3000 + 600 = 3600 ms later.
            handler.postDelayed(showTipRunnable, TIP_HIDE_DELAY_MS + FADE_DURATION_MS);
        });
    }

    /**
     * Stops the cycle with no requeue; only resume clears dismissed and starts it again.
     */
    public void dismiss() {
        ThreadUtils.runOnUiThread(() -> {
            animate().cancel();
            setVisibility(GONE);

            handler.removeCallbacksAndMessages(null);
            pulseAnimator.cancel();
            wiggleAnimator.cancel();
            activeIndex = -1;
            dismissed = true;
        });
    }

    /**
     * 显示下一个点的提示
     */
    private void scheduleNextTip() {
        ThreadUtils.runOnUiThread(() -> {
            if (getVisibility() != VISIBLE) {
                if (!dismissed) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(showTipRunnable, TIP_HIDE_DELAY_MS);
                }
                return;
            }

            // The animators and activeIndex are cleared only when the fade ends, so the tip keeps
            // wiggling while it fades.
            fadeOut(() -> {
                pulseAnimator.cancel();
                wiggleAnimator.cancel();
                activeIndex = -1;
            });
            handler.removeCallbacksAndMessages(null);
            // Adding FADE_DURATION_MS makes the 3000 ms gap count from the end of the fade-out.
            handler.postDelayed(showTipRunnable, TIP_HIDE_DELAY_MS + FADE_DURATION_MS);
        });
    }

    private void fadeOut(Runnable onEnd) {
        if (getVisibility() != VISIBLE) {
            return;
        }

        animate().cancel();
        animate().setDuration(FADE_DURATION_MS)
                .alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (onEnd != null) {
                            onEnd.run();
                        }
                        // Runs after onEnd, so the callback still sees the view visible.
                        setVisibility(GONE);
                    }
                })
                .start();
    }

    private void drawPoint(Canvas canvas, int faceIndex, int point, float[] mappedPoint, float faceWidth) {
        // The negated comparison also treats a NaN width as too small. Faces mapped to 60dp or
        // narrower show only type-3 points.
        if (!(faceWidth > MIN_FACE_WIDTH) && point != 3) {
            return;
        }

        // Types 0, 2 and 3 use the index 1 sizes; all other types use index 0.
        int dotSizeIndex = point == 0 || point == 3 || point == 2 ? 1 : 0;
        // The selected point is drawn inverted: a white stroked ring around a translucent dot,
        // where other points get a translucent ring around a white dot.
        if (faceIndex == selectedFace && point == selectedPoint) {
            canvas.drawCircle(mappedPoint[0], mappedPoint[1], ringSize[dotSizeIndex] / 2f, strokePaint);
            canvas.drawCircle(mappedPoint[0], mappedPoint[1], dotSize[dotSizeIndex] / 2f, translucentPaint);
        } else {
            canvas.drawCircle(mappedPoint[0], mappedPoint[1], ringSize[dotSizeIndex] / 2f, translucentPaint);
            canvas.drawCircle(mappedPoint[0], mappedPoint[1], dotSize[dotSizeIndex] / 2f, whitePaint);
        }
    }

    /**
     * 绘制提示图片与文字
     */
    private void drawTipAt(Canvas canvas, @NonNull PointF point) {
        pointBuffer[0] = point.x;
        pointBuffer[1] = point.y;

        faceController.getImageMatrix().mapPoints(pointBuffer);
        faceController.getDisplayMatrix().mapPoints(pointBuffer);
        faceController.getGestureMatrix().mapPoints(pointBuffer);

        // 修正坐标防止显示超出屏幕
        float adjustX = TIP_WIDTH + (TEXT_WIDTH - TIP_WIDTH) / 2f;
        // The tip moves only when the unmapped x plus adjustX passes the image width and the
        // mapped x plus adjustX passes the view width. Its left edge is then set to width −
        // adjustX.
        if (point.x + adjustX > faceController.getImageWidth() &&
                pointBuffer[0] + adjustX > getWidth()) {
            pointBuffer[0] = getWidth() - adjustX;
        }

        // The drawable's top-left corner sits on the mapped point, so the image extends right and
        // down from it.
        tapDrawable.setBounds(Math.round(pointBuffer[0]), Math.round(pointBuffer[1]),
                Math.round(pointBuffer[0] + TIP_WIDTH), Math.round(pointBuffer[1] + TIP_HEIGHT));
        canvas.save();
        // The wiggle pivots on the drawable's bottom-right corner.
        canvas.rotate(wiggleAngle, tapDrawable.getBounds().right, tapDrawable.getBounds().bottom);
        tapDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        // The origin moves to the drawable's horizontal center, one text size below its bottom
        // edge.
        canvas.translate(tapDrawable.getBounds().centerX(), tapDrawable.getBounds().bottom + TEXT_SIZE);
        textLayout.draw(canvas);
        canvas.restore();
    }

    private float getMappedFaceWidth(FaceData face) {
        // Copying the rectangle leaves the face's own rect unmapped.
        RectF faceRect = new RectF(face.getFaceRect());
        faceController.getImageMatrix().mapRect(faceRect);
        faceController.getDisplayMatrix().mapRect(faceRect);
        faceController.getGestureMatrix().mapRect(faceRect);
        return faceRect.width();
    }

    /**
     * 选中相应的脸和点位时设置，以便显示提示
     */
    public void selectPoint(int faceIndex, int point) {
        // The selection is stored even when the tip is skipped, so drawPoint still highlights the
        // chosen point.
        selectedFace = faceIndex;
        selectedPoint = point;
        // shownPoints holds face indexes, so each face is offered the tip only once.
        if (shownPoints.contains(faceIndex)) {
            return;
        }

        activeIndex = faceIndex;

        // If the tip is already showing, the index is recorded now; otherwise showTip records it
        // when the tip next appears.
        if (getVisibility() == VISIBLE) {
            shownPoints.add(faceIndex);
        }
    }
}
