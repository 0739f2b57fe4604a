/*
 * Draws filter layers over an image, on top of the orientation-aware gesture view. When the
 * original is not being shown, onDraw applies the image matrix and then draws one of three things
 * in priority order: a running overlay, a running before/after comparison, or the filter layers.
 * The filter layers are a blurred dark bitmap, the filter bitmap and, during a fade, a transition
 * bitmap, all placed with drawMatrix. The replace methods recycle the bitmaps they swap out.
 * animateFilterFade builds a composite, fades it in and then hands the new bitmap to the filter
 * layer.
 */
package com.elrovio.beautymain.widget.gesturewidget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

/**
 * 绘制实时美颜效果的图片控件
 */
public class RealtimeFilterImageView extends GsensorImageView {

    /**
     * Top filter layer, drawn with filterPaint, whose alpha setFilterAlpha controls.
     */
    private Bitmap filterBitmap;

    /**
     * Bottom layer, drawn beneath the filter bitmap.
     */
    private Bitmap blurDarkBitmap;

    /**
     * Composite built by animateFilterFade. It is drawn only while fadeAnimator runs and is
     * recycled on its last frame.
     */
    private Bitmap transitionBitmap;

    /**
     * Bitmap last passed to setImageBitmap, kept so replaceFilterBitmap never recycles it.
     */
    private Bitmap imageBitmap;

    private com.elrovio.beautymain.widget.gesturewidget.CompareHelper compareHelper;

    private OverlayDrawer overlayDrawer;

    private Paint filterPaint;

    private Paint blurDarkPaint;

    private Paint transitionPaint;

    /**
     * When true, onDraw hands drawing to the base view and none of the filter layers, overlay or
     * comparison are drawn.
     */
    protected boolean showOriginalBitmap = false;

    /**
     * Applied to each filter layer after the image matrix is concatenated onto the canvas, so it
     * is relative to the image rather than the view.
     */
    public Matrix drawMatrix = new Matrix();

    private ValueAnimator fadeAnimator;

    private static final int ANIMATION_DURATION_MS = 1333;

    public RealtimeFilterImageView(Context context) {
        super(context);
        initPaints();
    }

    public RealtimeFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RealtimeFilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RealtimeFilterImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        filterPaint.setAlpha(255);
        blurDarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        blurDarkPaint.setAlpha(255);
        transitionPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Starts fully transparent; only the fade animation raises it.
        transitionPaint.setAlpha(0);
    }

    /**
     * 当前缩放是否为原始倍数
     */
    private boolean isAtDefaultScale() {
        // The 1e-4 tolerance absorbs float error left after a zoom.
        return Math.abs(getCurrentScaleX() - 1.0f) < 1.0e-4f;
    }

    /**
     * 恢复
     */
    @Override
    public void restoreScale() {
        // When already at scale 1 the listener is told right away. Otherwise the base restore
        // runs, and onAnimationEnd reports once the scale is back at 1.
        if (isAtDefaultScale()) {
            if (imageRestoreListener != null) {
                imageRestoreListener.onRestore();
            }
        } else {
            super.restoreScale();
        }
    }

    public Bitmap getBlurDarkBitmap() {
        return blurDarkBitmap;
    }

    public Paint getBlurDarkPaint() {
        return blurDarkPaint;
    }

    public Bitmap getFilterBitmap() {
        return filterBitmap;
    }

    public Paint getFilterPaint() {
        return filterPaint;
    }

    public boolean getShowOriginalBitmap() {
        return this.showOriginalBitmap;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // 已恢复
        if (isAtDefaultScale()) {
            if (imageRestoreListener != null) {
                imageRestoreListener.onRestore();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // showOriginalBitmap模式直接super()就行了
        if (showOriginalBitmap) {
            super.onDraw(canvas);
        } else {
            // The image matrix goes onto the whole canvas first, so overlay, comparison and filter
            // layers all follow the current zoom, pan and rotation.
            canvas.concat(getImageMatrix());
            // Only one mode is drawn per frame: a running overlay wins over a running comparison,
            // which wins over the filter layers.
            if (overlayDrawer != null && overlayDrawer.isRunning()) {
                overlayDrawer.draw(canvas);
            } else if (compareHelper != null && compareHelper.isRunning()) {
                compareHelper.draw(canvas);
            } else {
                //展示美颜逻辑
                if (blurDarkBitmap != null && !blurDarkBitmap.isRecycled()) {
                    canvas.drawBitmap(blurDarkBitmap, drawMatrix, blurDarkPaint);
                }
                if (filterBitmap != null && !filterBitmap.isRecycled()) {
                    canvas.drawBitmap(filterBitmap, drawMatrix, filterPaint);
                }
                // Drawn last, on top. The recycled check matters because the fade recycles this
                // bitmap on its final frame.
                if (fadeAnimator != null && fadeAnimator.isRunning() && transitionBitmap != null && !transitionBitmap.isRecycled()) {
                    canvas.drawBitmap(transitionBitmap, drawMatrix, transitionPaint);
                }
            }
        }
    }

    public void setBlurDarkBitmap(Bitmap blurDarkBitmap) {
        replaceBlurDarkBitmap(blurDarkBitmap, true);
    }

    public void setFilterAlpha(float alpha) {
        // Alpha is clamped to 0-1 and scaled to 0-255, then the view redraws.
        filterPaint.setAlpha(toAlphaValue(alpha));
        invalidate();
    }

    public void setFilterBitmap(Bitmap filterBitmap) {
        replaceFilterBitmap(filterBitmap, true);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Remembered only to protect it from being recycled as an old filter bitmap.
        imageBitmap = bitmap;
    }

    private ImageRestoreListener imageRestoreListener;

    public void setOnImageRestoreListener(ImageRestoreListener imageRestoreListener) {
        this.imageRestoreListener = imageRestoreListener;
    }

    public interface ImageRestoreListener {

        public void onRestore();
    }

    private ShowOriginalListener showOriBitmapListener;

    public void setOnShowOriBitmapListener(ShowOriginalListener onShowOriBitmapListener) {
        this.showOriBitmapListener = onShowOriBitmapListener;
    }

    public interface ShowOriginalListener {
        /**
         * 是否显示原图监听
         */
        public void onShowOriginalChanged(boolean isShow);
    }

    public void setShowOriginalBitmap(boolean showOriginal) {
        showOriginalBitmap = showOriginal;
        // Unlike setShowOriginalBitmapValue, this notifies the listener and redraws.
        if (showOriBitmapListener != null) {
            showOriBitmapListener.onShowOriginalChanged(showOriginal);
        }
        invalidate();
    }

    /**
     * 只设置值，不通知 showOriBitmapListener，也不重绘
     */
    public void setShowOriginalBitmapValue(boolean showOriginal) {
        showOriginalBitmap = showOriginal;
    }


    public void replaceFilterBitmap(Bitmap newBitmap, boolean recycleOld) {
        Bitmap oldBitmap = filterBitmap;
        filterBitmap = newBitmap;
        // Recycles the old bitmap only when asked, when it is still live, and when it is neither
        // the new bitmap nor the base image bitmap, so setting the same bitmap again does not
        // recycle it.
        if (recycleOld && oldBitmap != null && !oldBitmap.isRecycled() && oldBitmap != filterBitmap && oldBitmap != imageBitmap) {
            oldBitmap.recycle();
        }
        invalidate();
    }

    public void replaceBlurDarkBitmap(Bitmap newBitmap, boolean recycleOld) {
        Bitmap oldBitmap = blurDarkBitmap;
        blurDarkBitmap = newBitmap;
        // Same rule as replaceFilterBitmap without the base image check, and with no redraw, so
        // the new layer shows on the next invalidate.
        if (recycleOld && oldBitmap != null && !oldBitmap.isRecycled() && oldBitmap != blurDarkBitmap) {
            oldBitmap.recycle();
        }
    }

    /**
     * Flattens the blur-dark layer and oriBitmap, at oriBitmapAlpha, into a new transition bitmap
     * the size of oriBitmap. It then raises that bitmap's alpha from 125 to 255 over 1333 ms,
     * decelerating. On the last frame the filter alpha becomes oriBitmapAlpha, the transition
     * bitmap is recycled and oriBitmap becomes the filter bitmap, recycling the old one.
     */
    public void animateFilterFade(Bitmap oriBitmap, float oriBitmapAlpha) {
        if (oriBitmap == null) {
            return;
        }
        if (fadeAnimator != null && fadeAnimator.isStarted()) {
            // end() jumps a running fade to its last frame, which runs its update listener and
            // commits that fade's bitmap before the field gets a new transition bitmap.
            fadeAnimator.end();
        }
        transitionBitmap = Bitmap.createBitmap(oriBitmap.getWidth(), oriBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transitionBitmap);
        canvas.drawBitmap(blurDarkBitmap, 0.0f, 0.0f, blurDarkPaint);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(toAlphaValue(oriBitmapAlpha));
        canvas.drawBitmap(oriBitmap, 0.0f, 0.0f, paint);
        fadeAnimator = ValueAnimator.ofInt(125, 255);
        fadeAnimator.setDuration(ANIMATION_DURATION_MS);
        fadeAnimator.setInterpolator(new DecelerateInterpolator());
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();
                transitionPaint.setAlpha(alpha);
                if (animation.getAnimatedFraction() == 1.0f) {
                    filterPaint.setAlpha(toAlphaValue(oriBitmapAlpha));
                    transitionBitmap.recycle();
                    setFilterBitmap(oriBitmap);
                }
                invalidate();
            }
        });
        fadeAnimator.start();
    }

    /**
     * 浮点型的透明度转整型
     */
    private int toAlphaValue(float f) {
        // Clamps to 0-1, then truncates. For example 0.5 gives 127 and 1.5 gives 255.
        if (f > 1.0f) {
            f = 1.0f;
        } else if (f < 0.0f) {
            f = 0.0f;
        }
        return (int) (f * 255);
    }

    /**
     * 添加比较
     */
    public void setCompareCallback(com.elrovio.beautymain.widget.gesturewidget.CompareHelper.CompareHelperListener compareCallback) {
        // All three compare methods create the CompareHelper on first use. This one sets the
        // finish listener and then calls the helper's finish.
        if (compareHelper == null) {
            compareHelper = new com.elrovio.beautymain.widget.gesturewidget.CompareHelper(this);
        }
        compareHelper.setFinishListener(compareCallback);
        compareHelper.finish();
    }

    public void setOverlayTask(Runnable overlayTask) {
        // Creates the OverlayDrawer once and starts it with the task; while it reports running,
        // onDraw draws only the overlay.
        if (overlayDrawer == null) {
            overlayDrawer = new OverlayDrawer(this);
        }
        overlayDrawer.start(overlayTask);
    }

    /**
     * 设置对比图片
     */
    public void setCompareBitmaps(Bitmap fromBitmap, Bitmap toBitmap) {
        if (compareHelper == null) {
            compareHelper = new com.elrovio.beautymain.widget.gesturewidget.CompareHelper(this);
        }
        // Sets the bitmaps the comparison draws while the helper is running.
        compareHelper.setBitmaps(fromBitmap, toBitmap);
    }

    /**
     * 开始对比
     */
    public void startCompare(com.elrovio.beautymain.widget.gesturewidget.CompareHelper.CompareHelperListener compareCallback) {
        if (compareHelper == null) {
            compareHelper = new com.elrovio.beautymain.widget.gesturewidget.CompareHelper(this);
        }
        // Sets the start listener, then starts the helper; onDraw shows the comparison for as long
        // as the helper reports running.
        compareHelper.setStartListener(compareCallback);
        compareHelper.start();
    }
}
