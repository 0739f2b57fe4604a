/*
 * Plays a looping eye-enlarging tutorial, advancing one step per onDrawFrame call. After an idle
 * pause a hand slides onto the eye and a tap icon fades out. The eye then grows from 70% to full
 * size while white guide lines with corner ticks stretch and fade in, the hand and lines fade out,
 * and a second idle pause comes before a reset. buildLayout derives every rest and target
 * rectangle from the view size and the drawables' intrinsic sizes. onDrawFrame changes drawable
 * bounds, alphas and paths relative to those rectangles, drawBackground paints whatever state they
 * hold, and show, hide and the reset branch all restore the same starting state.
 */
package com.renvozo.beautyplusme.beautify.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

public class EnlargeEyesTipView extends BeautyTipBaseView {
    //================================================ 查找眼睛 ================================================
    //开始停顿帧数
    private static final int moveFrames = 37;

    //手指移动帧数
    private static final int handFadeFrames = 28;

    //点击图标渐隐帧数
    private static final int tapFadeFrames = 21;

    //================================================ 变大眼睛 ================================================
    //眼睛放大尺寸变化倍率开始与结束比值
    private static final float eyeScaleMin = 0.7f;
    /**
     * The enlarge phase scales the eye from eyeScaleMin to this value, so at the end of that phase
     * the eye is drawn at its intrinsic size.
     */
    private static final float eyeScaleMax = 1.0f;

    //眼睛放大帧数
    private static final int eyeEnlargeFrames = 50;

    //特效线条尺寸和位置
    private static final float lineStartRatio = 0.292f;
    /**
     * The guide-line ratios are fractions of the scaled eye size. The fixed end of each line sits
     * at lineStartRatio of the width and lineStartYRatio of the height from an edge, the moving
     * end travels to lineEndRatio of the width, and lineTickRatio sets each tick arm's length as a
     * fraction of the width.
     */
    private static final float lineEndRatio = 0.2f;
    private static final float lineStartYRatio = 0.35f;
    private static final float lineAltRatio = 0.245f;
    private static final float lineTickRatio = 0.07f;
    /**
     * Converted from dp once, when the class loads; the enlarge phase draws the lines at 70% of
     * this width.
     */
    private static final float strokeWidth = DimensionUtils.dpToPx(4f);

    //================================================ 大眼结束 ================================================
    //手指渐隐帧数
    private static final int fadeOutFrames = 28;

    //当前帧及进度
    private volatile int frame = 0;
    /**
     * linearProgress is the elapsed fraction (0..1) of the current phase; progress is that
     * fraction eased by the interpolator, and progress is what drives positions and alphas.
     */
    private float linearProgress;
    private float progress;

    //是否显示点击图标和线条
    private volatile boolean tapVisible = false;
    /**
     * These flags are read by drawBackground, which is not synchronized, and written under the
     * lock in onDrawFrame, show and hide; volatile makes those reads see the latest write.
     */
    private volatile boolean strokeVisible = false;
    private Interpolator interpolator;
    //================================================ 资源\绘制 ================================================

    private Drawable eyeDrawable;
    private Drawable handDrawable;
    private Drawable tapDrawable;
    private int eyeWidth;
    private int eyeHeight;
    private Paint strokePaint;
    private Path upperPath, lowerPath, upperTickPath, lowerTickPath;

    /**
     * eyeTargetBounds is the full-size eye and eyeRestBounds is the same eye at eyeScaleMin around
     * the same centre; the enlarge phase interpolates from the second size to the first.
     */
    private Rect eyeRestBounds = new Rect();
    private Rect eyeTargetBounds = new Rect();
    /**
     * handBounds and tapBounds keep the start positions; only the drawables' own bounds move, so a
     * reset can return the drawables to these rectangles.
     */
    private Rect handBounds = new Rect();
    private Rect tapBounds = new Rect();

    /**
     * Each inset is a fraction of the eye size measured back from the target rectangle's right and
     * bottom edges. The hand's top-left corner sits at the hand inset, and the tap icon is centred
     * on the tap inset.
     */
    private static final float handInsetYRatio = 0.36f;
    private static final float handInsetXRatio = 0.36f;
    private static final float tapInsetYRatio = 0.45f;
    private static final float tapInsetXRatio = 0.44f;
    /**
     * Pixel distance from the hand's start to its end position; buildLayout sets it and the move
     * phase scales it by progress.
     */
    private int handOffsetX, handOffsetY;

    //================================================ 初始化 ================================================

    public EnlargeEyesTipView(Context context) {
        super(context);
    }

    public EnlargeEyesTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnlargeEyesTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //初始化（资源与画笔）
    @Override
    protected void initResources(Context context, AttributeSet attrs) {
        // Loads the drawables and caches the eye's intrinsic size. Later scaling reads this cached
        // size, because the eye drawable's bounds are resized on every enlarge frame.
        super.initResources(context, attrs);
        eyeDrawable = getResources().getDrawable(R.drawable.beauty_enlarge_eyes_bg_ic);
        //手指
        handDrawable = getResources().getDrawable(R.drawable.beauty_hand_ic);
        //手点击
        tapDrawable = getResources().getDrawable(R.drawable.beauty_acne_click_ic);
        eyeWidth = eyeDrawable.getIntrinsicWidth();
        eyeHeight = eyeDrawable.getIntrinsicHeight();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(Color.WHITE);
        // SRC_OVER blends the stroke over the eye pixels, so a partial stroke alpha fades over
        // the eye.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // The corner effect rounds the right angle of each tick with a 5 px radius, and the round
        // cap softens the line ends.
        strokePaint.setPathEffect(new CornerPathEffect(5));
        upperPath = new Path();
        lowerPath = new Path();
        upperTickPath = new Path();
        lowerTickPath = new Path();
        // One ease-in-out interpolator is shared by every phase; it maps 0 to 0 and 1 to 1.
        interpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // Draw order is eye, then guide lines, then tap icon, then hand, so the hand always covers
        // the icon and the lines.
        super.drawBackground(canvas);
        //绘制眼睛
        eyeDrawable.draw(canvas);

        if (strokeVisible) {
            //绘制边框
            canvas.drawPath(upperPath, strokePaint);
            canvas.drawPath(upperTickPath, strokePaint);
            canvas.drawPath(lowerPath, strokePaint);
            canvas.drawPath(lowerTickPath, strokePaint);
        }

        if (tapVisible) {
            //绘制点击
            tapDrawable.draw(canvas);
        }
        //绘制手指
        handDrawable.draw(canvas);
    }

    @Override
    protected synchronized void onDrawFrame() {
        // The counter increments before the checks, so the first call after a reset runs frame 1
        // of the pause.
        ++frame;
        // Phases end at cumulative frames 37, 65, 86, 136, 164 and 201, and call 202 takes the
        // reset branch. The pause branch computes progress but changes nothing drawn.
        if (frame <= moveFrames) {
            //Pause
            linearProgress = Math.min(1f, (frame * 1f / moveFrames));
            progress = interpolator.getInterpolation(linearProgress);
        } else if (frame <= moveFrames + handFadeFrames) {
            //Move hand
            linearProgress = Math.min(1f, ((frame - moveFrames) * 1f / handFadeFrames));
            progress = interpolator.getInterpolation(linearProgress);
            // The hand is offset from its start rectangle by handOffset × progress. For example,
            // an offset of −24 px at progress 0.5 moves it 12 px left. After the last frame of
            // this phase the hand stays at the full offset until the next reset.
            handDrawable.setBounds((int) (1f * handBounds.left + handOffsetX * progress), (int) (1f * handBounds.top + handOffsetY * progress),
                    (int) (1f * handBounds.right + handOffsetX * progress), (int) (1f * handBounds.bottom + handOffsetY * progress));
        } else if (frame <= moveFrames + handFadeFrames + tapFadeFrames) {
            // Show tap
            linearProgress = Math.min(1f, ((frame - moveFrames - handFadeFrames) * 1f / tapFadeFrames));
            progress = interpolator.getInterpolation(linearProgress);
            // The tap icon appears and its alpha falls as 255 × (1 − progress). On the phase's
            // first frame linearProgress is 1/21, so the icon starts almost opaque.
            tapVisible = true;
            tapDrawable.setAlpha((int) (255 * (1 - progress)));
        } else if (frame <= moveFrames + handFadeFrames + tapFadeFrames + eyeEnlargeFrames) {
            // Enlarge eyes
            linearProgress = Math.min(1f, ((frame - moveFrames - handFadeFrames - tapFadeFrames) * 1f / eyeEnlargeFrames));
            progress = interpolator.getInterpolation(linearProgress);
            // Hiding the tap icon here makes it vanish once the eye starts growing, even though
            // its alpha is already near 0.
            tapVisible = false;

            // The eye scale goes from 0.7 to 1.0. For example, at progress 0.5 the scale is 0.85,
            // so a 200 px wide eye is drawn 170 px wide.
            final float eyeScale = eyeScaleMin + progress * (eyeScaleMax - eyeScaleMin);
            final int scaledW = (int) (eyeWidth * eyeScale);
            final int scaledH = (int) (eyeHeight * eyeScale);
            // The scaled eye stays centred on the target rectangle. For a target spanning 100..300
            // with scaledW 140, left = (400 − 140) / 2 = 130 and right = 270.
            int eyeBoundsL = ((eyeTargetBounds.left + eyeTargetBounds.right - scaledW) / 2);
            int eyeBoundsR = eyeBoundsL + scaledW;
            int eyeBoundsT = ((eyeTargetBounds.top + eyeTargetBounds.bottom - scaledH) / 2);
            int eyeBoundsB = eyeBoundsT + scaledH;
            eyeDrawable.setBounds(eyeBoundsL, eyeBoundsT, eyeBoundsR, eyeBoundsB);

            strokeVisible = true;
            strokePaint.setStrokeWidth(strokeWidth * 0.7f);
            // The lines fade in alongside the growth, going from alpha 0 at the phase start to 255
            // at its end.
            strokePaint.setAlpha((int) (255 * progress));

            // The moving end's ratios interpolate toward the eye's corner. At progress 0.5,
            // lineRatio = 0.292 − 0.046 = 0.246 and lineYRatio = 0.35 − 0.0525 = 0.2975.
            float lineRatio = lineStartRatio + progress * (lineEndRatio - lineStartRatio);
            float lineYRatio = lineStartYRatio + progress * (0.245f - lineStartYRatio);
            float rectSize = lineTickRatio * scaledW;

            upperPath.reset();
            // The upper path's fixed end is 29.2% in from the left and 35% up from the bottom. Its
            // moving end travels left and down toward the bottom-left corner.
            upperPath.moveTo(eyeBoundsL + lineStartRatio * scaledW, eyeBoundsB - lineStartYRatio * scaledH);
            upperPath.lineTo(eyeBoundsL + lineRatio * scaledW, eyeBoundsB - lineYRatio * scaledH);

            upperTickPath.reset();
            // The tick is an L whose corner is the line's moving end, with one arm pointing right
            // and one pointing up, each rectSize long.
            upperTickPath.moveTo(eyeBoundsL + lineRatio * scaledW + rectSize, eyeBoundsB - lineYRatio * scaledH);
            upperTickPath.lineTo(eyeBoundsL + lineRatio * scaledW, eyeBoundsB - lineYRatio * scaledH);
            upperTickPath.lineTo(eyeBoundsL + lineRatio * scaledW, eyeBoundsB - lineYRatio * scaledH - rectSize);

            lowerPath.reset();
            // The lower path mirrors the upper one through the eye's centre, running toward the
            // top-right corner, and its tick arms point left and down.
            lowerPath.moveTo(eyeBoundsR - lineStartRatio * scaledW, eyeBoundsT + lineStartYRatio * scaledH);
            lowerPath.lineTo(eyeBoundsR - lineRatio * scaledW, eyeBoundsT + lineYRatio * scaledH);

            lowerTickPath.reset();
            lowerTickPath.moveTo(eyeBoundsR - lineRatio * scaledW - rectSize, eyeBoundsT + lineYRatio * scaledH);
            lowerTickPath.lineTo(eyeBoundsR - lineRatio * scaledW, eyeBoundsT + lineYRatio * scaledH);
            lowerTickPath.lineTo(eyeBoundsR - lineRatio * scaledW, eyeBoundsT + lineYRatio * scaledH + rectSize);
        } else if (frame <= moveFrames + handFadeFrames + tapFadeFrames + eyeEnlargeFrames + fadeOutFrames) {
            // 手指渐隐
            linearProgress = Math.min(1f, ((frame - moveFrames - handFadeFrames - tapFadeFrames - eyeEnlargeFrames) * 1f / fadeOutFrames));
            progress = interpolator.getInterpolation(linearProgress);
            handDrawable.setAlpha((int) (255 * (1 - progress)));
            strokePaint.setAlpha((int) (255 * (1 - progress)));
        } else if (frame <= moveFrames + handFadeFrames + tapFadeFrames + eyeEnlargeFrames + fadeOutFrames + moveFrames) {
            // 隐藏线条并停留
            linearProgress = Math.min(1f, ((frame - moveFrames - handFadeFrames - tapFadeFrames - eyeEnlargeFrames - fadeOutFrames) * 1f / moveFrames));
            progress = interpolator.getInterpolation(linearProgress);
            // The second idle pause hides the lines and leaves the full-size eye and the now
            // transparent hand in place.
            strokeVisible = false;
        } else {
            //Reset animation
            frame = 0;
            tapVisible = strokeVisible = false;
            eyeDrawable.setBounds(eyeRestBounds);
            handDrawable.setBounds(handBounds);
            strokePaint.setAlpha(255);
            handDrawable.setAlpha(255);
            upperPath.reset();
            upperTickPath.reset();
            lowerPath.reset();
            lowerTickPath.reset();
        }
    }

    //================================================ 背景位置确定 ================================================
    @Override
    protected void buildLayout(int vWidth, int vHeight) {
        super.buildLayout(vWidth, vHeight);
        // hide clears the animation state before the rectangles are rebuilt. The show call at the
        // end then applies the new rectangles and restarts from frame 0.
        hide();
        eyeTargetBounds.setEmpty();
        // The full-size eye is vertically centred on the value getTextTop returns and horizontally
        // centred on centerX.
        eyeTargetBounds.top = getTextTop(vHeight, eyeDrawable.getIntrinsicHeight()) - eyeDrawable.getIntrinsicHeight() / 2;
        eyeTargetBounds.bottom = eyeTargetBounds.top + eyeDrawable.getIntrinsicHeight();

        eyeTargetBounds.left = centerX(vWidth) - eyeDrawable.getIntrinsicWidth() / 2;
        eyeTargetBounds.right = eyeTargetBounds.left + eyeDrawable.getIntrinsicWidth();

        final int eyeCX = (eyeTargetBounds.left + eyeTargetBounds.right) / 2;
        final int eyeCY = (eyeTargetBounds.top + eyeTargetBounds.bottom) / 2;
        eyeRestBounds.setEmpty();
        // The rest rectangle is the intrinsic size × 0.7 around the target centre. For example, a
        // 200×100 eye centred at (200,150) rests at 130..270 × 115..185.
        eyeRestBounds.left = (int) (eyeCX - eyeDrawable.getIntrinsicWidth() * eyeScaleMin / 2);
        eyeRestBounds.right = (int) (eyeCX + eyeDrawable.getIntrinsicWidth() * eyeScaleMin / 2);
        eyeRestBounds.top = (int) (eyeCY - eyeDrawable.getIntrinsicHeight() * eyeScaleMin / 2);
        eyeRestBounds.bottom = (int) (eyeCY + eyeDrawable.getIntrinsicHeight() * eyeScaleMin / 2);
        eyeDrawable.setBounds(eyeRestBounds);

        handBounds.setEmpty();
        // The hand's top-left corner is placed 36% of the eye size in from the target rectangle's
        // right and bottom edges.
        handBounds.top = (int) (eyeTargetBounds.bottom - eyeHeight * handInsetYRatio);
        handBounds.bottom = handBounds.top + handDrawable.getIntrinsicHeight();
        handBounds.left = (int) (eyeTargetBounds.right - eyeWidth * handInsetXRatio);
        handBounds.right = handBounds.left + handDrawable.getIntrinsicWidth();
        handDrawable.setBounds(handBounds);

        tapBounds.setEmpty();
        // Subtracting half the icon's size centres the tap icon on the point 44% in from the right
        // and 45% up from the bottom.
        tapBounds.top = (int) (eyeTargetBounds.bottom - eyeHeight * tapInsetYRatio - tapDrawable.getIntrinsicHeight() / 2f);
        tapBounds.bottom = tapBounds.top + tapDrawable.getIntrinsicHeight();
        tapBounds.left = (int) (eyeTargetBounds.right - eyeWidth * tapInsetXRatio - tapDrawable.getIntrinsicWidth() / 2f);
        tapBounds.right = tapBounds.left + tapDrawable.getIntrinsicWidth();
        tapDrawable.setBounds(tapBounds);

        // The hand ends with its top-left corner at 48% in from the right and 49% up from the
        // bottom. For a 200 px wide eye, the start is right − 72 and the end is right − 96, so
        // handOffsetX = −24.
        handOffsetX = (int) (eyeTargetBounds.right - eyeWidth * 0.48f - handBounds.left);
        handOffsetY = (int) (eyeTargetBounds.bottom - eyeHeight * 0.49f - handBounds.top);
        show();
    }

    //================================================ 帧动画 ================================================
    @Override
    public synchronized void show() {
        // show restarts the cycle at frame 0 with the eye at rest size, the hand at its start
        // position, full alphas and empty paths.
        super.show();
        frame = 0;
        tapVisible = strokeVisible = false;
        eyeDrawable.setBounds(eyeRestBounds);
        handDrawable.setBounds(handBounds);
        strokePaint.setAlpha(255);
        handDrawable.setAlpha(255);
        upperPath.reset();
        upperTickPath.reset();
        lowerPath.reset();
        lowerTickPath.reset();
    }

    @Override
    public synchronized void hide() {
        super.hide();
        frame = 0;
        tapVisible = strokeVisible = false;
        eyeDrawable.setBounds(eyeRestBounds);
        handDrawable.setBounds(handBounds);
        strokePaint.setAlpha(255);
        handDrawable.setAlpha(255);
        upperPath.reset();
        upperTickPath.reset();
        lowerPath.reset();
        lowerTickPath.reset();
    }

    //================================================ Draw Text and Result ===============================================

    @Override
    protected int getTextAdjustPadding() {
        // The negative padding moves the text 5 dp up, overlapping the eye rectangle's bottom
        // edge.
        return 0 - DimensionUtils.dpToPx(5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text is anchored to the full-size eye rectangle rather than the animated bounds, so
        // it does not move while the eye grows.
        drawText(canvas, eyeTargetBounds.bottom + getTextAdjustPadding());
    }
}
