package com.elrovio.beautymain.taller;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The taller screen's draggable boundary line: the first editor's line, placed by the bounds of
 * the picture, telling its listener its place and width when its size changes.
 */
public class RectBoundIndicateLine extends com.renvozo.beautyplusme.beautify.taller.RectBoundIndicateLine {

    private SizeChangeListener sizeChangeListener;

    public RectBoundIndicateLine(Context context) {
        super(context);
    }

    public RectBoundIndicateLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The picture's rectangle on screen, which the line spans. */
    public void setBounds(int left, int top, int right, int bottom) {
        setRect(left, top, right, bottom);
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    /** Reports the line's thickness (its height) as its width, which the screen pads the picture by. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onLineSizeChanged(this, getLeft(), h, getLeft() + w, getTop() + h);
        }
    }

    public interface SizeChangeListener {
        void onLineSizeChanged(RectBoundIndicateLine indicateLine, int left, int width, int right, int bottomOffset);
    }
}
