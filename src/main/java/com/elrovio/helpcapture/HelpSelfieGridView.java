/*
 * Draws a pulsing corner-bracket frame: a rounded rectangle outline with the middle of each edge
 * erased, leaving corner pieces gridGap long. startAnimation fits a base rectangle at 80% of the
 * view and scales it 1, 0.9, 1 every 1.5 seconds into rect, which onDraw reads. Until the
 * animation runs, rect is empty.
 */
package com.elrovio.helpcapture;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.util.display.DensityUtil;

public class HelpSelfieGridView extends View {
    private RectF rect = new RectF();
    private RectF horizontalRect = new RectF();
    private RectF scaledRect = new RectF();
    private Paint paint = new Paint();
    private int gridGap;
    private PorterDuffXfermode clearMode;
    private ValueAnimator animator;
    /**
     * Lets stopAnimation cancel a start that is still waiting in post().
     */
    private boolean animationRequested;

    public HelpSelfieGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(Color.WHITE);
        paint.setAlpha(0xcc);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dpToPxInt(1));
        gridGap = DensityUtil.dpToPxInt(20);

        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    public void startAnimation() {
        animationRequested = true;
        post(() -> {
            if(!animationRequested) {
                return;
            }
            if(animator != null) {
                animator.cancel();
            }

            Matrix matrix = new Matrix();
            // For a 1000 px square view the base rectangle spans 100 to 900.
            scaledRect.set(0, 0, getWidth(), getHeight());
            matrix.postScale(0.8f, 0.8f, getWidth() / 2.f, getHeight() / 2.f);
            matrix.mapRect(scaledRect);

            animator = ValueAnimator.ofFloat(1, 0.9f, 1).setDuration(1500);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(animation -> {
                float scale = (float) animation.getAnimatedValue();
                matrix.reset();
                // Scaled about the base centre; at 0.9 that example spans 140 to 860.
                matrix.postScale(scale, scale, (scaledRect.left + scaledRect.right) / 2.f, (scaledRect.top + scaledRect.bottom) / 2.f);
                matrix.mapRect(rect, scaledRect);
                postInvalidate();
            });
            animator.start();
        });
    }

    public void stopAnimation() {
        animationRequested = false;
        if(animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer keeps the CLEAR rectangles from erasing anything behind this view.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(rect, DensityUtil.dpToPx(5), DensityUtil.dpToPx(5), paint);

        paint.setXfermode(clearMode);
        // This strip removes the middle of the top and bottom edges, and the next one removes the
        // middle of the sides. Each corner therefore keeps gridGap px of line on both of its
        // edges.
        horizontalRect.set(rect.left + gridGap, rect.top, rect.right - gridGap, rect.bottom);
        canvas.drawRect(horizontalRect, paint);

        horizontalRect.set(rect.left, rect.top + gridGap, rect.right, rect.bottom - gridGap);
        canvas.drawRect(horizontalRect, paint);

        // Reset before the next frame, whose outline must draw normally.
        paint.setXfermode(null);
        canvas.restoreToCount(count);
    }
}
