/*
 * Draws its children into an offscreen bitmap and paints that bitmap onto the real canvas through
 * a rounded rectangle, so only a band rising from the bottom edge is visible. onSizeChanged must
 * run before the first draw, because it creates the buffer, its canvas and the shader that draw
 * relies on. show and hide fade the whole view over 200 ms while animateReveal moves the band's
 * top edge. Each animation frame updates the shared clipRect and invalidates the view, and the
 * optional callback fires when the band animation ends.
 */
package com.elrovio.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * 一个伸缩圆角的View，可以使内部的View显示完整或不完整
 */
public class ExpandRoundLayout extends RelativeLayout {
    public ExpandRoundLayout(Context context) {
        super(context);
        initPaints();
    }

    public ExpandRoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ExpandRoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    private Paint bitmapPaint;
    private Paint clearPaint;

    /**
     * Runs from every constructor, so both paints exist before any size change or draw.
     */
    protected void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        clearPaint = new Paint();
        // CLEAR mode makes drawPaint wipe every pixel of the buffer to transparent, so the
        // previous frame does not bleed through.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Recreated on every size change, so it always matches the view's current width and height.
     */
    Bitmap buffer;
    Canvas bufferCanvas;

    /**
     * The band starts at innerWidth and settles at innerHeight, which is the full view height.
     */
    public void show(AnimationEndCallback endCallback) {
        setAlpha(0);
        animate().alpha(1).setDuration(200).start();
        animateReveal(innerWidth, innerHeight, endCallback);
    }

    /**
     * Runs the band in reverse, from innerHeight to innerWidth, while fading to transparent.
     */
    public void hide(AnimationEndCallback endCallback) {
        setAlpha(1);
        animate().alpha(0).setDuration(200).start();
        animateReveal(innerHeight, innerWidth, endCallback);
    }

    public interface AnimationEndCallback {
        void onExpanded();
    }


    /**
     * Only top changes during animation, while left, right and bottom are pinned to the view
     * bounds in onSizeChanged.
     */
    private RectF clipRect = new RectF();


    @Override
    public void draw(Canvas canvas) {
        // Children are rendered into the cleared buffer, not the real canvas, and the BitmapShader
        // then supplies those pixels inside the rounded clip.
        clearCanvas(bufferCanvas);
        super.draw(bufferCanvas);
        // Corner radius is half the width, so narrow views get fully rounded ends.
        canvas.drawRoundRect(clipRect, getWidth() / 2, getWidth() / 2, bitmapPaint);
    }

    private void clearCanvas(Canvas c) {
        c.drawPaint(clearPaint);
    }

    private int innerWidth, innerHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        clipRect.left = 0;
        clipRect.right = getWidth();
        clipRect.bottom = getHeight();

        innerHeight = getHeight();
        // innerWidth is 12 px less than the width and is used only as an animation endpoint.
        innerWidth = getWidth() - 12;

        buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
        bitmapPaint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public void animateReveal(int from, int to, AnimationEndCallback endCallback) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            // The animated value is the visible height measured up from the bottom: with bottom 80
            // and value 40, top becomes 40 and only the lower half shows.
            clipRect.top = clipRect.bottom - value;
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback is optional, and a null one is skipped.
                if (endCallback != null) {
                    endCallback.onExpanded();
                }
            }
        });

        animator.start();
    }
}
