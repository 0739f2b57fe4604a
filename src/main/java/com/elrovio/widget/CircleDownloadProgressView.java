/*
 * Draws a circular progress indicator: a filled oval over the whole view, a full ring as the
 * track, and a round-capped arc that starts at the top and sweeps clockwise in proportion to
 * progress out of 100. Colours, stroke width, ring size and scale factor come from layout
 * attributes in initPaints. onSizeChanged then places the ring, and onDraw draws nothing until
 * both rectangles and the paints exist.
 */
package com.elrovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elrovio.beautyplus.R;
import com.renvozo.library.util.display.DensityUtil;

public class CircleDownloadProgressView extends View {
    private int progress = 0;
    private int borderWidth = 0;
    private final static float DEFAULT_STROKE_WIDTH = 1.5f;
    private RectF backgroundRect;
    private RectF arcBounds;
    /**
     * Time of the last redraw triggered by updateProgressThrottled, in milliseconds.
     */
    private long lastInvalidateTime = 0l;
    private Paint backgroundPaint;
    private Paint trackPaint;
    private Paint progressPaint;
    private int backgroundColor;
    private int trackColor;
    private int progressColor;
    private int strokeWidth;
    /**
     * When non-zero, the ring bounds are the view rectangle scaled by this value about its centre;
     * 0 selects sizing by border_padding instead.
     */
    private float scaleFactor;

    public CircleDownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleDownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }


    private void initPaints(Context context, AttributeSet attrs) {
        // In the layout editor no attributes are read, so the paints stay null and onDraw returns
        // early.
        if (isInEditMode()) {
            return;
        }

        //init resource
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleDownloadProgressView);
        backgroundColor = ta.getColor(R.styleable.CircleDownloadProgressView_background_color, 0x4B000000);
        trackColor = ta.getColor(R.styleable.CircleDownloadProgressView_track_color, 0x99FFFFFF);
        progressColor = ta.getColor(R.styleable.CircleDownloadProgressView_progress_color, 0x99FFFFFF);
        borderWidth = ta.getDimensionPixelSize(R.styleable.CircleDownloadProgressView_border_padding, 0);
        // The stroke width defaults to 1.5 dp converted to pixels.
        strokeWidth = ta.getDimensionPixelSize(R.styleable.CircleDownloadProgressView_stroke_width, DensityUtil.dp2px(DEFAULT_STROKE_WIDTH));
        scaleFactor = ta.getFloat(R.styleable.CircleDownloadProgressView_scale_factor, 0.0f);
        //init paints
        backgroundPaint = new Paint();
        trackPaint = new Paint();
        progressPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setFilterBitmap(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        trackPaint.setColor(trackColor);
        trackPaint.setAntiAlias(true);
        trackPaint.setFilterBitmap(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setFilterBitmap(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        ta.recycle();
    }

    /**
     * Raise the progress and invalidate to redraw the view, at most once per 10 ms.
     *
     * @param pos Current pos
     */
    public void updateProgressThrottled(int pos) {
        long now = System.currentTimeMillis();
        // Only a higher value is stored; an equal or lower pos is ignored, so going back needs
        // reset or setProgress. The redraw happens only if more than 10 ms have passed since the
        // previous one; a value stored without a redraw appears at the next one.
        if (pos > progress) {
            progress = pos;
            if (now - lastInvalidateTime > 10l) {
                lastInvalidateTime = now;
                invalidate();
            }
        }
    }

    public void reset() {
        // Clears the value without invalidating, so the old arc stays until something redraws.
        progress = 0;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int pos) {
        this.progress = pos;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundRect == null || arcBounds == null || backgroundPaint == null) {
            return;
        }
        canvas.drawOval(backgroundRect, backgroundPaint);

        // Progress out of 100 becomes degrees, e.g. 25 gives 90; starting at -90 puts the arc's
        // origin at twelve o'clock.
        float sweep = progress * 1.0f / 100 * 360;
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        canvas.drawArc(arcBounds, -90, sweep, false, progressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scaleFactor != 0.0f) {
            //If scale-factor is setted,calculate boundsRect
            Matrix matrix = new Matrix();
            // E.g. scaleFactor 0.8 on a 100x100 view maps the bounds to (10,10,90,90).
            matrix.postScale(scaleFactor, scaleFactor, w / 2.0f, h / 2.0f);
            arcBounds = new RectF(0, 0, w, h);
            matrix.mapRect(arcBounds);
        } else {
            // Without a scale factor the ring is a centred square whose side is borderWidth, e.g.
            // 100x100 with 60 gives (20,20,80,80); with the default of 0 it shrinks to the centre
            // point.
            arcBounds = new RectF((w - borderWidth) / 2, (h - borderWidth) / 2, (w + borderWidth) / 2, (h + borderWidth) / 2);

        }
        backgroundRect = new RectF(0, 0, w, h);

    }
}
