package com.elrovio.beautymain.taller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Stretches one band of rows of the picture on the preview (the taller tool): the band is set by
 * the two lines, the seek bar sets how many pixels it grows, commit bakes the growth into the
 * picture. The picture is drawn centred; it may grow until it reaches the bottom limit.
 */
public class EffectLinearStretch extends PreviewEffect {

    public static class InvalidStretchParameterException extends Exception {
        public InvalidStretchParameterException(String message) {
            super(message);
        }
    }

    public interface StretchListener {
        void onStretchReady(EffectLinearStretch stretch);

        /** A line's place follows the band: index 0 its top edge, 1 its bottom edge (rect.bottom, on screen). */
        void onStretchLineMoved(EffectLinearStretch stretch, Rect rect, int lineIndex);

        /** The picture reached the bottom limit; gap is the growth it stopped at. */
        void onStretchChanged(EffectLinearStretch stretch, float gap);
    }

    private final int stretchType;
    private final int sliceCount;
    private final int stretchIndex;

    private StretchListener listener;
    /** The picture the screen opened with. */
    private Bitmap sourceBitmap;
    /** The picture with the committed stretches. */
    private Bitmap bitmap;
    private int start;
    private int end;
    private boolean hasRange;
    private float gap;
    private int bottomLimit = Integer.MAX_VALUE;
    private boolean stretching;
    private boolean compareVisible;

    private float lastStartRatio;
    private float lastEndRatio;
    private float lastScale = 1f;

    /**
     * The taller screen stretches vertically (type 2) the middle (index 1) of three slices: the
     * rows above the band, the band, the rows below.
     */
    public EffectLinearStretch(CompoundEffectPreview preview, int stretchType, int sliceCount, int stretchIndex) {
        super(preview);
        this.stretchType = stretchType;
        this.sliceCount = sliceCount;
        this.stretchIndex = stretchIndex;
    }

    public void setListener(StretchListener listener) {
        this.listener = listener;
    }

    public void setBottomLimit(int bottomLimit) {
        this.bottomLimit = bottomLimit;
    }

    public int getMaxBottom() {
        return bottomLimit;
    }

    public void setBitmap(Bitmap bitmap) {
        if (sourceBitmap == null) {
            sourceBitmap = bitmap;
        }
        this.bitmap = bitmap;
        gap = 0;
        if (listener != null) {
            listener.onStretchReady(this);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The band, in rows of the picture. */
    public void setRange(int start, int end) throws InvalidStretchParameterException {
        if (bitmap == null || start < 0 || end <= start || end > bitmap.getHeight()) {
            throw new InvalidStretchParameterException("band " + start + "-" + end + " is not in the picture");
        }
        this.start = start;
        this.end = end;
        hasRange = true;
        gap = 0;
    }

    /** Grows the band by the given pixels, up to the bottom limit. */
    public void setStretchHeight(float pixels) {
        if (!isValid()) {
            return;
        }
        float maxGap = Math.max(0, bottomLimit - bitmap.getHeight());
        if (pixels >= maxGap) {
            gap = maxGap;
            if (listener != null && pixels > 0) {
                listener.onStretchChanged(this, gap);
            }
        } else {
            gap = Math.max(0, pixels);
        }
        if (listener != null) {
            int top = (preview.getHeight() - (bitmap.getHeight() + (int) gap)) / 2;
            listener.onStretchLineMoved(this, new Rect(0, 0, bitmap.getWidth(), top + start), 0);
            listener.onStretchLineMoved(this, new Rect(0, 0, bitmap.getWidth(), top + end + (int) gap), 1);
        }
        preview.invalidate();
    }

    public int getStretchGap() {
        return (int) gap;
    }

    public boolean isAtLimit() {
        return bitmap != null && bitmap.getHeight() + gap >= bottomLimit;
    }

    public void startStretch() {
        stretching = true;
    }

    public void stopStretch() {
        stretching = false;
    }

    /** Whether a committed stretch makes the picture differ from the one the screen opened with. */
    public boolean hasStretch() {
        return bitmap != null && bitmap != sourceBitmap;
    }

    public boolean isValid() {
        return bitmap != null && hasRange;
    }

    /**
     * Bakes the growth into the picture; the band's rows and scale are kept for the processor
     * (scale 1 when nothing grew).
     */
    public void commit() {
        if (!isValid()) {
            return;
        }
        int h = bitmap.getHeight();
        lastStartRatio = start / (float) h;
        lastEndRatio = end / (float) h;
        lastScale = (end - start + (int) gap) / (float) (end - start);
        if ((int) gap > 0) {
            bitmap = stretched(bitmap, (int) gap);
            end += (int) gap;
        }
        gap = 0;
    }

    public float getStretchStart() {
        return lastStartRatio;
    }

    public float getStretchEnd() {
        return lastEndRatio;
    }

    /** The band's scale of the last commit. */
    public float getStretchOffset() {
        return lastScale;
    }

    public void reset() {
        gap = 0;
        hasRange = false;
        stretching = false;
        preview.invalidate();
    }

    public void setCompareVisible(boolean visible) {
        compareVisible = visible;
    }

    public void release() {
        listener = null;
        sourceBitmap = null;
        bitmap = null;
    }

    private Bitmap stretched(Bitmap picture, int grow) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h + grow, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        drawStretched(canvas, picture, 0, 0, grow);
        return out;
    }

    private void drawStretched(Canvas canvas, Bitmap picture, int left, int top, int grow) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        canvas.drawBitmap(picture, new Rect(0, 0, w, start), new Rect(left, top, left + w, top + start), null);
        canvas.drawBitmap(picture, new Rect(0, start, w, end), new Rect(left, top + start, left + w, top + end + grow), null);
        canvas.drawBitmap(picture, new Rect(0, end, w, h), new Rect(left, top + end + grow, left + w, top + h + grow), null);
    }

    @Override
    public void drawContent(Canvas canvas) {
        Bitmap picture = compareVisible ? sourceBitmap : bitmap;
        if (picture == null || picture.isRecycled()) {
            return;
        }
        int grow = compareVisible || !hasRange ? 0 : (int) gap;
        int left = (preview.getWidth() - picture.getWidth()) / 2;
        int top = (preview.getHeight() - (picture.getHeight() + grow)) / 2;
        if (grow > 0) {
            drawStretched(canvas, picture, left, top, grow);
        } else {
            canvas.drawBitmap(picture, left, top, null);
        }
    }
}
