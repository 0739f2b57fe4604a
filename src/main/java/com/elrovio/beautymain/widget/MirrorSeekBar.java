/*
 * Draws a horizontal slider whose filled part starts either at the left edge or, in mirrored mode,
 * at the middle, and grows toward the thumb on either side. Settings come from XML attributes in
 * the constructor and can be replaced through setRange. Progress is set by setProgress or by
 * touch. onDraw and onTouchEvent both go through isReady, so a missing drawable, a bad range or
 * disabled touch stops both drawing and progress updates. Touch turns the finger position into
 * progress, calls the listener and asks for a redraw, and onDraw then recomputes every rectangle
 * from the current progress.
 */
package com.elrovio.beautymain.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elrovio.beautyplus.R;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.Debug.Debug;

/**
 * 可镜像的进度条：镜像模式下进度从中点向两侧绘制
 */
public class MirrorSeekBar extends View {

    /**
     * Receives the touch start, progress, stop and disabled callbacks. It may be null, and touches
     * still update progress then.
     */
    private OnMirrorSeekBarTouchListener touchListener;

    private Drawable trackDrawable;
    private Drawable thumbDrawable;
    private Drawable progressDrawable;
    private Drawable centerDrawable;

    /**
     * Minimum track thickness in pixels; onDraw uses the larger of this and the track drawable's
     * intrinsic height.
     */
    private int centerSize;
    /**
     * These rectangles are reused and reset on every onDraw, so drawing allocates no new Rect
     * objects.
     */
    Rect progressRect = new Rect();
    Rect thumbRect = new Rect();
    Rect trackRect = new Rect();
    Rect centerRect = new Rect();

    private int minValue;
    private int maxValue;
    /**
     * Absolute value in minValue..maxValue as set by touch; onDraw draws it as its distance from
     * defaultValue.
     */
    private int progress;
    /**
     * Origin of the fill: progress equal to this gives a zero offset. When the attribute is absent
     * it defaults to (max - min) / 2, e.g. 50 for 0..100.
     */
    private int defaultValue;
    private Paint paint;
    private boolean mirrored;
    /**
     * This flag is also checked in isReady, so false both hides the bar and turns touches into
     * onTouchDisabled callbacks.
     */
    private boolean touchEnabled = true;

    public MirrorSeekBar(Context context) {
        this(context, null);
    }

    public MirrorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
    }


    public MirrorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();

        // The fallback for defaultValue depends on max and min, so those two are read first; every
        // value must be read before recycle.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MirrorSeekBar, defStyleAttr, 0);
        thumbDrawable = array.getDrawable(R.styleable.MirrorSeekBar_msb_thumb);
        progressDrawable = array.getDrawable(R.styleable.MirrorSeekBar_msb_progressDrawable);
        trackDrawable = array.getDrawable(R.styleable.MirrorSeekBar_msb_track);
        maxValue = array.getInteger(R.styleable.MirrorSeekBar_msb_max, 0);
        minValue = array.getInteger(R.styleable.MirrorSeekBar_msb_min, 0);
        defaultValue = array.getInteger(R.styleable.MirrorSeekBar_msb_defaultValue, (maxValue - minValue) / 2);
        progress = array.getInteger(R.styleable.MirrorSeekBar_msb_progress, 0);

        centerSize = (int) array.getDimension(R.styleable.MirrorSeekBar_msb_centerSize, 0);
        centerDrawable = array.getDrawable(R.styleable.MirrorSeekBar_msb_centerDrawable);
        mirrored = array.getBoolean(9, true);

        array.recycle();
    }


    private void drawTrack(Canvas canvas, Rect rect) {
        trackDrawable.setBounds(rect);
        trackDrawable.draw(canvas);
    }

    private void drawProgress(Canvas canvas, Rect rect) {
        progressDrawable.setBounds(rect);
        progressDrawable.draw(canvas);
    }

    private void drawThumb(Canvas canvas, Rect rect) {
        thumbDrawable.setBounds(rect);
        thumbDrawable.draw(canvas);
    }

    private void drawCenter(Canvas canvas, Rect rect) {
        if (centerDrawable != null) {
            centerDrawable.setBounds(rect);
            centerDrawable.draw(canvas);
            Debug.logDebug("MirrorSeekBar", "drawLine: ");
        }


    }

    /**
     * True only with all three drawables present, maxValue above 0, a span of at least 2 and touch
     * enabled; for example, min 0 with max 1 fails.
     */
    private boolean isReady() {
        return !(thumbDrawable == null || trackDrawable == null || progressDrawable == null || maxValue <= 0 || (maxValue - minValue) < 2) && touchEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isReady()) {
            return;
        }

        // The thumb is capped at the view height minus 2dp so it fits vertically, and its width is
        // capped by that same height.
        int thumbHeight = Math.min(getHeight() - DensityUtil.dip2px(getContext(), 2), thumbDrawable.getIntrinsicHeight());
        int thumbWidth = Math.min(getHeight() - DensityUtil.dip2px(getContext(), 2), thumbDrawable.getIntrinsicWidth());
        int trackIntrinsicHeight = (trackDrawable.getIntrinsicHeight() >= centerSize) ? trackDrawable.getIntrinsicHeight() : centerSize;
        // The thumb is centred vertically and offset by top or bottom padding, and the track is
        // centred inside the thumb. With height 40, no padding, thumb 30 and track 4, the thumb
        // top is 5 and the track spans 18 to 22.
        int maxThumbTop = getPaddingTop() + (getHeight() - thumbHeight) / 2;
        int minThumbTop = getPaddingBottom() + (getHeight() - thumbHeight) / 2;
        int contentStartX = getPaddingLeft();
        int contentEndX = getWidth() - getPaddingRight();
        int minTrackTop = (thumbHeight - trackIntrinsicHeight) / 2 + maxThumbTop;
        int maxTrackBottom = getHeight() - ((thumbHeight - trackIntrinsicHeight) / 2 + minThumbTop);
        int contentWidth = contentEndX - contentStartX;
        // Stops when padding exceeds the width or when the track would have a negative height.
        if (contentWidth < 0 || maxTrackBottom - minTrackTop < 0) {
            return;
        }

        // The track spans the full view width, ignoring horizontal padding.
        trackRect.set(0, minTrackTop, getWidth(), maxTrackBottom);
        drawTrack(canvas, trackRect);

        // Progress is drawn as its offset from defaultValue, scaled so that the whole span equals
        // the content width.
        int diff = progress - defaultValue;

        if (mirrored) {
            if (diff >= 0) {
                // Right half: the fill runs from the view centre to the thumb. Width 200, span
                // 100, defaultValue 50 and progress 75 give diff 25 and an end of 100 + 0.25 * 200
                // = 150.
                int progressEndX = (int) (contentStartX + contentWidth / 2 + ((diff * 1.0f / (maxValue - minValue)) * contentWidth));
                progressRect.set(getWidth() / 2, minTrackTop, progressEndX, maxTrackBottom);
                thumbRect.set(progressEndX - thumbWidth / 2, maxThumbTop, progressEndX + thumbWidth / 2, maxThumbTop + thumbHeight);
            } else {
                //小于 0 向上取整
                int progressStartX = (int) Math.ceil((contentStartX + contentWidth / 2) + ((diff * 1.0f / (maxValue - minValue)) * contentWidth));
                // Left half: the fill runs from the thumb to the centre; progress 30 in the same
                // setup gives 100 - 40 = 60.
                progressRect.set(progressStartX, minTrackTop, getWidth() / 2, maxTrackBottom);
                thumbRect.set(progressStartX - thumbWidth / 2, maxThumbTop, progressStartX + thumbWidth / 2, maxThumbTop + thumbHeight);

            }
        } else {
            // Not mirrored: the fill starts at x 0 and ends diff / span of the content width past
            // the left padding. With defaultValue 0, progress 40 of 0..100 over 200 px ends at 80.
            int progressEndX = (int) ((contentStartX) + ((diff * 1.0f / (maxValue - minValue)) * contentWidth));
            progressRect.set(0, minTrackTop, progressEndX, maxTrackBottom);
            thumbRect.set(progressEndX - thumbWidth / 2, maxThumbTop, progressEndX + thumbWidth / 2, maxThumbTop + thumbHeight);
        }
        drawProgress(canvas, progressRect);

        // A 4dp square marker at the content centre, drawn only in mirrored mode. It is drawn
        // after the fill and before the thumb, so the thumb covers it.
        int centerHeight = DensityUtil.dip2px(getContext(), 4);
        int centerWidth = DensityUtil.dip2px(getContext(), 4);
        centerRect.set(contentStartX + contentWidth / 2 - centerWidth / 2, getHeight() / 2 - centerHeight / 2, contentStartX + contentWidth / 2 + centerWidth / 2, getHeight() / 2 + centerHeight / 2);
        if (mirrored) {
            drawCenter(canvas, centerRect);
        }
        drawThumb(canvas, thumbRect);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isReady()) {
            int contentEndX = getWidth() - getPaddingRight();
            int x = (int) event.getX();

            // Touch uses the same thumb size as onDraw and insets the usable range by half a thumb
            // on each side, so the finger maps from one thumb-centre limit to the other.
            int thumbHeight = Math.min(getHeight() - DensityUtil.dip2px(2), thumbDrawable.getIntrinsicHeight());
            int thumbWidth = Math.min(getHeight() - DensityUtil.dip2px(2), thumbDrawable.getIntrinsicWidth());
            contentEndX = contentEndX - thumbWidth / 2;
            int contentStartX = getPaddingLeft() + thumbWidth / 2;

            // Clamping x keeps progress within minValue..maxValue.
            if (x > (contentEndX)) {
                x = contentEndX;
            } else if (x < contentStartX) {
                x = contentStartX;
            }

            // Maps x to minValue..maxValue. Start 20, end 220, x 120, min 0 and span 100
            // give 50. Progress changes on every action, before the listener is called.
            progress = minValue + (int) ((x - contentStartX) * 1.0f / (contentEndX - contentStartX) * (maxValue - minValue));
            // Each action gets at most one callback. Other actions, such as cancel, still update
            // progress and redraw but notify no one.
            if (touchListener != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchListener.onTouchStart(this);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        touchListener.onProgressChanged(this, progress);
                        break;

                    case MotionEvent.ACTION_UP:
                        touchListener.onTouchStop(this, progress);
                        break;

                    default:
                        break;
                }
            }
            invalidate();
        } else{
            // Fires for every event of a touch while the bar is not ready.
            if (touchListener != null) {
                touchListener.onTouchDisabled();
            }
        }
        // Always consumes the event, so move and up events keep arriving after down, even while
        // disabled.
        return true;
    }

    public void setOnMirrorSeekBarTouchListener(OnMirrorSeekBarTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * No range check is made; the value is drawn as-is, relative to defaultValue.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Takes effect through isReady on the next draw or touch.
     */
    public void setTouchEnable(boolean enable) {
        this.touchEnabled = enable;
    }

    public interface OnMirrorSeekBarTouchListener {
        /**
         * 触摸按下
         */
        void onTouchStart(MirrorSeekBar view);

        /**
         * 触摸中
         */
        void onProgressChanged(MirrorSeekBar view, int progress);

        /**
         * 触摸抬起
         */
        void onTouchStop(MirrorSeekBar view, int progress);

        /**
         * Called for each touch event while isReady is false.
         */
        void onTouchDisabled();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Replaces the range, origin and mode without redrawing or clamping progress; isReady still
     * needs max above 0 and max - min of at least 2.
     */
    public void setRange(int min, int max, int defaultValue, boolean mirror) {
        this.minValue = min;
        this.maxValue = max;
        this.defaultValue = defaultValue;
        this.mirrored = mirror;
    }
}
