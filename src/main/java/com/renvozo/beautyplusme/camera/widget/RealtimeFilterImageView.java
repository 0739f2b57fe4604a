/*
 * Image view that stacks a background bitmap, a filtered bitmap at adjustable alpha and, while a
 * short fade animator runs, a blended bitmap. All three are drawn through the inherited image
 * matrix. setShowOriginalBitmap switches to the parent class's own drawing. blendWithBitmap builds
 * the blend from the background and a preview at a given alpha, then starts a 125-to-255 animator
 * driven by FilterAnimatorUpdateListener. Setters can recycle the bitmap they replace, and
 * detaching recycles all three.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build.VERSION_CODES;
import android.util.AttributeSet;

/**
 * <pre>(实时的原图滤镜需要使用的原图展示View)</pre>
 */
public class RealtimeFilterImageView extends GestureImageView {

    /**
     * 混合动画时长
     */
    private static final int ANIMATION_DURATION = 150;
    /**
     * 暗调模糊的背景图
     */
    private Bitmap originalBitmap;
    /**
     * 滤镜前景图
     */
    private Bitmap filteredBitmap;
    /**
     * 用于混合滤镜效果的每个分步结果图(背景图 + previewBitmap [alpha])
     */
    Bitmap blendBitmap;
    /**
     * 背景图画笔
     */
    private Paint originalPaint;
    /**
     * 前景滤镜图画笔
     */
    Paint filteredPaint;
    /**
     * 混合图画笔
     */
    Paint blendPaint;
    /**
     * 混合图的属性动画
     */
    private ValueAnimator fadeAnimator;

    private boolean showOriginal = false;

    public RealtimeFilterImageView(Context context) {
        super(context);
        initPaints();
    }

    public RealtimeFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public RealtimeFilterImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    public RealtimeFilterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Clamps to 0–1, then truncates: 0.5 gives 127, 1.3 gives 255 and −0.2 gives 0.
     */
    int toAlpha(float pro) {
        if (pro > 1) {
            pro = 1;
        } else if (pro < 0) {
            pro = 0;
        }
        return (int) (255 * pro);
    }

    /**
     * 具体画板的状态
     */
    private void initPaints() {
        filteredPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        filteredPaint.setAlpha(255);

        originalPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        originalPaint.setAlpha(255);

        blendPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The blend layer starts invisible, so it shows only after blendPaint's alpha is raised.
        blendPaint.setAlpha(0);
    }

    public void blendWithBitmap(Bitmap previewBitmap, float alpha) {
        if (previewBitmap == null) {
            return;
        }
        // Ending a running fade before replacing blendBitmap keeps only one fade active.
        if (fadeAnimator != null && fadeAnimator.isStarted()) {
            fadeAnimator.end();
        }
        /*创建与previewBitmap同尺寸的空白图*/
        blendBitmap = Bitmap.createBitmap(previewBitmap.getWidth(), previewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blendBitmap);
        //绘制背景Bitmap
        canvas.drawBitmap(originalBitmap, 0, 0, originalPaint);
        //将移动中的预览图按透明度绘制到blendBitmap上
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(toAlpha(alpha));
        // The blend now holds the background with the preview on top at the requested alpha, ready
        // before the first animator frame.
        canvas.drawBitmap(previewBitmap, 0, 0, paint);

        // Values run from 125 to 255 over 150 ms and go to the listener, which also receives the
        // alpha and the preview.
        fadeAnimator = ValueAnimator.ofInt(125, 255);
        fadeAnimator.setDuration(ANIMATION_DURATION);
        fadeAnimator.addUpdateListener(new FilterAnimatorUpdateListener(this, alpha, previewBitmap));

        fadeAnimator.start();
    }

    /**
     * 设置背景图
     */
    public void setOriginalBitmap(Bitmap originalImage, boolean recycleOld) {
        // No redraw is requested here, unlike in setFilteredBitmap.
        Bitmap bitmap = originalBitmap;
        originalBitmap = originalImage;
        // The old image is recycled only when asked, when it is still live, and when it is not the
        // object just set.
        if (recycleOld && bitmap != null && !bitmap.isRecycled() && bitmap != originalBitmap) {
            bitmap.recycle();
        }
    }

    /**
     * <pre>设置前景图</pre>
     */
    public void setFilteredBitmap(Bitmap filteredImage, boolean recycleOld) {
        Bitmap bitmap = filteredBitmap;
        filteredBitmap = filteredImage;
        if (recycleOld && bitmap != null && !bitmap.isRecycled() && bitmap != filteredBitmap) {
            bitmap.recycle();
        }
        invalidate();
    }

    /**
     * 当View从当前activity上退出或者到后台取代它的是另外的页面，
     * 这个View需要销毁时，会调用onDetachedFromWindow()，在这里释放内存
     */
    @Override
    protected void onDetachedFromWindow() {
        // Once recycled, these layers are skipped by the isRecycled checks in onDraw until new
        // bitmaps are set.
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
        }
        if (blendBitmap != null && !blendBitmap.isRecycled()) {
            blendBitmap.recycle();
        }
        super.onDetachedFromWindow();
    }

    /**
     * <pre>
     * onMeasure方法先于onDraw方法调用
     * </pre>
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // showOriginal bypasses all three layers and lets the parent class draw.
        if (showOriginal) {
            /*(背景图 + Image(未应用滤镜))*/
            super.onDraw(canvas);
        } else {
            /*(背景图)*/
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                canvas.drawBitmap(originalBitmap, getImageMatrix(), originalPaint);
            }
            /*(前景图 + 绘制Image[原图 + 被选中滤镜])*/
            if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
                canvas.drawBitmap(filteredBitmap, getImageMatrix(), filteredPaint);
            }
            /*(混合图 + 绘制Image[原图 + 滑动中滤镜])*/
            if (fadeAnimator != null && fadeAnimator.isRunning()) {
                if (blendBitmap != null && !blendBitmap.isRecycled()) {
                    canvas.drawBitmap(blendBitmap, getImageMatrix(), blendPaint);
                }
            }
        }
    }

    public void setBlurDarkBitmap(Bitmap originalImage) {
        // The replaced background is always recycled.
        setOriginalBitmap(originalImage, true);
    }

    /**
     * <pre>
     * 设置滤镜前景图的透明度
     * </pre>
     */
    public void setFilterAlpha(float alpha) {
        // Only the filtered layer's paint changes; the background stays opaque.
        int dx = toAlpha(alpha);
        filteredPaint.setAlpha(dx);
        invalidate();
    }

    /**
     * <pre>
     * 设置滤镜前景图，并回收旧图
     * </pre>
     */
    public void setFilterBitmap(Bitmap filteredImage) {
        setFilteredBitmap(filteredImage, true);
    }

    public void setShowOriginalBitmap(boolean showOriginal) {
        this.showOriginal = showOriginal;
        invalidate();
    }
}
