/*
 * Loops a height-stretch tutorial, advancing one step per onDrawFrame call. After an idle pause
 * the hand slides right along a bar while a white fill with a round knob grows over the bar and
 * the figure image stretches vertically. The hand then fades, the result holds, and the state
 * resets. buildLayout fixes the image, hand and bar rectangles from the view size and intrinsic
 * sizes. onDrawFrame moves the hand, widens stretchRect and enlarges the image's bounds,
 * drawBackground paints the image, fill, knob and hand, onDraw adds the translucent bar and the
 * text, and show, hide and the reset branch restore the same start state.
 */
package com.renvozo.beautyplusme.beautify.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

public class TallerTipView extends BeautyTipBaseView {
    private static final String TAG = "TallerTipView";
    //================================================ 增高 ================================================
    //开始停顿帧数
    private static final int growFrames = 37;
    //手指滑动帧数
    private static final int slideFrames = 62;
    //手指渐隐帧数
    private static final int fadeFrames = 31;
    //停留帧数
    private static final int holdFrames = 37;
    //当前帧及进度
    private volatile int frame = 0;
    private float linearProgress;
    private float progress;
    private Interpolator interpolator;

    //================================================ 资源\绘制 ================================================

    private Drawable srcDrawable;
    private Drawable handDrawable;
    //Bounds
    private Rect srcBounds = new Rect();
    private Rect handBounds = new Rect();

    /**
     * barRect is the fixed track. stretchRect shares its left, top and bottom, and its right edge
     * grows from the left edge during the slide.
     */
    private RectF barRect = new RectF();
    private RectF stretchRect = new RectF();
    private Paint paint;

    private int srcWidth;
    private int srcHeight;

    /**
     * These are fractions of the image size. The bar is 42.8% of the width, centred, with its top
     * 26% of the height above the image bottom; the hand's top sits 30% of the height above the
     * bottom.
     */
    private static final float bottomOffsetRatio = 0.26f;
    private static final float bodyInsetRatio = 0.3f;
    private static final float circleWidthRatio = 0.428f;

    /**
     * Converted from dp once, when the class loads: the bar is 5 dp tall, its corners have a 4 dp
     * radius, and the knob has a 9 dp radius.
     */
    private static final float bottomInset = DimensionUtils.dpToPx(5f);
    private static final float cornerRadius = DimensionUtils.dpToPx(4f);
    private static final float circleRadius = DimensionUtils.dpToPx(9f);
    private static final float handOffsetRatio = 0.17f;
    /**
     * Horizontal pixel distance the hand travels, set by buildLayout.
     */
    private int handOffsetX;

    public TallerTipView(Context context) {
        super(context);
    }

    public TallerTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TallerTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initResources(Context context, AttributeSet attrs) {
        super.initResources(context, attrs);
        //手指
        handDrawable = getResources().getDrawable(R.drawable.beauty_enlarge_eyes_gesture_ic);
        //Src
        srcDrawable = getResources().getDrawable(R.drawable.beauty_taller_src_ic);
        paint = new Paint();
        paint.setColor(getResources().getColor(android.R.color.white));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The intrinsic size is cached because the image's bounds are enlarged on every slide
        // frame.
        srcWidth = srcDrawable.getIntrinsicWidth();
        srcHeight = srcDrawable.getIntrinsicHeight();
        interpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        super.drawBackground(canvas);
        //绘制原图
        srcDrawable.draw(canvas);
        //绘制色块
        canvas.drawRoundRect(stretchRect, cornerRadius, cornerRadius, paint);
        // The knob is drawn at the fill's right end, centred vertically on the bar. When the fill
        // has zero width, the knob sits at the bar's left end.
        canvas.drawCircle(stretchRect.right, (stretchRect.top + stretchRect.bottom) / 2, circleRadius, paint);
        //绘制手指
        handDrawable.draw(canvas);
    }

    @Override
    protected synchronized void onDrawFrame() {
        ++frame;
        //更新位置
        if (frame <= growFrames) {
            //Pause
            linearProgress = Math.min(1f, (frame * 1f / growFrames));
            progress = interpolator.getInterpolation(linearProgress);
        } else if (frame <= growFrames + slideFrames) {
            //Move hand
            linearProgress = Math.min(1f, ((frame - growFrames) * 1f / slideFrames));
            progress = interpolator.getInterpolation(linearProgress);
            // The hand moves horizontally only; its top and bottom stay fixed.
            handDrawable.setBounds((int) (1f * handBounds.left + handOffsetX * progress), handBounds.top,
                    (int) (1f * handBounds.right + handOffsetX * progress), handBounds.bottom);
            //Stretch rect
            stretchRect.right = Math.min(stretchRect.left + handOffsetX * progress, barRect.right);
            // The image grows by a raw pixel count, not dp, on each side. At progress 0.5 it
            // extends 50 px up and 50 px down, 100 px taller in all.
            int scale = (int) (progress * 100);
            srcDrawable.setBounds(srcBounds.left, srcBounds.top - scale, srcBounds.right, srcBounds.bottom + scale);
        } else if (frame <= growFrames + slideFrames + fadeFrames) {
            //Move the hand fade away
            linearProgress = Math.min(1f, ((frame - growFrames - slideFrames) * 1f / fadeFrames));
            progress = interpolator.getInterpolation(linearProgress);
            // Only the hand fades; the fill and the stretched image stay as they were at the end
            // of the slide.
            handDrawable.setAlpha((int) (255 * (1 - progress)));
        } else if (frame <= growFrames + slideFrames + fadeFrames + holdFrames) {
            // The hold phase only advances the counter, so the stretched result remains on screen.
            linearProgress = Math.min(1f, ((frame - growFrames - slideFrames - fadeFrames) * 1f / holdFrames));
            progress = interpolator.getInterpolation(linearProgress);
        } else {
            //Reset animation
            frame = 0;
            handDrawable.setBounds(handBounds);
            handDrawable.setAlpha(255);
            stretchRect.right = stretchRect.left;
            srcDrawable.setBounds(srcBounds);
        }
    }

    //================================================ 背景位置确定 ================================================
    @Override
    protected void buildLayout(int vWidth, int vHeight) {
        super.buildLayout(vWidth, vHeight);
        hide();
        srcBounds.setEmpty();
        // The image is centred horizontally on centerX and vertically on the value getTextTop
        // returns.
        srcBounds.top = getTextTop(vHeight, srcHeight) - srcDrawable.getIntrinsicHeight() / 2;
        srcBounds.bottom = srcBounds.top + srcDrawable.getIntrinsicHeight();

        srcBounds.left = centerX(vWidth) - srcDrawable.getIntrinsicWidth() / 2;
        srcBounds.right = srcBounds.left + srcDrawable.getIntrinsicWidth();
        srcDrawable.setBounds(srcBounds);

        handBounds.setEmpty();
        // The hand's left edge is 17% of the width in from the image's left edge, and its top is
        // 30% of the height up from the bottom.
        handBounds.left = (int) (srcBounds.left + srcWidth * handOffsetRatio);
        handBounds.right = handBounds.left + handDrawable.getIntrinsicWidth();
        handBounds.top = (int) (srcBounds.bottom - srcDrawable.getIntrinsicHeight() * bodyInsetRatio);
        handBounds.bottom = handBounds.top + handDrawable.getIntrinsicHeight();
        handDrawable.setBounds(handBounds);

        barRect.setEmpty();
        // The bar is centred horizontally: for a 200 px image its width is 85.6 px, so it starts
        // 57.2 px in from the image's left edge.
        barRect.left = (srcBounds.left + srcBounds.right - srcWidth * circleWidthRatio) / 2;
        barRect.right = barRect.left + srcWidth * circleWidthRatio;
        barRect.top = srcBounds.bottom - srcHeight * bottomOffsetRatio;
        barRect.bottom = barRect.top + bottomInset;

        // The fill starts with zero width at the bar's left end.
        stretchRect.left = barRect.left;
        stretchRect.top = barRect.top;
        stretchRect.right = stretchRect.left;
        stretchRect.bottom = barRect.bottom;

        // The hand ends with its left edge 28% of the width in from the right edge. For a 200 px
        // image it starts at left + 34 and ends at left + 144, so handOffsetX = 110.
        handOffsetX = (int) (srcBounds.right - srcWidth * 0.28f - handBounds.left);
        show();
    }

    //================================================ 帧动画 ================================================
    @Override
    public synchronized void show() {
        // show restarts at frame 0 with the hand at its start, fully opaque, the fill empty and
        // the image unstretched.
        super.show();
        frame = 0;
        handDrawable.setBounds(handBounds);
        handDrawable.setAlpha(255);
        stretchRect.right = stretchRect.left;
        srcDrawable.setBounds(srcBounds);
    }

    @Override
    public synchronized void hide() {
        super.hide();
        frame = 0;
        handDrawable.setBounds(handBounds);
        handDrawable.setAlpha(255);
        stretchRect.right = stretchRect.left;
        srcDrawable.setBounds(srcBounds);
    }

    //================================================ Draw Text and Result ===============================================
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An alpha of 102 out of 255 draws the full-length bar at about 40% opacity.
        paint.setAlpha(102);
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, paint);
        // save and restore bracket drawText so any canvas state it changes does not carry past
        // this call.
        canvas.save();
        drawText(canvas, srcBounds.bottom);
        canvas.restore();
        // The paint's alpha is put back to 255 so the fill and knob drawn with the same paint in
        // drawBackground stay opaque.
        paint.setAlpha(255);
    }
}
