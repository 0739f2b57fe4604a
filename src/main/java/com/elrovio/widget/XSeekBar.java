package com.elrovio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.util.display.DensityUtil;

/**
 * A horizontal seek bar (0..max) with a round thumb. While the finger is down it reports the
 * progress and the thumb's x on screen, so the screens can float a value bubble over it.
 */
public class XSeekBar extends View {

    /** Distance (px) from the bar's top at which the screens place the bubble. */
    public static final float BUBBLE_OFFSET = -DensityUtil.dpToPxFloat(48);
    /** Distance (px) from the bar's layout top to the thumb's top. */
    public static final float THUMB_OFFSET = -DensityUtil.dpToPxFloat(40);

    /** Progress and tracking, with the bubble events. */
    public interface OnProgressChangeListener {
        void onProgressChanged(int progress, float x, boolean fromUser);

        default void onBubbleShow(int progress, float x) {
        }

        default void onBubbleMove(int progress, float x) {
        }

        default void onBubbleHide(int progress, float x, boolean animate) {
        }

        default void onStartTracking(int progress, float x) {
        }

        default void onStopTracking(int progress, float x) {
        }

        default void onProgressPreview(int progress, float x, boolean fromUser) {
        }
    }

    /** The same events under the names the brush screens use. */
    public interface ProgressChangeListener {
        void onShowBubble(int progress, float x);

        void onProgressChanged(int progress, float x, boolean fromUser);

        void onProgressMoving(int progress, float x);

        void onHideBubble(int progress, float x, boolean animate);
    }

    /** Tracking events of the intensity bars. */
    public interface SeekBarListener {
        void onStartTracking(int progress, float x);

        void onPositionChanged(int progress, float x);

        void onProgressChanged(int progress, float x, boolean fromUser);

        void onStopTracking(int progress, float x, boolean fromUser);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius = DensityUtil.dpToPxFloat(9);
    private int max = 100;
    private int progress;
    private OnProgressChangeListener onProgressChangeListener;
    private ProgressChangeListener progressChangeListener;
    private SeekBarListener seekBarListener;

    public XSeekBar(Context context) {
        this(context, null);
    }

    public XSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(0x4DFFFFFF);
        trackPaint.setStrokeWidth(DensityUtil.dpToPxFloat(2));
        progressPaint.setColor(0xFFFF5986);
        progressPaint.setStrokeWidth(DensityUtil.dpToPxFloat(2));
        thumbPaint.setColor(0xFFFFFFFF);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        onProgressChangeListener = listener;
    }

    public void setOnProgressChangeListener(ProgressChangeListener listener) {
        progressChangeListener = listener;
    }

    public void setSeekBarListener(SeekBarListener listener) {
        seekBarListener = listener;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, true);
    }

    /** Sets the progress from code; when notify, the listeners hear it as not from the user. */
    public void setProgress(int progress, boolean notify) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
        if (!notify) {
            return;
        }
        float x = thumbScreenX();
        if (onProgressChangeListener != null) {
            onProgressChangeListener.onProgressChanged(this.progress, x, false);
        }
        if (progressChangeListener != null) {
            progressChangeListener.onProgressChanged(this.progress, x, false);
        }
        if (seekBarListener != null) {
            seekBarListener.onProgressChanged(this.progress, x, false);
        }
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float thumbX() {
        return trackStart() + (trackEnd() - trackStart()) * progress / max;
    }

    private float thumbScreenX() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location[0] + thumbX();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float x = thumbX();
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, trackPaint);
        canvas.drawLine(trackStart(), cy, x, cy, progressPaint);
        canvas.drawCircle(x, cy, thumbRadius, thumbPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private int progressAt(float x) {
        float span = trackEnd() - trackStart();
        if (span <= 0) {
            return progress;
        }
        return Math.round(Math.max(0, Math.min(1, (x - trackStart()) / span)) * max);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int old = progress;
        progress = progressAt(event.getX());
        float x = thumbScreenX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (onProgressChangeListener != null) {
                    onProgressChangeListener.onStartTracking(progress, x);
                    onProgressChangeListener.onBubbleShow(progress, x);
                }
                if (progressChangeListener != null) {
                    progressChangeListener.onShowBubble(progress, x);
                }
                if (seekBarListener != null) {
                    seekBarListener.onStartTracking(progress, x);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (onProgressChangeListener != null) {
                    onProgressChangeListener.onBubbleMove(progress, x);
                    onProgressChangeListener.onProgressPreview(progress, x, true);
                }
                if (progressChangeListener != null) {
                    progressChangeListener.onProgressMoving(progress, x);
                }
                if (seekBarListener != null) {
                    seekBarListener.onPositionChanged(progress, x);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onProgressChangeListener != null) {
                    onProgressChangeListener.onBubbleHide(progress, x, true);
                    onProgressChangeListener.onStopTracking(progress, x);
                }
                if (progressChangeListener != null) {
                    progressChangeListener.onHideBubble(progress, x, true);
                }
                if (seekBarListener != null) {
                    seekBarListener.onStopTracking(progress, x, true);
                }
                break;
            default:
                break;
        }
        if (old != progress || event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (onProgressChangeListener != null) {
                onProgressChangeListener.onProgressChanged(progress, x, true);
            }
            if (progressChangeListener != null) {
                progressChangeListener.onProgressChanged(progress, x, true);
            }
            if (seekBarListener != null) {
                seekBarListener.onProgressChanged(progress, x, true);
            }
        }
        invalidate();
        return true;
    }
}
