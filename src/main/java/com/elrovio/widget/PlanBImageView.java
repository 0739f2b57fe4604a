/*
 * Shows a source bitmap center-cropped to fill the view and, as a progress value animates from 0
 * to 1, uncovers a target bitmap from the left edge while the source stays on the right.
 * setBitmaps and onSizeChanged both call calculateRects, which needs a non-zero view size and a
 * source bitmap to set the crop rectangle and scale. The animator's updates call setProgress,
 * which turns the progress into the rectangles that onDraw reads. At the reveal edge a band up to
 * fullGradientWidth wide draws the source again, faded by a gradient, so the boundary is soft.
 */
package com.elrovio.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.renvozo.library.util.display.DensityUtil;

public class PlanBImageView extends FrameLayout {

    /**
     * Length of one open or close run in milliseconds, passed to ValueAnimator.setDuration.
     */
    private static final int ANIMATION_DURATION = 300;


    /**
     * Both bitmaps are sampled with rectangles computed from the source bitmap's size, so the
     * target is read in the source's pixel coordinates.
     */
    private Bitmap sourceBitmap;
    private Bitmap targetBitmap;

    private Paint sourcePaint;
    private Paint targetPaint;
    private Paint gradientPaint;

    /**
     * Shader for a band of full width, kept for reuse; drawGradientMask builds a new one only
     * while the band is narrower.
     */
    private android.graphics.LinearGradient fullGradient;
    private int fullGradientWidth;
    /**
     * Current band width in view pixels; setProgress caps it at revealWidth, so the band never
     * starts left of x=0.
     */
    private int gradientWidth = 0;
    /**
     * Width in view pixels of the uncovered part, counted from the left edge: 0 shows only source,
     * getWidth() only target.
     */
    private int revealWidth = 0;

    /**
     * Center-crop rectangle in source-bitmap pixels whose aspect ratio matches the view's.
     */
    private Rect baseRect = new Rect();
    /**
     * The part of baseRect still showing the source, drawn into fullRect, the view area right of
     * the reveal edge.
     */
    private Rect firstDrawRect = new Rect();


    private Rect fullRect = new Rect();
    /**
     * sourceRect is the uncovered part of baseRect in bitmap pixels; targetRect is the same area
     * in view pixels, from 0 to revealWidth.
     */
    private Rect sourceRect = new Rect();
    private Rect targetRect = new Rect();

    /**
     * sourceClipRect is the rightmost gradientWidth view pixels of sourceRect, in bitmap pixels;
     * gradientClipRect is that band in the translated layer's coordinates, starting at 0.
     */
    private Rect sourceClipRect = new Rect();
    private Rect gradientClipRect = new Rect();

    /**
     * Bitmap pixels per view pixel, used to turn view widths into crop widths.
     */
    private float scale = 1f;

    private OnAnimatorEndListener openEndListener;

    private OnAnimatorEndListener closeEndListener;

    /**
     * One animator serves both directions; its start and end values are reset before each run.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);


    public PlanBImageView(Context context) {
        this(context, null);
    }

    public PlanBImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanBImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setBitmaps(Bitmap source, Bitmap target) {
        setBitmaps(source, target, 1f);
    }

    /**
     * alpha splits the uncovered area between the bitmaps: the target is drawn at alpha*255 over
     * the source at (1-alpha)*255, so alpha 1 makes the source paint fully transparent there and
     * 0.5 gives both 127.
     */
    public void setBitmaps(Bitmap source, Bitmap target, float alpha) {
        this.sourceBitmap = source;
        this.targetBitmap = target;

        targetPaint.setAlpha((int) (alpha * 255));
        sourcePaint.setAlpha((int) ((1 - alpha) * 255));

        // Has no effect before layout; onSizeChanged computes the rectangles once the view has a
        // size.
        calculateRects();
    }

    private void calculateRects() {
        if (getWidth() == 0 || getHeight() == 0 || sourceBitmap == null) return;
        float x = 0, y = 0;
        int w = getWidth();
        int h = getHeight();

        // If the view is relatively wider than the bitmap (w*bh > h*bw), the full bitmap width is
        // kept and equal strips are cut from top and bottom; otherwise the full height is kept and
        // the sides trimmed. Example: view 100x200 and bitmap 400x400 give 40000 vs 80000, so x =
        // (400 - 100*400/200)/2 = 100, scale = 2 and baseRect = (100, 0, 300, 400).
        int bw = sourceBitmap.getWidth();
        int bh = sourceBitmap.getHeight();

        // over scale
        if (w * bh > h * bw) {
            // use bw
            y = (bh - h * bw / (float) w) / 2f;
            scale = bw / (float) w;
        } else {
            // use bh
            x = (bw - w * bh / (float) h) / 2f;
            scale = bh / (float) h;
        }

        // Resets the rectangles to the progress-0 layout: the whole crop drawn over the whole
        // view.
        baseRect.set(Math.round(x), Math.round(y), Math.round(bw - x), Math.round(bh - y));
        firstDrawRect.set(baseRect);
        fullRect.set(0, 0, getWidth(), getHeight());
        gradientClipRect.set(0, 0, gradientWidth, getHeight());
    }

    private void initPaints() {
        fullGradientWidth = DensityUtil.dpToPx(getContext(), 30);
        gradientWidth = fullGradientWidth;
        sourcePaint = new Paint();
        targetPaint = new Paint();
        gradientPaint = new Paint();

        // Runs from 0xffffff (white, alpha 0) at x=0 to opaque white at fullGradientWidth; CLAMP
        // keeps the end colors beyond that span.
        fullGradient = new LinearGradient(0, 0, fullGradientWidth, 0, 0xffffff, 0xffffffff, Shader.TileMode.CLAMP);
        gradientPaint.setShader(fullGradient);
        // MULTIPLY makes the result alpha the gradient's alpha times the layer's, so the source
        // slice fades from invisible at the band's left end to opaque at the reveal edge.
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        // A ViewGroup skips onDraw unless this flag is cleared.
        setWillNotDraw(false);

        animator.setDuration(ANIMATION_DURATION);
        // Each frame feeds the animated value into setProgress, which redraws.
        animator.addUpdateListener(animation -> setProgress((Float) animation.getAnimatedValue()));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Direction is inferred from the final animated value: exactly 1 counts as an
                // open, exactly 0 as a close; a value in between means the run was cancelled.
                float endValue = (float) animator.getAnimatedValue();
                if (endValue == 1f) {
                    if (openEndListener != null) {
                        openEndListener.onAnimatorEnd();
                    }
                } else if (endValue == 0f) {
                    if (closeEndListener != null) {
                        closeEndListener.onAnimatorEnd();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void startOpenAnimation() {
        // If a close run is under way, the open run restarts from its current value, so reversing
        // midway does not jump; when idle it goes from 0 to 1. Cancelling ends the old run, which
        // onAnimationEnd ignores unless its value is exactly 0 or 1.
        post(() -> {
            if (animator.isRunning()) {
                float value = (float) animator.getAnimatedValue();
                animator.cancel();
                animator.setFloatValues(value, 1f);
            } else {
                animator.setFloatValues(0f, 1f);
            }
            animator.start();
        });
    }

    public void startCloseAnimation() {
        // Mirror of startOpenAnimation: reverses from the current value toward 0, or runs from 1
        // to 0 when idle.
        post(() -> {
            if (animator.isRunning()) {
                float value = (float) animator.getAnimatedValue();
                animator.cancel();
                animator.setFloatValues(value, 0f);
            } else {
                animator.setFloatValues(1f, 0f);
            }
            animator.start();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until both bitmaps are set.
        if (sourceBitmap == null || targetBitmap == null) return;

        // The unrevealed source crop goes right of revealWidth with the default paint, then the
        // revealed area is drawn twice with the alpha-split paints from setBitmaps.
        canvas.drawBitmap(sourceBitmap, firstDrawRect, fullRect, null);
        canvas.drawBitmap(sourceBitmap, sourceRect, targetRect, sourcePaint);
        canvas.drawBitmap(targetBitmap, sourceRect, targetRect, targetPaint);

        // A layer limited to the band [revealWidth - gradientWidth, revealWidth] keeps the
        // multiply blend off pixels already drawn, and restoring it lays the faded source over the
        // target; the translation puts the band's left edge at x=0 to match the gradient.
        int count = canvas.saveLayer(revealWidth - gradientWidth, 0, revealWidth, getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.translate(revealWidth - gradientWidth, 0);
        drawGradientMask(canvas);
        canvas.restoreToCount(count);
    }


    private void drawGradientMask(Canvas canvas) {

        // While revealWidth is below fullGradientWidth, a shader of the narrower width is built on
        // each draw so the fade spans the whole band.
        if (gradientWidth == fullGradientWidth) {
            gradientPaint.setShader(fullGradient);
        } else {
            gradientPaint.setShader(new LinearGradient(0, 0, gradientWidth, 0, 0xffffff, 0xffffffff, Shader.TileMode.CLAMP));
        }
        // Source pixels of the band first, then the gradient rectangle scales their alpha.
        canvas.drawBitmap(sourceBitmap, sourceClipRect, gradientClipRect, null);
        canvas.drawRect(0, 0, gradientWidth, canvas.getHeight(), gradientPaint);
    }

    private void setProgress(float progress) {
        // Ignored before layout, since every width comes from getWidth().
        if (getWidth() == 0 || getHeight() == 0) return;
        revealWidth = Math.round(getWidth() * progress);

        gradientWidth = Math.min(revealWidth, fullGradientWidth);

        // Example: width 100, scale 2, baseRect (100,0,300,400), progress 0.5 give revealWidth 50
        // and sourceRectWidth 100; firstDrawRect becomes (200,0,300,400) drawn into
        // (50,0,100,200), and sourceRect (100,0,200,400) into (0,0,50,200).
        int sourceRectWidth = Math.round(revealWidth * scale);

        // first draw rect
        firstDrawRect.set(baseRect);
        firstDrawRect.left += sourceRectWidth;

        // fullRect only draw target
        fullRect.set(revealWidth, 0, getWidth(), getHeight());

        // source rect
        sourceRect.set(baseRect);
        sourceRect.right = sourceRect.left + sourceRectWidth;

        // target rect
        targetRect.set(0, 0, revealWidth, getHeight());


        sourceClipRect.set(sourceRect);
        // The slice is gradientWidth * scale bitmap pixels wide and ends at the reveal edge; with
        // gradientWidth 50 in the example it starts at 200 - 100 = 100.
        sourceClipRect.left = sourceClipRect.right - Math.round(gradientWidth * scale);
        gradientClipRect.set(0, 0, gradientWidth, getHeight());

        invalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // All rectangles depend on the view size, so each size change recomputes them.
        calculateRects();
    }


    public interface OnAnimatorEndListener {
        void onAnimatorEnd();
    }

    /**
     * Called when a run ends with the animated value exactly 0.
     */
    public void setOnAnimatorCloseEndListener(OnAnimatorEndListener closeEndListener) {
        this.closeEndListener = closeEndListener;
    }

    /**
     * Called when a run ends with the animated value exactly 1.
     */
    public void setOnAnimatorOpenEndListener(OnAnimatorEndListener openEndListener) {
        this.openEndListener = openEndListener;
    }
}
