/*
 * Loops a face-slimming tutorial, advancing one step per onDrawFrame call. After an idle pause the
 * hand slides up and left across the face. Partway through the slide the slimmed image is shown
 * over the original while the original fades, then the hand slides back and a second pause
 * precedes a reset. buildLayout puts both face images in one rectangle and derives the hand's
 * start position and travel from it. onDrawFrame changes only the hand's bounds, the original's
 * alpha and the two visibility flags that drawBackground paints from, and show, hide and the reset
 * branch restore the same start state.
 */
package com.renvozo.beautyplusme.beautify.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

public class SlimTipAnimationView extends BeautyTipBaseView {
    private static final String TAG = "SlimTipAnimationView";

    //================================================ 开始停顿 ================================================
    private static final int beforeFrames = 37;

    //================================================ 手指滑动 ================================================
    //手指滑动帧数
    private static final int slideFrames = 62;
    //滑动开始后显示瘦脸效果图前的帧数
    private static final int afterFadeFrames = 34;

    //================================================ 瘦脸结束 ================================================
    //细脸图片渐隐帧数
    private static final int beforeFadeFrames = 28;

    //手指返回帧数
    private static final int holdFrames = 21;
    //停留帧数
    private static final int returnFrames = 37;
    //当前帧及进度
    private volatile int frame = 0;
    private float linearProgress;
    private float progress;

    //================================================ 资源\绘制 ================================================

    //是否显示瘦脸前后的图片
    private volatile boolean beforeVisible = true;
    /**
     * These flags are read by the unsynchronized drawBackground and written under the lock, so
     * volatile makes each read see the latest write.
     */
    private volatile boolean afterVisible = false;
    private Interpolator interpolator;

    private Drawable beforeDrawable;
    private Drawable afterDrawable;
    private Drawable handDrawable;
    private int beforeWidth;
    private int beforeHeight;

    private Rect beforeBounds = new Rect();
    private Rect handBounds = new Rect();
    /**
     * The hand's top-left corner starts 32% of the image width in from the right edge and 25% of
     * its height up from the bottom.
     */
    private static final float handInsetYRatio = 0.25f;
    private static final float handInsetXRatio = 0.32f;
    private int handOffsetX, handOffsetY;

    //================================================ 初始化 ================================================

    public SlimTipAnimationView(Context context) {
        super(context);
    }

    public SlimTipAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlimTipAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initResources(Context context, AttributeSet attrs) {
        super.initResources(context, attrs);
        beforeDrawable = getResources().getDrawable(R.drawable.beauty_tip_slim_before_ic);
        afterDrawable = getResources().getDrawable(R.drawable.beauty_tip_slim_after_ic);
        handDrawable = getResources().getDrawable(R.drawable.beauty_hand_ic);

        // The image's intrinsic size is cached here; layout fractions are taken of this size.
        beforeWidth = beforeDrawable.getIntrinsicWidth();
        beforeHeight = beforeDrawable.getIntrinsicHeight();
        interpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        super.drawBackground(canvas);
        //绘制图片
        if (beforeVisible) {
            beforeDrawable.draw(canvas);
        }
        if (afterVisible) {
            afterDrawable.draw(canvas);
        }
        handDrawable.draw(canvas);
    }

    @Override
    protected synchronized void onDrawFrame() {
        // Phases end at cumulative frames 37, 99, 120 and 157, and call 158 resets. The pause
        // branch changes nothing drawn.
        ++frame;
        //更新位置
        if (frame <= beforeFrames) {
            //Pause
            linearProgress = Math.min(1f, (frame * 1f / beforeFrames));
            progress = interpolator.getInterpolation(linearProgress);
        } else if (frame <= beforeFrames + slideFrames) {
            linearProgress = Math.min(1f, ((frame - beforeFrames) * 1f / slideFrames));
            progress = interpolator.getInterpolation(linearProgress);
            //Move hand
            handDrawable.setBounds((int) (1f * handBounds.left + handOffsetX * progress), (int) (1f * handBounds.top + handOffsetY * progress),
                    (int) (1f * handBounds.right + handOffsetX * progress), (int) (1f * handBounds.bottom + handOffsetY * progress));
            // On frames 38..71 only the hand moves; the early return skips the crossfade.
            if (frame <= beforeFrames + slideFrames - beforeFadeFrames) {
                return;
            }

            // Progress is recomputed over the 28 fade frames, running from 1/28 on frame 72 to 1
            // on frame 99. The hand has already been placed using the slide's progress.
            linearProgress = Math.min(1f, ((frame - beforeFrames - afterFadeFrames) * 1f / beforeFadeFrames));
            progress = interpolator.getInterpolation(linearProgress);
            afterVisible = true;
            beforeDrawable.setAlpha((int) (255 * (1 - progress)));
        } else if (frame <= beforeFrames + slideFrames + holdFrames) {
            linearProgress = Math.min(1f, ((frame - beforeFrames - slideFrames) * 1f / holdFrames));
            progress = interpolator.getInterpolation(linearProgress);
            // The original is no longer drawn once the fade is done. The hand returns by (1 −
            // progress) × offset, so on frame 120 it is back at handBounds.
            beforeVisible = false;

            handDrawable.setBounds((int) (1f * handBounds.left + handOffsetX * (1 - progress)), (int) (1f * handBounds.top + handOffsetY * (1 - progress)),
                    (int) (1f * handBounds.right + handOffsetX * (1 - progress)), (int) (1f * handBounds.bottom + handOffsetY * (1 - progress)));
        } else if (frame <= beforeFrames + slideFrames + holdFrames + returnFrames){
            // The idle pause advances the counter only.
            linearProgress = Math.min(1f, ((frame - beforeFrames - slideFrames - holdFrames) * 1f / returnFrames));
            progress = interpolator.getInterpolation(linearProgress);
        } else {
            //Reset animation
            frame = 0;
            beforeVisible = true;
            afterVisible = false;
            handDrawable.setBounds(handBounds);
            beforeDrawable.setAlpha(255);
        }
    }

    //================================================ 背景位置确定 ================================================
    @Override
    protected void buildLayout(int vWidth, int vHeight) {
        super.buildLayout(vWidth, vHeight);
        hide();
        beforeBounds.setEmpty();
        // The original is centred horizontally on centerX and vertically on the value getTextTop
        // returns.
        beforeBounds.top = getTextTop(vHeight, beforeHeight) - beforeDrawable.getIntrinsicHeight() / 2;
        beforeBounds.bottom = beforeBounds.top + beforeDrawable.getIntrinsicHeight();

        beforeBounds.left = centerX(vWidth) - beforeDrawable.getIntrinsicWidth() / 2;
        beforeBounds.right = beforeBounds.left + beforeDrawable.getIntrinsicWidth();
        beforeDrawable.setBounds(beforeBounds);

        // Sharing one rectangle keeps the slimmed image exactly aligned with the original during
        // the crossfade.
        afterDrawable.setBounds(beforeBounds);

        handBounds.setEmpty();
        handBounds.top = (int) (beforeBounds.bottom - beforeHeight * handInsetYRatio);
        handBounds.bottom = handBounds.top + handDrawable.getIntrinsicHeight();
        handBounds.left = (int) (beforeBounds.right - beforeWidth * handInsetXRatio);
        handBounds.right = handBounds.left + handDrawable.getIntrinsicWidth();
        handDrawable.setBounds(handBounds);

        // The hand ends with its top-left corner 40% in and 32% up. For a 200×300 image, the start
        // is (right − 64, bottom − 75) and the end is (right − 80, bottom − 96), giving an offset
        // of (−16, −21).
        handOffsetX = (int) (beforeBounds.right - beforeWidth * 0.4f - handBounds.left);
        handOffsetY = (int) (beforeBounds.bottom - beforeHeight * 0.32f - handBounds.top);
        show();
    }

    //================================================ 帧动画 ================================================
    @Override
    public synchronized void show() {
        // show restarts at frame 0 with only the original visible, at full alpha, and the hand at
        // its start.
        super.show();
        frame = 0;
        afterVisible = false;
        beforeVisible = true;
        handDrawable.setBounds(handBounds);
        beforeDrawable.setAlpha(255);
    }

    @Override
    public synchronized void hide() {
        super.hide();
        frame = 0;
        beforeVisible = true;
        afterVisible = false;
        handDrawable.setBounds(handBounds);
        beforeDrawable.setAlpha(255);
    }

    //================================================ Draw Text and Result ===============================================

    @Override
    protected int getTextAdjustPadding() {
        return DimensionUtils.dpToPx(20f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text is placed 20 dp below the image rectangle's bottom edge.
        drawText(canvas, beforeBounds.bottom + getTextAdjustPadding());
    }
}
