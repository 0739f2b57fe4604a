package com.elrovio.autocamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The shutter with the head slider under it: a press on the round shutter in the middle takes the
 * picture; a drag elsewhere moves the slider (0 to max) and reports its start (0), changes (1) and
 * end (2).
 */
public class NewCaptureView extends View {

    /** Told how the slider moves; state 0 start, 1 changing, 2 end. */
    public interface ProgressChangeListener {
        void onProgressChanged(int max, int progress, boolean fromUser, int state);
    }

    /** Told when the shutter is pressed and let go. */
    public interface CaptureTouchListener {
        void onPressDown();

        void onPressUp();
    }

    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ProgressChangeListener progressListener;
    private CaptureTouchListener touchListener;
    private int progress;
    private boolean pressing;
    private boolean sliding;

    public NewCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(ProgressChangeListener listener) {
        this.progressListener = listener;
    }

    public void setOnCaptureTouchListener(CaptureTouchListener listener) {
        this.touchListener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    private float shutterRadius() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                if (dx * dx + dy * dy <= shutterRadius() * shutterRadius()) {
                    pressing = true;
                    if (touchListener != null) {
                        touchListener.onPressDown();
                    }
                } else {
                    sliding = true;
                    slideTo(event.getX(), 0);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (sliding) {
                    slideTo(event.getX(), 1);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressing) {
                    pressing = false;
                    if (touchListener != null) {
                        touchListener.onPressUp();
                    }
                } else if (sliding) {
                    sliding = false;
                    slideTo(event.getX(), 2);
                }
                return true;
            default:
                return true;
        }
    }

    private void slideTo(float x, int state) {
        if (getWidth() > 0) {
            setProgress(Math.round(x * MAX / getWidth()));
        }
        if (progressListener != null) {
            progressListener.onProgressChanged(MAX, progress, true, state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        paint.setColor(0x66FFFFFF);
        paint.setStrokeWidth(getHeight() / 20f);
        canvas.drawLine(0, cy, getWidth(), cy, paint);
        paint.setColor(0xFFFB5986);
        canvas.drawLine(0, cy, getWidth() * progress / (float) MAX, cy, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(getWidth() / 2f, cy, shutterRadius(), paint);
    }
}
