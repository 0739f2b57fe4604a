package com.renvozo.beautyplusme.beautify.widget.gesturewidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * An image view that shows the original image with a filtered copy drawn over it at the filter's
 * strength (setFilterAlpha, 0..1).
 */
public class RealtimeFilterImageView extends GestureImageView {

    private Bitmap filterBitmap;
    private float filterAlpha = 1f;
    private final Paint filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public RealtimeFilterImageView(Context context) {
        super(context);
    }

    public RealtimeFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RealtimeFilterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFilterBitmap(Bitmap bitmap) {
        this.filterBitmap = bitmap;
        invalidate();
    }

    public Bitmap getFilterBitmap() {
        return filterBitmap;
    }

    public void setFilterAlpha(float alpha) {
        filterAlpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }

    public float getFilterAlpha() {
        return filterAlpha;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap original = getImageBitmap();
        if (filterBitmap == null || filterBitmap.isRecycled() || original == null) {
            return;
        }
        filterPaint.setAlpha((int) (255 * filterAlpha));
        android.graphics.Matrix matrix = new android.graphics.Matrix(getImageMatrix());
        matrix.preScale(original.getWidth() / (float) filterBitmap.getWidth(),
                original.getHeight() / (float) filterBitmap.getHeight());
        canvas.drawBitmap(filterBitmap, matrix, filterPaint);
    }
}
