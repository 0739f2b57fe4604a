/*
 * Shows a source bitmap center-cropped to the view, split at a movable boundary: a mask bitmap
 * fills one side, the source fills the other, and a strip of the source fades in over the mask
 * next to the boundary. setBitmaps stores both bitmaps, and updateRects derives the crop
 * (bitmapBounds) and the bitmap-to-view ratio (scale). setLinearGradient or setLinearLeftGradient
 * then turns a boundary in view pixels into source, mask and strip rectangles and invalidates.
 * onDraw paints the source and the mask, then draws the strip in a layer combined with the
 * gradient paint. Both setters read bitmapBounds and scale, so the view must be laid out and have
 * its bitmaps first.
 */
package com.elrovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.elrovio.beautyplus.R;
import com.renvozo.library.util.display.DensityUtil;

public class GradientView extends View {

    /**
     * Chooses the axis of the split and of the gradient: true splits top/bottom through
     * setLinearGradient, false splits left/right through setLinearLeftGradient. It stays false
     * when the view is built without attributes, and becomes true when attributes exist but leave
     * it unset.
     */
    private boolean vertical;

    private Paint paint;
    /**
     * initGradient replaces this with 10dp before any drawing; it is the strip thickness in view
     * pixels.
     */
    private int gradientSize = 20;

    private LinearGradient gradient;

    // 垂直方向蒙层与原图的分界位置
    private int verticalOffset = 0;

    // 背景
    private Bitmap sourceBitmap;
    private Bitmap maskBitmap;

    private Rect bitmapBounds = new Rect();

    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private Rect maskSrcRect = new Rect();
    private Rect maskDstRect = new Rect();
    private Rect gradientSrcRect = new Rect();
    private Rect gradientDstRect = new Rect();

    private float scale = 1.0f; // 图片像素与视图像素之比
    private PorterDuffXfermode xfermode;

    public GradientView(Context context) {
        this(context, null);
    }

    /**
     * The gradient runs from fully transparent white to opaque white over gradientSize pixels and
     * is clamped beyond that. Under MULTIPLY, a premultiplied white of alpha a scales the strip's
     * color and alpha by a, so the strip goes from invisible at its outer edge to full strength at
     * the boundary. Must run after vertical is read.
     */
    private void initGradient() {
        gradientSize = DensityUtil.dp2px(getContext(), 10);
        if (vertical) {
            gradient = new LinearGradient(0, 0, 0, gradientSize, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
        } else {
            gradient = new LinearGradient(0, 0, gradientSize, 0, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
        }
        paint = new Paint();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        paint.setShader(gradient);
        paint.setXfermode(xfermode);
    }

    /**
     * Cross-multiplying compares the aspect ratios of view and bitmap without division, and the
     * relatively too-long bitmap side is trimmed evenly at both ends. Example: a 100x200 view and
     * a 400x400 bitmap give 40000, which is not greater than 80000, so offsetX=(400-200)/2=100,
     * scale=2 and bitmapBounds=(100,0,300,400). Does nothing until the view has a size and a
     * source bitmap.
     */
    private void updateRects() {
        if (getWidth() == 0 || getHeight() == 0 || sourceBitmap == null) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();

        int bmpViewWidth = viewWidth * bitmapHeight;
        int bmpViewHeight = viewHeight * bitmapWidth;

        float offsetX = 0, offsetY = 0;

        if (bmpViewWidth > bmpViewHeight) {
            offsetY = (bitmapHeight - (float) bmpViewHeight / viewWidth) / 2;
            scale = bitmapWidth / (float) viewWidth;
        } else {
            offsetX = (bitmapWidth - (float) bmpViewWidth / viewHeight) / 2;
            scale = bitmapHeight / (float) viewHeight;
        }
        bitmapBounds.set(Math.round(offsetX), Math.round(offsetY), Math.round(bitmapWidth - offsetX), Math.round(bitmapHeight - offsetY));
        srcRect.set(bitmapBounds);
        dstRect.set(0, 0, getWidth(), getHeight());

        // The strip destination starts at the origin because onDraw translates the canvas to the
        // strip's position first.
        if (vertical) {
            gradientDstRect.set(0, 0, getWidth(), gradientSize);
        } else {
            gradientDstRect.set(0, 0, gradientSize, getHeight());
        }
    }

    /**
     * Until an offset setter runs, srcRect and dstRect hold the full crop and the mask rectangles
     * are empty. The layer bounds limit the MULTIPLY drawing to the strip's pixels, and restore()
     * composites the result over the mask.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(sourceBitmap, srcRect, dstRect, null);
        canvas.drawBitmap(maskBitmap, maskSrcRect, maskDstRect, null);
        if (vertical) {
            canvas.saveLayer(0, verticalOffset - gradientSize, getWidth(), verticalOffset, null, Canvas.ALL_SAVE_FLAG);
            canvas.translate(0, verticalOffset - gradientSize);
        } else {
            canvas.saveLayer(horizontalOffset - gradientSize, 0, horizontalOffset, getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.translate(horizontalOffset - gradientSize, 0);
        }
        drawMask(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRects();
    }

    /**
     * offset is the boundary in view pixels from the top: bitmap rows above it come from the mask,
     * rows below from the source. Example with scale 2 and offset 50: maskBottom=100, source rows
     * from bitmapBounds.top+100 fill y 50..height, and mask rows top..top+100 fill y 0..50. The
     * strip takes the last gradientSize*scale rows before the boundary, for example 20px gives 40
     * rows.
     */
    public void setLinearGradient(int offset) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        verticalOffset = offset;
        int maskBottom = Math.round(verticalOffset * scale);
        srcRect.set(bitmapBounds);
        srcRect.top += maskBottom;
        dstRect.set(0, verticalOffset, getWidth(), getHeight());

        // The mask is cropped with the source's bitmapBounds, so its pixels line up with the
        // source only when both bitmaps have the same size.
        maskSrcRect.set(bitmapBounds);
        maskSrcRect.bottom = maskSrcRect.top + maskBottom;
        maskDstRect.set(0, 0, getWidth(), verticalOffset);

        gradientSrcRect.set(maskSrcRect);
        gradientSrcRect.top = gradientSrcRect.bottom - Math.round(gradientSize * scale);

        invalidate();
    }

    // 水平方向蒙层与原图的分界位置
    private int horizontalOffset = 0;

    /**
     * Works like setLinearGradient along x: offset counts view pixels from the left, the mask
     * fills the area left of it and the source the area right of it, and the strip is the last
     * gradientSize*scale bitmap columns before the boundary.
     */
    public void setLinearLeftGradient(int offset) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        horizontalOffset = offset;
        int maskRight = Math.round(horizontalOffset * scale);
        srcRect.set(bitmapBounds);
        srcRect.left += maskRight;
        dstRect.set(horizontalOffset, 0, getWidth(), getHeight());

        maskSrcRect.set(bitmapBounds);
        maskSrcRect.right = maskSrcRect.left + maskRight;
        maskDstRect.set(0, 0, horizontalOffset, getHeight());

        gradientSrcRect.set(maskSrcRect);
        gradientSrcRect.left = gradientSrcRect.right - Math.round(gradientSize * scale);

        invalidate();
    }

    public GradientView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The orientation is read before initGradient because the gradient direction is fixed when the
     * gradient is built; the other constructors route here.
     */
    public GradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientView);
            vertical = typedArray.getBoolean(R.styleable.GradientView_vertical, true);
            typedArray.recycle();
        }
        initGradient();
    }

    /**
     * Runs in translated layer coordinates: it draws the source strip, then a gradient-paint
     * rectangle that reaches the boundary, whose effect the layer bounds confine to the strip.
     */
    private void drawMask(Canvas canvas) {
        canvas.drawBitmap(sourceBitmap, gradientSrcRect, gradientDstRect, null);
        paint.setXfermode(xfermode);
        if (vertical) {
            canvas.drawRect(0, 0, canvas.getWidth(), verticalOffset, paint);
        } else {
            canvas.drawRect(0, 0, horizontalOffset, canvas.getHeight(), paint);
        }
    }

    /**
     * Only the crop and scale are recomputed here; the offset-derived rectangles keep the values
     * from the last setter call until one is called again.
     */
    public void setBitmaps(Bitmap bgBitmap, Bitmap maskBitmap) {
        this.sourceBitmap = bgBitmap;
        this.maskBitmap = maskBitmap;
        updateRects();
    }
}
