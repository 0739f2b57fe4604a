/*
 * Draws a horizontal seek bar whose fill runs from a movable base point to the thumb in either
 * direction, and turns touches into progress values reported through OnProgressChangedListener.
 * onMeasure caches the track start, end and length that both onDraw and the touch handlers map
 * through: while not dragging, progress sets thumbX, and while dragging, thumbX sets progress. The
 * range setters pass through refreshRange, which recomputes range and the base value that this
 * mapping uses. In compact mode a press starts a short grow animation and a release starts a
 * shrink; both write the same size and alpha fields that onDraw reads.
 */
package com.elrovio.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elrovio.util.common.ClickThrottle;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.beautyplusme.R;

/**
 * 弹跳效果的SeekBar控件，提供猜你想要的值拖动的绘制方案
 */
public class TwoDirSeekBar extends View {

    private String className = TwoDirSeekBar.class.getName();

    /**
     * Fill direction relative to the base point, recomputed by getDirection on each draw: forward
     * when the rounded progress is above the rounded base value, backward when below, none when
     * equal.
     */
    private static final int DIR_FORWARD = 0;
    private static final int DIR_BACKWARD = 1;
    private static final int DIR_NONE = 2;

    private int direction = DIR_NONE;//seek拖动加减方向

    /**
     * Empty versions of every callback, so a subclass overrides only the ones it needs.
     */
    public abstract static class SimpleOnProgressChangedListener implements OnProgressChangedListener {

        @Override
        public void onProgressChangedFromUser(boolean fromUser, int progress, float progressFloat) {

        }

        @Override
        public void onProgressValueChanged(int progress, float progressFloat) {

        }

        @Override
        public void onStopTrackingTouch(int progress, float progressFloat) {

        }

        @Override
        public void onStopTrackingTouchAll() {

        }
    }

    /**
     * onProgressChangedFromUser gets fromUser true from touch handling and false from setProgress;
     * onProgressValueChanged comes only from setProgress; onStopTrackingTouch comes on each touch
     * up or cancel; onStopTrackingTouchAll comes when the view is touched while disabled.
     */
    public interface OnProgressChangedListener {
        /**
         * 进度变化
         */
        void onProgressChangedFromUser(boolean fromUser, int progress, float progressFloat);

        /**
         * 拖动停止
         */
        void onStopTrackingTouch(int progress, float progressFloat);

        /**
         * 进度值变化
         */
        void onProgressValueChanged(int progress, float progressFloat);

        /**
         * 控件不可用时被触摸
         */
        void onStopTrackingTouchAll();
    }

    //滑动进度条相关配置
    private static final int TOUCH_SLOP = DensityUtil.dpToPx(8.0f);//拖动阈值
    private float progressFraction = 0;//基准点在滑动条上的百分比位置，取值范围0到1，0为最左边，1为最右边
    public OnProgressChangedListener onProgressChangedListener;//进度条拖动回调监听
    /**
     * Reused by formatProgress, so drawing the value on each frame does not allocate a new
     * builder.
     */
    private StringBuilder progressBuilder;

    //滑动条相关配置
    private static final int MIN_HEIGHT = DensityUtil.dpToPx(42.0f);//控件内容高度
    /**
     * Lower limits for the horizontal padding: getLeftBound and getRightBound use these instead of
     * any smaller padding.
     */
    private static final int MIN_LEFT_PADDING = DensityUtil.dpToPx(20.0f);
    private static final int MIN_RIGHT_PADDING = DensityUtil.dpToPx(20.0f);
    public float max;//进度条最大值
    public float min;//进度条最小值
    public int strokeWidth;//进度条线条宽度
    public int trackColor;//进度条默认颜色
    public int progressColor;//进度条进度颜色

    /**
     * Progress value marked by a small dot when showSuggest is set; starts as half of (max - min),
     * truncated, e.g. 50 for the default 0 to 100.
     */
    private int suggestValue;
    private boolean showSuggest;//是否显示推荐点
    /**
     * Stroke width of all outlines, and the extra margin drawCappedLine adds around outlined
     * lines.
     */
    private static final float HALF_DP_STROKE = DensityUtil.dpToPxF(0.5f);

    private int trackStrokeWidth = DensityUtil.dpToPx(2.0f);//基准点刻度线条宽度
    private int tickHeight = DensityUtil.dpToPx(6.0f);//基准点刻度高度

    //滑块各种尺寸和颜色配置
    private static final float DISABLED_ALPHA = .15f;//不可用状态 alpha值
    public int thumbRadiusSmall;//默认滑块尺寸大小
    public int thumbRadius;//滑块尺寸大小
    /**
     * thumbRadiusBase is the resting radius and thumbRadiusPressed the radius the grow animation
     * reaches; they differ only in compact mode, where the pressed radius is 1.3 times the base.
     */
    public int thumbRadiusBase;
    public int thumbRadiusPressed;
    public int thumbColor;//滑块颜色，默认颜色同progressColor
    public float thumbX;//滑块中心X坐标
    public boolean tapToSeek = false;//点击即可拖动，当滑块未被按中的情况下是否移动滑块
    //滑块距离边缘的距离
    private int thumbInset = DensityUtil.dpToPx(1.5f);
    private float thumbStrokeInset = DensityUtil.dpToPxF(2.5f);
    //高亮滑块状态
    private int highlightRadius;
    /**
     * An extra circle in this color is drawn over the thumb when highlightRadius is above zero;
     * zero or less turns it off.
     */
    private int highlightColor;

    /**
     * When set, a thin stroke in outlineColor is drawn around the track, tick, suggestion dot,
     * thumb and value text.
     */
    private boolean outlineEnabled;
    public Paint outlinePaint;
    private int outlineColor;

    /**
     * True while a touch controls the thumb; while set, onDraw keeps the thumbX from the touch
     * instead of recomputing it from progress.
     */
    public boolean dragging;
    private int bubbleWidthBase;
    private int bubbleWidthMax;
    private int bubbleHeightBase;
    private int bubbleHeightMax;
    /**
     * Ratio bubbleTopBase / bubbleHeightMax, so bubbleTopBase - bubbleHeight * bubbleScale is
     * about 0 at full height and about half of bubbleTopBase at half height.
     */
    private float bubbleScale;
    private Rect bubbleRect;
    private Rect textBounds;
    public Paint paint;

    //文案相关配置
    protected boolean compactMode = false;
    /**
     * max - min after refreshRange; the divisor and multiplier in every conversion between
     * progress and pixels.
     */
    public float range;
    /**
     * Gate for drawProgressText; set when the show animator starts and cleared when the hide
     * animator ends.
     */
    private boolean bubbleVisible;
    private int bubbleWidth;
    private int bubbleHeight;
    private int bubbleTop;
    private int bubbleTopBase;
    private boolean showProgressText;
    private int textOffsetBase;
    private int textOffsetTarget;
    private int textOffset;
    public int textColor;
    private int currentTextSize;
    /**
     * Alpha the grow animation moves the text toward; textAlpha holds the current value that
     * drawProgressText applies.
     */
    private int textAlphaTarget;
    private int textAlpha;
    private int textSize;
    private int textSizeBase;
    private int bubbleAlpha;

    //动画相关配置
    private ValueAnimator showAnimator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * initAnimators gives both a 100 ms duration; show animates 0 to 1 and hide 1 to 0, and each
     * value is passed as the fraction to advanceGrow or advanceShrink.
     */
    private ValueAnimator hideAnimator = ValueAnimator.ofFloat(1f, 0f);

    //轨道渐变色
    private boolean useGradient;
    /**
     * Built in onSizeChanged across the full measured width and used as the track shader when
     * useGradient is set; it stays null until the first size change.
     */
    private LinearGradient gradient;
    private final int[] gradientColors = {-9707777, -1708303, -31651};
    private final float[] gradientPositions = {0f, .5f, 1f};

    //绘制相关配置
    public float trackStart;//轨道开始位置
    public float trackEnd;//轨道结束位置
    public float trackLength;//轨道长度
    public float viewHeight;//控件高度
    public float trackTop;//轨道头部

    private int INVALID_PROGRESS = -1000;//无效的进度
    /**
     * Progress at the base point, range * progressFraction + min; for example min -50, max 50 and
     * fraction 0.5 give 0.
     */
    private float baseProgressValue;//基准点对应的进度值

    /**
     * Raw float progress; getProgress rounds it. Touch handling and refreshRange keep it between
     * min and max, while setProgress stores any value.
     */
    public float progress;
    public Path path;
    private RectF rect;


    public TwoDirSeekBar(Context context) {
        this(context, null);
    }

    public TwoDirSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before initPaints, which copies outlineColor into outlinePaint; in the
     * other order the outline would get the default color.
     */
    public TwoDirSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.elrovio.beautyplus.R.styleable.BubbleSeekBar, defStyleAttr, 0);
        readAttributes(context, typedArray);
        initPaints();
        initAnimators();
    }

    /**
     * 读取配置数据
     */
    private void readAttributes(Context context, TypedArray typedArray) {
        min = typedArray.getFloat(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_09_min, 0f);
        max = typedArray.getFloat(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_08_max, 100f);
        suggestValue = (int) ((max - min) / 2);

        compactMode = typedArray.getBoolean(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_26_compact, false);
        progress = typedArray.getFloat(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_10_progress, min);
        strokeWidth = typedArray.getDimensionPixelSize(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_38_stroke_width, DensityUtil.dpToPx(2f));
        thumbRadiusSmall = typedArray.getDimensionPixelSize(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_24_thumb_radius_small, DensityUtil.dpToPx(9.5f));
        thumbRadius = typedArray.getDimensionPixelSize(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_25_thumb_radius, DensityUtil.dpToPx(9.5f));
        thumbRadiusBase = thumbRadius;
        thumbRadiusPressed = thumbRadius;
        if (compactMode) {
            // With the default 9.5 dp radius this gives a pressed radius of about 12.3 dp,
            // truncated to whole pixels.
            thumbRadiusPressed = (int) (thumbRadius * 1.3);
        }
        trackColor = typedArray.getColor(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_34_track_color,
                ContextCompat.getColor(context, R.color.black50));
        progressColor = typedArray.getColor(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_11_progress_color,
                ContextCompat.getColor(context, R.color.black20));
        thumbColor = typedArray.getColor(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_23_thumb_color, progressColor);
        tapToSeek = typedArray.getBoolean(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_33_tap_to_seek, false);
        showProgressText = typedArray.getBoolean(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_20_show_text, true);
        textSize = typedArray.getDimensionPixelSize(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_32_text_size,
                DensityUtil.dpToPx(14f));
        textColor = typedArray.getColor(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_27_text_color, progressColor);
        textOffsetTarget = typedArray.getDimensionPixelSize(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_22_text_offset, DensityUtil.dpToPx(5f));
        useGradient = typedArray.getBoolean(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_35_gradient, false);

        outlineEnabled = typedArray.getBoolean(com.elrovio.beautyplus.R.styleable.BubbleSeekBar_bsb_07_outline, false);
        outlineColor = ContextCompat.getColor(context, R.color.black30);
        //初始化弹跳区域常量
        bubbleWidthMax = DensityUtil.dpToPx(52f);
        bubbleHeightMax = DensityUtil.dpToPx(63f);
        bubbleTopBase = DensityUtil.dpToPx(17f);
        // Multiplied by 1.0 so the division is done in floating point; integer division would
        // truncate the ratio to 0.
        bubbleScale = (float) (bubbleTopBase * 1.0 / bubbleHeightMax);
        //实例化辅助工具
        bubbleRect = new Rect();
        textBounds = new Rect();
        rect = new RectF();
        path = new Path();

        // Compact mode starts with the text hidden and small and the bubble at half its maximum
        // size, so the grow animation has room to enlarge them; otherwise everything starts at
        // full size and full alpha.
        if (compactMode) {
            bubbleVisible = false;

            currentTextSize = textSizeBase = (int) (textSize * 0.5);
            textAlphaTarget = 255;
            bubbleAlpha = 0;
            textAlpha = 0;

            textOffset = textOffsetBase = DensityUtil.dpToPx(5f);

            bubbleWidth = bubbleWidthBase = bubbleWidthMax / 2;
            bubbleHeight = bubbleHeightBase = bubbleHeightMax / 2;

        } else {
            bubbleVisible = true;

            currentTextSize = textSizeBase = textSize;
            bubbleAlpha = 255;
            textAlphaTarget = 255;

            textOffset = textOffsetBase = textOffsetTarget;
            textAlpha = 255;

            bubbleWidth = bubbleWidthBase = bubbleWidthMax;
            bubbleHeight = bubbleHeightBase = bubbleHeightMax;
        }

        // Outside compact mode this is about 0, since bubbleHeightBase equals bubbleHeightMax.
        bubbleTop = (int) (bubbleTopBase - bubbleHeightBase * bubbleScale);
        textAlpha = 255;

        typedArray.recycle();

        // Normalizes min and max and clamps the progress attribute before the first draw.
        refreshRange();
    }

    /**
     * 动画初始化
     */
    private void initAnimators() {
        showAnimator.setDuration(100);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A running hide animator cancelled in startShowAnimation reports its end first
                // and hides the bubble; this start callback then makes it visible again.
                showSuggestion();
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // advanceGrow returns whether any size or alpha actually grew, so frames without a
                // change skip the redraw.
                float fraction = (float) animation.getAnimatedValue();
                if (advanceGrow(fraction)) {
                    invalidate();
                }
            }
        });
        hideAnimator.setDuration(100);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The text is hidden only after the shrink finishes, so it stays visible while it
                // fades and shrinks.
                hideSuggestion();
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                if (advanceShrink(fraction)) {
                    invalidate();
                }
            }
        });
    }

    //初始化绘制工具
    private void initPaints() {
        // One paint is shared by the track, fill, tick, dots, thumb, text and highlight; each draw
        // step sets its own color, width or shader before using it.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Center alignment puts the value text centered on thumbX.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setTextAlign(Paint.Align.CENTER);
        outlinePaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // Stroke style makes every outlined shape and the outlined text a thin ring rather than a
        // filled area.
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(HALF_DP_STROKE);
        outlinePaint.setColor(outlineColor);
    }

    /**
     * 放大动画
     */
    public boolean advanceGrow(float fraction) {
        // Each animated value is computed for this fraction but stored only if it grows, so
        // nothing steps back when a shrink is cut short and the grow restarts at fraction 0;
        // returns whether anything changed.
        int thumbRadius = (int) (thumbRadiusBase + fraction * (thumbRadiusPressed - thumbRadiusBase));
        boolean changed = false;
        if (thumbRadius > this.thumbRadius) {
            this.thumbRadius = thumbRadius;
            changed = true;
        }

        // Alpha reaches its target after a third of the animation: fraction 0.2 gives 0.6, and
        // with bubbleAlpha 0 and target 255 the text alpha becomes 153.
        float alphaFraction = 3f * fraction;
        alphaFraction = alphaFraction > 1f ? 1f : alphaFraction;

        int bubbleAlpha = (int) (this.bubbleAlpha + alphaFraction * (textAlphaTarget - this.bubbleAlpha));
        int currentTextSize = (int) (textSizeBase + fraction * (textSize - textSizeBase));
        int bubbleWidth = (int) (bubbleWidthBase + fraction * (bubbleWidthMax - bubbleWidthBase));
        int bubbleHeight = (int) (bubbleHeightBase + fraction * (bubbleHeightMax - bubbleHeightBase));
        int textOffset = (int) (textOffsetBase + fraction * (textOffsetTarget - textOffsetBase));
        int bubbleTop = (int) (bubbleTopBase - bubbleHeight * bubbleScale);

        if (textOffset > this.textOffset) {
            this.textOffset = textOffset;
            changed = true;
        }
        if (bubbleAlpha > textAlpha) {
            textAlpha = bubbleAlpha;
            changed = true;
        }
        if (currentTextSize > this.currentTextSize) {
            this.currentTextSize = currentTextSize;
            changed = true;
        }
        if (bubbleWidth > this.bubbleWidth) {
            this.bubbleWidth = bubbleWidth;
            changed = true;
        }
        if (bubbleHeight > this.bubbleHeight) {
            this.bubbleHeight = bubbleHeight;
            changed = true;
        }
        //由于top越小，气泡越大，所以这里要反着判断
        if (bubbleTop < this.bubbleTop) {
            this.bubbleTop = bubbleTop;
            changed = true;
        }
        return changed;
    }

    /**
     * 缩小动画
     */
    public boolean advanceShrink(float fraction) {
        // Mirror of advanceGrow for the hide animator, whose fraction runs from 1 to 0: each value
        // is stored only if it shrinks, so a grow that is cut short does not jump up before
        // shrinking.
        int thumbRadius = (int) (thumbRadiusBase + fraction * (thumbRadiusPressed - thumbRadiusBase));
        boolean changed = false;
        if (thumbRadius < this.thumbRadius) {
            this.thumbRadius = thumbRadius;
            changed = true;
        }

        float alphaFraction = 3 * fraction;
        alphaFraction = alphaFraction > 1f ? 1f : alphaFraction;

        // Alpha stays at the target until the fraction falls below a third, then drops toward
        // bubbleAlpha, which is 0 in compact mode, reaching it at fraction 0.
        int bubbleAlpha = (int) (this.bubbleAlpha + alphaFraction * (textAlphaTarget - this.bubbleAlpha));
        int currentTextSize = (int) (textSizeBase + fraction * (textSize - textSizeBase));
        int bubbleWidth = (int) (bubbleWidthBase + fraction * (bubbleWidthMax - bubbleWidthBase));
        int bubbleHeight = (int) (bubbleHeightBase + fraction * (bubbleHeightMax - bubbleHeightBase));
        int textOffset = (int) (textOffsetBase + fraction * (textOffsetTarget - textOffsetBase));
        int bubbleTop = (int) (bubbleTopBase - bubbleHeight * bubbleScale);

        if (textOffset < this.textOffset) {
            this.textOffset = textOffset;
            changed = true;
        }
        if (bubbleAlpha < textAlpha) {
            textAlpha = bubbleAlpha;
            changed = true;
        }
        if (currentTextSize < this.currentTextSize) {
            this.currentTextSize = currentTextSize;
            changed = true;
        }
        if (bubbleWidth < this.bubbleWidth) {
            this.bubbleWidth = bubbleWidth;
            changed = true;
        }
        if (bubbleHeight < this.bubbleHeight) {
            this.bubbleHeight = bubbleHeight;
            changed = true;
        }
        if (bubbleTop > this.bubbleTop) {
            this.bubbleTop = bubbleTop;
            changed = true;
        }

        return changed;
    }

    /**
     * 返回所需要的总高度
     */
    public int getDesiredHeight() {
        // Height is always this fixed content height plus vertical padding; onMeasure ignores the
        // height spec.
        return MIN_HEIGHT + getPaddingBottom() + getPaddingTop();
    }

    //确定不同情况下左侧边界
    public float getLeftBound() {
        return getPaddingLeft() < MIN_LEFT_PADDING ? MIN_LEFT_PADDING : getPaddingLeft();
    }

    //确定右侧边界
    public float getRightBound() {
        // Depends on getMeasuredWidth, so the result is only meaningful after measurement.
        return (getPaddingRight() < MIN_RIGHT_PADDING ? (getMeasuredWidth() - MIN_RIGHT_PADDING) : (getMeasuredWidth() - getPaddingRight()));
    }

    /**
     * 关闭文案
     */
    public void hideSuggestion() {
        bubbleVisible = false;
    }

    /**
     * 获取baseline
     */
    public float getBaseYline() {
        // Track center line, placed the pressed thumb radius above the bottom padding so the
        // largest thumb fits inside the view.
        return viewHeight - thumbRadiusPressed - getPaddingBottom();
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public OnProgressChangedListener getOnProgressChangedListener() {
        return onProgressChangedListener;
    }

    public int getProgress() {
        return roundProgress(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    public void showSuggestion() {
        bubbleVisible = true;
    }

    /**
     * 开启放大动画，只在compact模式下有效
     */
    public void startShowAnimation() {
        // Outside compact mode neither animator runs, and the text is shown only while dragging.
        if (compactMode) {
            hideAnimator.cancel();
            showAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float trackStart = this.trackStart;
        float yLine = getBaseYline();
        drawTrack(canvas, yLine);
        // While dragging, thumbX already follows the touch; otherwise it is derived from progress,
        // e.g. trackStart 40, trackLength 200, min -50, range 100 and progress 25 give 40 + 2 * 75
        // = 190.
        if (!dragging) {
            thumbX = trackLength / range * (progress - min) + trackStart;
        }
        drawProgressFill(canvas, yLine);
        // The dot uses the paint color left by drawProgressFill, which is progressColor; its x
        // lies (suggestValue - min) / (max - min) of the way from trackStart to trackEnd.
        if (showSuggest) {
            final float radio = (suggestValue - min) / (max - min);
            float x = (int) (trackStart + radio * (trackEnd - trackStart));
            canvas.drawCircle(x, yLine, DensityUtil.dpToPx(2f), paint);
            if (outlineEnabled) {
                canvas.drawCircle(x, yLine, DensityUtil.dpToPx(2f), outlinePaint);
            }
        }
        //滑块
        this.paint.setColor(thumbColor);
        canvas.drawCircle(thumbX, yLine, thumbRadius, paint);
        if (outlineEnabled) {
            canvas.drawCircle(thumbX, yLine, thumbRadius, outlinePaint);
        }
        drawProgressText(canvas);
        // Drawn after the thumb, so the highlight covers it where they overlap.
        if (highlightRadius > 0) {
            paint.setColor(highlightColor);
            canvas.drawCircle(thumbX, yLine, highlightRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int fixedHeight = getDesiredHeight();
        // Width comes from the spec; height is forced to getDesiredHeight.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = fixedHeight;
        setMeasuredDimension(width, height);
        // Track geometry is cached here, so before the first measure these fields are 0 and the
        // progress-to-pixel mapping has no usable length.
        trackStart = getLeftBound();
        trackEnd = getRightBound();
        trackTop = getPaddingTop() + thumbRadiusPressed;
        viewHeight = height;
        trackLength = trackEnd - trackStart;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle written by onSaveInstanceState carries progress; any other state goes
        // straight to the superclass.
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        // Restored without clamping, redrawing or notifying the listener.
        progress = bundle.getFloat("progress");
        super.onRestoreInstanceState(bundle.getParcelable("save_instance"));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Superclass state is nested under its own key so onRestoreInstanceState can unwrap it.
        bundle.putParcelable("save_instance", super.onSaveInstanceState());
        bundle.putFloat("progress", progress);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Posted so the layout request runs after the current layout pass, during which
        // onSizeChanged is called.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
        gradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes every touch; onStopTrackingTouchAll is skipped when
        // ClickThrottle.isFastClick(1000L) returns true.
        if (!isEnabled()) {
            if (ClickThrottle.isFastClick(1000L)) {
                return true;
            }
            if (getOnProgressChangedListener() != null) {
                getOnProgressChangedListener().onStopTrackingTouchAll();
            }
            return true;
        }
        // The final return keeps the gesture while dragging or when tapToSeek is set; after
        // ACTION_UP dragging is already false, so only tapToSeek or the superclass decides then.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch counts as hitting the thumb within TOUCH_SLOP of its edge; otherwise
                // tapToSeek moves the thumb to the touch, clamped to the track, and starts
                // dragging from there.
                dragging = isTouchOnThumb(event);
                if (dragging) {
                    startShowAnimation();
                    postInvalidate();
                } else if (tapToSeek) {
                    startShowAnimation();
                    thumbX = event.getX();
                    if (thumbX < trackStart) {
                        thumbX = trackStart;
                    }
                    if (thumbX > trackEnd) {
                        thumbX = trackEnd;
                    }
                    syncProgressFromThumb();
                    dragging = true;
                    postInvalidate();
                }
                // Keeps the offset between finger and thumb center, so a drag started off-center
                // moves the thumb without a jump; after a tap-to-seek it is 0 unless the touch was
                // clamped.
                touchOffset = thumbX - event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A from-user change is reported when a drag or tap-to-seek ends, then
                // onStopTrackingTouch for every up or cancel, even for a touch that never hit the
                // thumb.
                startHideAnimation();
                if (dragging || tapToSeek) {
                    dragging = false;
                    postInvalidate();
                    if (onProgressChangedListener != null) {
                        onProgressChangedListener.onProgressChangedFromUser(true, getProgress(), getProgressFloat());
                    }
                }
                if (onProgressChangedListener != null) {
                    onProgressChangedListener.onStopTrackingTouch(getProgress(), getProgressFloat());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    thumbX = event.getX() + touchOffset;
                    //越过最左边
                    if (thumbX < trackStart) {
                        thumbX = trackStart;
                    }
                    //越过最右边
                    if (thumbX > trackEnd) {
                        thumbX = trackEnd;
                    }
                    // The listener hears only changes in the rounded progress; movement within one
                    // integer step updates the thumb silently.
                    int oldProgress = getProgress();
                    syncProgressFromThumb();
                    boolean progressChanged = oldProgress != getProgress();
                    syncProgressFromThumb();
                    if (progressChanged && onProgressChangedListener != null) {
                        onProgressChangedListener.onProgressChangedFromUser(true, getProgress(), getProgressFloat());
                    }
                    postInvalidate();
                }
                break;
        }
        //事件拦截
        return dragging || tapToSeek || super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled bars are drawn at 15% opacity through the view alpha, which fades every part of
        // the bar, including outline and text.
        setAlpha(enabled ? 1.0f : DISABLED_ALPHA);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    /**
     * 设置progress新值，将会触发onPregressChanged回调
     */
    public void setProgress(float progress) {
        // Stores the value as given, without clamping to min and max; an equal value returns
        // before any callback or redraw.
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        if (onProgressChangedListener != null) {
            // Reports fromUser false first, then the value change, both with the rounded and the
            // raw value.
            onProgressChangedListener.onProgressChangedFromUser(false, roundProgress(progress), progress);
            onProgressChangedListener.onProgressValueChanged(roundProgress(progress), progress);
        }
        invalidate();
    }

    /**
     * 设置progress新值，不会触发onProgressChanged回调
     */
    public void setProgressNoListener(float progress) {
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        invalidate();
    }

    public void setShowSuggest(boolean showSuggest) {
        this.showSuggest = showSuggest;
        invalidate();
    }

    /**
     @param suggestValue 设置默认的推荐点
      */
    public void setSuggestValue(int suggestValue) {
        this.suggestValue = suggestValue;
        // A suggestion value of 0 turns the dot off, so 0 cannot be marked through this setter.
        showSuggest = suggestValue != 0;
        invalidate();
    }

    /**
     * 绘制轨道
     */
    private void drawTrack(Canvas canvas, float yLine) {
        //绘制底下的线条
        if (useGradient) {
            paint.setShader(gradient);
        } else {
            paint.setColor(trackColor);
        }
        paint.setStrokeWidth(strokeWidth);
        // Extends past both ends by thumbRadius - thumbInset, so the rounded ends sit under the
        // thumb at the extremes.
        canvas.drawLine(trackStart - thumbRadius + thumbInset, yLine, trackEnd + thumbRadius - thumbInset, yLine,
                paint);
        // Cleared so later steps on the shared paint draw in plain colors instead of the gradient.
        paint.setShader(null);

        drawCappedLine(trackStart - thumbRadius + thumbInset, yLine, trackEnd + thumbRadius - thumbInset, yLine,
                paint.getStrokeWidth(), canvas, false);
    }

    /**
     * 修复属性配置
     */
    protected void refreshRange() {
        // An empty range falls back to 0 to 100, and an inverted one is swapped, e.g. min 80 and
        // max 20 become 20 to 80.
        if (min == max) {
            min = 0;
            max = 100;
        }
        float oldMin = min;
        float oldMax = max;
        if (oldMin > oldMax) {
            max = oldMin;
            min = oldMax;
        }
        // Progress is clamped into the normalized range before the base value is derived.
        if (progress < min) {
            progress = min;
        }
        if (progress > max) {
            progress = max;
        }
        range = max - min;
        baseProgressValue = range * progressFraction + min;
    }

    /**
     * 开启缩小动画，只在compact模式下有效
     */
    public void startHideAnimation() {
        if (compactMode) {
            showAnimator.cancel();
            hideAnimator.start();
        }
    }

    /**
     * 判断是否触摸到轨道
     */
    private boolean isTouchOnTrack(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float baseTop = getBaseYline();
        return event.getY() >= (baseTop - thumbRadius) &&
                event.getY() <= (baseTop + thumbRadius) &&
                event.getX() >= trackStart &&
                event.getX() <= trackEnd;
    }

    /**
     * Set on ACTION_DOWN and added to the touch x on each ACTION_MOVE while dragging.
     */
    private float touchOffset;

    /**
     * 为滑块添加外圈高亮
     */
    public void setHighlight(int color, int radius) {
        highlightColor = color;
        highlightRadius = radius;
        invalidate();
    }

    /**
     * 设置主题
     */
    public void setDarkTheme(boolean isDark) {
        // Both themes keep the same track color; only fill and thumb switch between white and
        // black, and the text color is left as it was.
        if (isDark) {
            trackColor = getResources().getColor(com.renvozo.effects.R.color.white25);
            progressColor = getResources().getColor(com.renvozo.effects.R.color.white);
            thumbColor = getResources().getColor(com.renvozo.effects.R.color.white);
        } else {
            trackColor = getResources().getColor(com.renvozo.effects.R.color.white25);
            progressColor = getResources().getColor(com.renvozo.effects.R.color.black);
            thumbColor = getResources().getColor(com.renvozo.effects.R.color.black);
        }
        postInvalidate();
    }


    /**
     * Measures at the full textSize, then restores currentTextSize on the paint, so the text
     * position does not move as the animated size changes while the next drawText still uses the
     * animated size.
     */
    private void measureSample(Rect bounds, String sample) {
        paint.setTextSize(textSize);
        paint.getTextBounds(sample, 0, sample.length(), bounds);
        paint.setTextSize(currentTextSize);
    }

    /**
     * 绘制进度文案
     */
    public void drawProgressText(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Non-compact bars show the value only while dragging; compact bars show it whenever the
        // animated bubble is visible.
        if (showProgressText && (compactMode || dragging) && bubbleVisible) {
            paint.setColor(textColor);
            // Restored after drawing so the text alpha does not carry over to later draws on the
            // shared paint.
            final int origXalpha = paint.getAlpha();
            paint.setAlpha(textAlpha);
            measureSample(textBounds, SAMPLE_DIGITS);
            // The sample string covers a descender and all digits, so its height, and with it
            // textY, is the same for every value.
            float textY = getBaseYline() - textBounds.height() - textOffset;
            bubbleRect.bottom = (int) getBaseYline() - bubbleTop;
            bubbleRect.top = bubbleRect.bottom - bubbleHeight;
            bubbleRect.left = (int) (thumbX - bubbleWidth / 2);
            bubbleRect.right = bubbleRect.left + bubbleWidth;

            canvas.drawText(formatProgress(getProgress()), thumbX, textY, paint);

            paint.setAlpha(origXalpha);

            if (outlineEnabled) {
                outlinePaint.setTextSize(currentTextSize);
                // The outline text uses the animated size so it lines up with the filled text.
                canvas.drawText(formatProgress(getProgress()), thumbX, textY, outlinePaint);
            }
        }
    }

    protected void syncProgressFromThumb() {
        // Inverse of the onDraw mapping, measured from the base point: with trackStart 40,
        // trackLength 200, range 100, fraction 0.5 and base 0, thumbX 190 gives (190 - 140) * 100
        // / 200 + 0 = 25.
        float progressFrac = (thumbX - (progressFraction * trackLength + trackStart)) * range / trackLength;
        progress = progressFrac + baseProgressValue;
    }

    /**
     * 绘制进度填充
     */
    public void drawProgressFill(Canvas canvas, float yLine) {
        // The fill runs between the base point's x and the thumb, rightward when forward and
        // leftward when backward; when the base sits at the left edge, the forward fill starts
        // under the thumb like the track does.
        float progressEnd = progressFraction * trackLength + trackStart;
        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);

        direction = getDirection();
        if (direction == DIR_FORWARD) {
            canvas.drawLine(progressFraction < 0.01f ? progressEnd - thumbRadius + thumbInset
                            : progressEnd, yLine, thumbX, yLine, paint);
        } else if (direction == DIR_BACKWARD) {
            canvas.drawLine(thumbX, yLine, progressEnd, yLine, paint);
        }
        // The tick marks the base point only when it lies strictly inside the track.
        if (progressFraction > 0 && progressFraction < 1) {
            paint.setStrokeWidth(trackStrokeWidth);
            canvas.drawLine(progressEnd, yLine - tickHeight / 2, progressEnd, yLine + tickHeight / 2, paint);
            drawCappedLine(progressEnd, yLine - tickHeight / 2, progressEnd, yLine + tickHeight / 2,
                    trackStrokeWidth, canvas, true);
        }
    }

    public void drawCappedLine(float xStart, float yStart, float xEnd, float yEnd, float width, Canvas canvas, boolean vertical) {
        // Only the outline is drawn here; the caller draws the line. The bounds are widened across
        // the line by half the width plus HALF_DP_STROKE, and with round caps also along it, then
        // stroked as a rounded rectangle whose corner radius follows the cap.
        if (outlineEnabled) {
            final float outlineInset = HALF_DP_STROKE;
            if (vertical) {
                rect.set(xStart - width / 2 - outlineInset, yStart, xEnd + width / 2 + outlineInset, yEnd);
            } else {
                rect.set(xStart, yStart - width / 2 - outlineInset, xEnd, yEnd + width / 2 + outlineInset);
            }

            // Reads the cap from the shared paint, which initPaints sets to ROUND.
            if (paint.getStrokeCap() == Paint.Cap.ROUND) {
                path.reset();
                if (vertical) {
                    rect.set(rect.left, rect.top - width / 2 - outlineInset, rect.right, rect.bottom + width / 2 + outlineInset);
                } else {
                    rect.set(rect.left - width / 2 - outlineInset, rect.top, rect.right + width / 2 + outlineInset, rect.bottom);
                }
                path.addRoundRect(rect, width / 2 + outlineInset / 2, width / 2 + outlineInset / 2, Path.Direction.CW);
                canvas.drawPath(path, outlinePaint);
            } else {
                canvas.drawRect(rect, outlinePaint);
            }
        }
    }

    /**
     * 获取拖动方向
     */
    private int getDirection() {
        // Compares rounded values, so progress 0.4 against a base of 0 counts as none and draws no
        // fill.
        int baseProgress = roundProgress(baseProgressValue);
        if (getProgress() > baseProgress) {
            direction = DIR_FORWARD;
        } else if (getProgress() < baseProgress) {
            direction = DIR_BACKWARD;
        } else {
            direction = DIR_NONE;
        }
        return direction;
    }

    private String formatProgress(int progress) {
        if (progressBuilder == null) {
            progressBuilder = new StringBuilder();
        } else {
            progressBuilder.setLength(0);
        }
        // Signs appear only when the base point is off the left edge: 12 becomes "+12", -7 becomes
        // "-7" and 0 stays "0"; with a fraction of 0.01 or less, 12 is shown as "12".
        if (progressFraction > .01f) {
            if (progress < 0) {
                progressBuilder.append("-");
            } else if (progress > 0) {
                progressBuilder.append("+");
            }
        }
        progressBuilder.append(Math.abs(progress));
        return progressBuilder.toString();
    }

    public void setRange(float fraction, int min, int max) {
        // Sets the base fraction and the range together; refreshRange then re-clamps progress and
        // recomputes the base value, and no listener is notified.
        this.progressFraction = fraction;
        this.min = min;
        this.max = max;
        refreshRange();
        this.postInvalidate();
    }

    public void setColors(int thumb, int progress, int track) {
        this.thumbColor = thumb;
        this.progressColor = progress;
        this.trackColor = track;
        invalidate();
    }

    private boolean isTouchOnThumb(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Uses the x derived from progress rather than thumbX, and compares squared distances
        // against (thumbRadius + TOUCH_SLOP) squared to avoid a square root.
        float currentX = trackLength / range * (progress - min) + trackStart;
        float baseTop = getBaseYline();
        return (event.getX() - currentX) * (event.getX() - currentX) + (event.getY() - baseTop) * (event.getY() - baseTop) <= (TOUCH_SLOP + thumbRadius) * (thumbRadius + TOUCH_SLOP);
    }

    private static final String SAMPLE_DIGITS = "j0123456789";

    private static final String MINUS_SIGN = "-";
    private static final String PLUS_SIGN = "+";

    /**
     * 四舍五入为整数进度
     */
    public int roundProgress(float progressValue) {
        // Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
        return Math.round(progressValue);
    }

    /**
     * Keeps the current progressFraction, unlike setRange, and also requests a new layout.
     */
    public void setRangeInt(int min, int max) {
        this.max = max;
        this.min = min;
        refreshRange();
        requestLayout();
        invalidate();
    }

}
