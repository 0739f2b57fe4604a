/*
 * Plays a left-to-right reveal from one bitmap to another, with a soft light strip at the moving
 * edge and an animated WebP overlay sweeping across. setBlendedBitmaps stores the pair and
 * computes a centre-crop source region. playBling waits 500 ms, then drives applyProgress from 0
 * to 1, which splits that region at revealX and sets the rectangles onDraw reads. A child view
 * holds the WebP loaded through Glide and is moved by startTransitionMove; at progress 1 the
 * listener is called and the overlay hidden.
 */
package com.elrovio.widget;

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
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elrovio.beautyplus.GlideApp;
import com.renvozo.library.util.display.DensityUtil;

/**
 *
 * 美颜闪光的动画
 *
 */

public class BeautyBlingView extends FrameLayout {
    private static final int ANIM_DURATION = 1333;

    /**
     * Strip shader running from transparent white at x 0 to opaque white at x gradientWidth; it is
     * cached for the full width, and drawBling builds a new one for narrower strips.
     */
    private LinearGradient fullGradient;

    private View transitionView;
    /**
     * Current strip width: the dp value at rest, and min(revealX, maxGradientWidth) while
     * animating, so the strip never reaches left of x 0.
     */
    private int gradientWidth = 0;
    private int maxGradientWidth;
    /**
     * View x of the reveal edge; toBitmap shows to its left, fromBitmap to its right.
     */
    private int revealX = 0;

    private Bitmap fromBitmap, toBitmap;
    private Paint gradientPaint, fromPaint, toPaint;
    private AnimatorEndListener animatorEndListener;
    /**
     * Set once playBling starts the animator and cleared at progress 1; the Glide callback reads
     * it to start the overlay late.
     */
    private boolean isAnimating;

    private Rect baseBounds = new Rect();       // 共同 src 绘制区域
    private Rect fromSrcRect = new Rect();      // 源图的绘制资源区域
    private Rect fromDstRect = new Rect();      // 源图的绘制输出区域
    private Rect toSrcRect = new Rect();        // 效果图的绘制资源区域
    private Rect toDstRect = new Rect();        // 效果图的绘制输出区域
    private Rect clipSrcRect = new Rect();      // 效果图的闪光绘制资源区域
    private Rect clipDstRect = new Rect();      // 效果图的闪光绘制输出区域

    /**
     * Bitmap pixels per view pixel of the centre crop, used to turn view x distances into source
     * widths.
     */
    private float bitmapScale = 1.0f;

    public void setOnAnimatorEndListener(AnimatorEndListener listener) {
        animatorEndListener = listener;
    }

    public interface AnimatorEndListener {
        void onAnimatorEnd();
    }

    public BeautyBlingView(Context context) {
        this(context, null);
    }

    public BeautyBlingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyBlingView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        gradientWidth = DensityUtil.dip2px(getContext(), 30f);
        maxGradientWidth = gradientWidth;

        fromPaint = new Paint();
        toPaint = new Paint();
        gradientPaint = new Paint();

        fullGradient =  new LinearGradient(0, 0, gradientWidth, 0, 0xFFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
        gradientPaint.setShader(fullGradient);
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        // A FrameLayout skips onDraw by default; this call enables the custom drawing.
        setWillNotDraw(false);

        transitionView = new View(getContext());
        transitionView.setVisibility(GONE);
        addView(transitionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GlideApp.with(getContext())
                .load(Integer.valueOf(com.renvozo.beautyplusme.R.drawable.bling_transition))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        transitionView.setBackground(resource);
                        // If playBling already ran before the image loaded, the overlay move
                        // starts now.
                        if (isAnimating) {
                            startTransitionMove();
                        }
                    }
                });
    }

    private void startTransitionMove() {
        transitionView.setVisibility(VISIBLE);
        // The WebP is stopped if still running and restarted to play exactly once per sweep.
        Drawable backgroundDraw = transitionView.getBackground();
        if (backgroundDraw instanceof WebpDrawable) {
            WebpDrawable drawable = (WebpDrawable) backgroundDraw;
            if (drawable.isRunning()) {
                drawable.stop();
            }
            drawable.setLoopCount(1);
            drawable.start();
        }
        transitionView.setAlpha(0.5f);
        transitionView.animate()
                .translationX(getWidth() * 4 / 5)
                .alpha(1.0f)
                .setStartDelay(133L)
                .setDuration(ANIM_DURATION)
                .start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (fromBitmap == null || toBitmap == null) {
            return;
        }
        // Back to front: fromBitmap right of the edge, fromBitmap again left of it at fromPaint's
        // alpha, toBitmap there at toPaint's alpha, then the strip in its own layer. Before any
        // progress the to-rectangles are empty and fromDstRect covers the view, so only the
        // cropped fromBitmap shows.
        canvas.drawBitmap(fromBitmap, fromSrcRect, fromDstRect, null);
        canvas.drawBitmap(fromBitmap, toSrcRect, toDstRect, fromPaint);
        canvas.drawBitmap(toBitmap, toSrcRect, toDstRect, toPaint);
        // The layer spans only the strip, so MULTIPLY blends with the slice drawn inside it rather
        // than with the bitmaps below; the translate puts the strip's drawing at x 0.
        int layerSaveCount = canvas.saveLayer(revealX - gradientWidth, 0, revealX, getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.translate(revealX - gradientWidth, 0);
        drawBling(canvas);
        canvas.restoreToCount(layerSaveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        transitionView.getLayoutParams().width = h / 2;
        transitionView.setLayoutParams(transitionView.getLayoutParams());
        updateRects();
    }

    private void updateRects() {

        // Needs both a laid-out size and fromBitmap; setBlendedBitmaps and onSizeChanged each call
        // this, so whichever comes last fills the rectangles.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (fromBitmap == null) {
            return;
        }
        // 图片貌似融合是铺满的，按照宽或高为基准来中心铺满scr绘制区域，相应缩放计算原图的裁剪区域
        // 按照view的宽高去src绘制区域
        float horizontalCrop = 0;
        float verticalCrop = 0;
        int width = getWidth();
        int height = getHeight();
        int maxWidth = fromBitmap.getWidth();
        int maxHeight = fromBitmap.getHeight();

        //裁切后
        if (width * maxHeight > height * maxWidth) {
            bitmapScale = maxWidth*1.0f / (width);
            verticalCrop = maxHeight - height * maxWidth * 1.0f / width;
            verticalCrop = verticalCrop / 2;
        } else {
            bitmapScale = maxHeight*1.0f / (height);
            horizontalCrop = maxWidth - width * maxHeight * 1.0f / height;
            horizontalCrop = horizontalCrop / 2;
        }

        baseBounds.set(Math.round(horizontalCrop), Math.round(verticalCrop),
                Math.round(maxWidth - horizontalCrop), Math.round(maxHeight - verticalCrop));

        fromSrcRect.set(baseBounds);
        fromDstRect.set(0, 0, getWidth(), getHeight());

        clipDstRect.set(0, 0, gradientWidth, getHeight());
    }

    public void setBitmaps(Bitmap from, Bitmap to) {
        setBlendedBitmaps(from, to, 1f);
    }

    public void playBling() {
        postDelayed(() -> {
            // Each frame's value goes to applyProgress; the end actions run on the frame whose
            // value is exactly 1.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();
                applyProgress(progress);
                if (progress == 1f) {
                    if (animatorEndListener != null)
                        animatorEndListener.onAnimatorEnd();
                    transitionView.setVisibility(GONE);
                    isAnimating = false;
                }
            });
            animator.setDuration(ANIM_DURATION);
            animator.start();
            startTransitionMove();
            isAnimating = true;
        }, 500);
    }

    public void setBlendedBitmaps(Bitmap from, Bitmap to, float progress) {
        fromBitmap = from;
        toBitmap =  to;
        // Example: progress 0.25 gives toPaint alpha 63 and fromPaint alpha 191 after truncation.
        toPaint.setAlpha((int) (progress * 255f));
        fromPaint.setAlpha((int) ((1f - progress) * 255f));
        updateRects();
        invalidate();
    }

    private void drawBling(Canvas canvas) {
        // Reusing the cached shader avoids an allocation per frame once the strip has reached full
        // width.
        if(gradientWidth == maxGradientWidth) {
            gradientPaint.setShader(fullGradient);
        }else {
            LinearGradient gradient =  new LinearGradient(0, 0, gradientWidth, 0, 0xFFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
            gradientPaint.setShader(gradient);
        }
        // Draws fromBitmap's slice just left of the edge; the gradient multiplied over it makes it
        // fade in toward revealX.
        canvas.drawBitmap(fromBitmap, clipSrcRect, clipDstRect, null);
        canvas.drawRect(0, 0, gradientWidth, canvas.getHeight(), gradientPaint);
    }

    private void applyProgress(float progress) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example with the crop above: width 1080 and progress 0.5 give revealX 540 and
        // srcDrawWidth 304. fromSrcRect then spans x 360..664, drawn to 540..1080, and toSrcRect
        // spans 56..360, drawn to 0..540.
        revealX = Math.round(getWidth() * progress);
        gradientWidth = Math.min(revealX, maxGradientWidth);

        int srcDrawWidth = Math.round(revealX * bitmapScale);   // 图片绘制区域宽度

        int startX = revealX;
        fromSrcRect.set(baseBounds);
        fromSrcRect.left = fromSrcRect.left + srcDrawWidth;
        fromDstRect.set(startX, 0, getWidth(), getHeight());

        toSrcRect.set(baseBounds);
        toSrcRect.right = toSrcRect.left + srcDrawWidth;
        toDstRect.set(0, 0, startX, getHeight());

        clipSrcRect.set(toSrcRect);
        // The strip's source is the last gradientWidth view pixels of toSrcRect, converted to
        // bitmap pixels.
        clipSrcRect.left = clipSrcRect.right - Math.round(gradientWidth * bitmapScale);
        clipDstRect.set(0, 0, gradientWidth, getHeight());
        invalidate();
    }
}
