/*
 * Animated tutorial that shows a large icon with text beneath it, plus a hand over the icon that
 * taps two acne spots in turn so each one disappears. buildLayout computes every drawable's bounds
 * from the view size and the large icon's intrinsic size. onDrawFrame then advances a frame
 * counter through seven phases; it moves the hand's bounds, fades a click marker and toggles
 * visibility flags that drawBackground reads. After the last phase the counter resets and the loop
 * repeats, and show, hide and buildLayout also reset it to the start.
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

/**
 * 祛痘教程
 */
public class AcneTipView extends BeautyTipBaseView {

    private static final String TAG = "AcneTipView";

    /**
     * Hand, acne and second-acne positions as fractions of the large icon's size, measured back
     * from its right and bottom edges in buildLayout.
     */
    private static final float HAND_LEFT_RATIO = 0.32f;
    private static final float HAND_TOP_RATIO = 0.25f;

    private static final float ACNE_LEFT_RATIO = 0.4f;
    private static final float ACNE_TOP_RATIO = 0.3f;

    private static final float ACNE_ALT_LEFT_RATIO = 0.38f;
    private static final float ACNE_ALT_TOP_RATIO = 0.341f;

    private Rect iconRect = new Rect();
    private Rect handRect = new Rect();
    private Rect acneRect = new Rect();
    private Rect acneAltRect = new Rect();
    private Rect acneClickRect = new Rect();
    private Rect acneClickAltRect = new Rect();

    /**
     * The two acne spots and the two click markers are separate Drawable instances from one
     * resource each, so each one of a pair holds its own bounds.
     */
    private Drawable lessAcneIcon;
    private Drawable acneIcon;
    private Drawable acneAltIcon;
    private Drawable acneClickIcon;
    private Drawable acneClickAltIcon;
    private Drawable handIcon;

    /**
     * Intrinsic size of the large icon; every ratio and the 3.5% hand offset scale with it.
     */
    private int iconWidth;
    private int iconHeight;

    // 手的移动距离
    private int handOffsetX;
    private int handOffsetY;

    // 第一轮点击完成后，手的目标位置
    private int handTargetX;
    private int handTargetY;

    // 每次重绘后的插值 0.0 - 1.0
    private float progress;
    private Interpolator interpolator;
    private float interpolated;

    /**
     * Volatile because drawBackground reads these flags without taking the lock that onDrawFrame,
     * show and hide hold.
     */
    private volatile boolean acneVisible = true;
    private volatile boolean acneAltVisible = true;

    private volatile boolean clickVisible = false;
    private volatile boolean clickAltVisible = false;

    /**
     * Frames per phase: 37 idle, then five 21-frame phases, then 28 idle, so one loop spans 170
     * frames and the 171st call resets.
     */
    private static final int PHASE_ONE_FRAMES = 37;
    private static final int PHASE_TWO_FRAMES = 21;
    private static final int PHASE_THREE_FRAMES = PHASE_TWO_FRAMES;
    private static final int PHASE_FOUR_FRAMES = PHASE_TWO_FRAMES;
    private static final int PHASE_FIVE_FRAMES = PHASE_TWO_FRAMES;
    private static final int PHASE_SIX_FRAMES = PHASE_TWO_FRAMES;
    private static final int PHASE_SEVEN_FRAMES = 28;

    /**
     * Counts onDrawFrame calls in the current loop; 0 means the loop starts over on the next call.
     */
    private volatile int frame = 0;

    public AcneTipView(Context context) {
        super(context);
    }

    public AcneTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AcneTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initResources(Context context, AttributeSet attrs) {
        super.initResources(context, attrs);

        // noinspection deprecation
        lessAcneIcon = getResources().getDrawable(R.drawable.beauty_less_acne_ic);

        // noinspection deprecation
        acneIcon = getResources().getDrawable(R.drawable.beauty_acne_ic);

        // noinspection deprecation
        acneAltIcon = getResources().getDrawable(R.drawable.beauty_acne_ic);

        // noinspection deprecation
        acneClickIcon = getResources().getDrawable(R.drawable.beauty_acne_click_ic);

        // noinspection deprecation
        acneClickAltIcon = getResources().getDrawable(R.drawable.beauty_acne_click_ic);

        // noinspection deprecation
        handIcon = getResources().getDrawable(R.drawable.beauty_hand_ic);

        iconWidth = lessAcneIcon.getIntrinsicWidth();
        iconHeight = lessAcneIcon.getIntrinsicHeight();

        // Eases in and out, so progress 0.5 maps to 0.5 and movement is slowest at both ends of
        // each phase.
        interpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        super.drawBackground(canvas);

        if (acneVisible) {
            acneIcon.draw(canvas);
        }

        if (acneAltVisible) {
            acneAltIcon.draw(canvas);
        }

        if (clickVisible) {
            acneClickIcon.draw(canvas);
        }

        if (clickAltVisible) {
            acneClickAltIcon.draw(canvas);
        }

        handIcon.draw(canvas);
    }

    @Override
    protected synchronized void onDrawFrame() {
        frame++;

        // Phase one (frames 1-37): the hand rests at handRect, and only progress is computed.
        if (frame <= PHASE_ONE_FRAMES) {
            progress = Math.min(1.0f, (frame * 1.0f) / PHASE_ONE_FRAMES);
            interpolated = interpolator.getInterpolation(progress);
        } else if (frame <= PHASE_ONE_FRAMES + PHASE_TWO_FRAMES) {
            // Phase two (38-58): the hand slides by handOffset scaled by interpolated, ending at
            // handRect plus handOffset.
            progress = Math.min(1.0f, ((frame - PHASE_ONE_FRAMES) * 1.0f) / PHASE_TWO_FRAMES);
            interpolated = interpolator.getInterpolation(progress);

            handIcon.setBounds((int) (handRect.left + handOffsetX * interpolated),
                               (int) (handRect.top + handOffsetY * interpolated),
                               (int) (handRect.right + handOffsetX * interpolated),
                               (int) (handRect.bottom + handOffsetY * interpolated));
        } else if (frame <= PHASE_ONE_FRAMES + PHASE_TWO_FRAMES + PHASE_THREE_FRAMES) {
            // Phase three (59-79): the first marker appears and fades out; the acne hides once
            // interpolated passes 0.5, that is from the 11th frame of the phase, since 11/21 ≈
            // 0.52.
            progress = Math.min(1.0f,
                                ((frame - PHASE_ONE_FRAMES - PHASE_TWO_FRAMES) * 1.0f) / PHASE_THREE_FRAMES);
            interpolated = interpolator.getInterpolation(progress);

            clickVisible = true;

            if (interpolated > 0.5f) {
                acneVisible = false;
            }

            // Alpha is (1 - interpolated) * 255; for example, 0.5 gives 127.
            acneClickIcon.setAlpha((int) ((1.0f - interpolated) * 0xff));
        } else if (frame <= PHASE_ONE_FRAMES + PHASE_TWO_FRAMES + PHASE_THREE_FRAMES + PHASE_FOUR_FRAMES) {
            // Phase four (80-100): the first spot and its marker stay hidden while the hand moves;
            // at interpolated 0 the bounds reduce to handRect plus handOffset, and at 1 to
            // handRect plus handTarget.
            progress = Math.min(1.0f,
                                ((frame
                                        - PHASE_ONE_FRAMES
                                        - PHASE_TWO_FRAMES
                                        - PHASE_THREE_FRAMES) * 1.0f) / PHASE_FOUR_FRAMES);
            interpolated = interpolator.getInterpolation(progress);

            clickVisible = false;
            acneVisible = false;

            handIcon.setBounds((int) (handRect.left + handOffsetX + (handTargetX - handOffsetX) * interpolated),
                               (int) (handRect.top + handOffsetY + (handTargetY - handOffsetY) * interpolated),
                               (int) (handRect.right + handOffsetX + (handTargetX - handOffsetX) * interpolated),
                               (int) (handRect.bottom + handOffsetY + (handTargetY - handOffsetY) * interpolated));
        } else if (frame <= PHASE_ONE_FRAMES
                + PHASE_TWO_FRAMES
                + PHASE_THREE_FRAMES
                + PHASE_FOUR_FRAMES
                + PHASE_FIVE_FRAMES) {
            // Phase five (101-121): the same click and fade as phase three, applied to the second
            // spot.
            progress = Math.min(
                    1.0f,
                    ((frame
                            - PHASE_ONE_FRAMES
                            - PHASE_TWO_FRAMES
                            - PHASE_THREE_FRAMES
                            - PHASE_FOUR_FRAMES) * 1.0f) / PHASE_FIVE_FRAMES);
            interpolated = interpolator.getInterpolation(progress);

            clickAltVisible = true;

            if (interpolated > 0.5f) {
                acneAltVisible = false;
            }

            acneClickAltIcon.setAlpha((int) ((1.0f - interpolated) * 0xff));
        } else if (frame <= PHASE_ONE_FRAMES
                + PHASE_TWO_FRAMES
                + PHASE_THREE_FRAMES
                + PHASE_FOUR_FRAMES
                + PHASE_FIVE_FRAMES
                + PHASE_SIX_FRAMES) {
            // Phase six (122-142): the hand returns from handRect plus handTarget to handRect as 1
            // - interpolated falls to 0, and the second spot stays hidden.
            progress = Math.min(
                    1.0f,
                    ((frame
                            - PHASE_ONE_FRAMES
                            - PHASE_TWO_FRAMES
                            - PHASE_THREE_FRAMES
                            - PHASE_FOUR_FRAMES
                            - PHASE_FIVE_FRAMES) * 1.0f) / PHASE_SIX_FRAMES);
            interpolated = interpolator.getInterpolation(progress);

            acneAltVisible = false;
            clickAltVisible = false;

            handIcon.setBounds((int) (handRect.left + handTargetX * (1.0f - interpolated)),
                               (int) (handRect.top + handTargetY * (1.0f - interpolated)),
                               (int) (handRect.right + handTargetX * (1.0f - interpolated)),
                               (int) (handRect.bottom + handTargetY * (1.0f - interpolated)));
        } else if (frame <= PHASE_ONE_FRAMES
                + PHASE_TWO_FRAMES
                + PHASE_THREE_FRAMES
                + PHASE_FOUR_FRAMES
                + PHASE_FIVE_FRAMES
                + PHASE_SIX_FRAMES
                + PHASE_SEVEN_FRAMES) {
            // Phase seven (143-170): a pause in which nothing visible changes.
            progress = Math.min(
                    1.0f,
                    ((frame
                            - PHASE_ONE_FRAMES
                            - PHASE_TWO_FRAMES
                            - PHASE_THREE_FRAMES
                            - PHASE_FOUR_FRAMES
                            - PHASE_FIVE_FRAMES
                            - PHASE_SIX_FRAMES) * 1.0f) / PHASE_SEVEN_FRAMES);
            interpolated = interpolator.getInterpolation(progress);
        } else {
            // Frame 171 restores the starting state, the same reset show and hide apply, so the
            // next call begins phase one at frame 1.
            frame = 0;

            handIcon.setBounds(handRect);

            acneVisible = true;
            acneAltVisible = true;

            clickVisible = false;
            clickAltVisible = false;
        }

    }

    @Override
    protected void buildLayout(int width, int height) {
        super.buildLayout(width, height);

        // Hidden while the rects are rebuilt, then shown at the end so the loop restarts from
        // frame 0 with the new positions.
        hide();

        iconRect.setEmpty();

        // The large icon is centred horizontally on centerX and vertically on the y that
        // getTextTop returns.
        iconRect.top = getTextTop(height, iconHeight) - lessAcneIcon.getIntrinsicHeight() / 2;
        iconRect.bottom = iconRect.top + lessAcneIcon.getIntrinsicHeight();
        iconRect.left = centerX(width) - lessAcneIcon.getIntrinsicWidth() / 2;
        iconRect.right = iconRect.left + lessAcneIcon.getIntrinsicWidth();

        lessAcneIcon.setBounds(iconRect);

        handRect.setEmpty();

        // The hand's top-left sits 32% of the icon width left of the icon's right edge and 25% of
        // its height above its bottom.
        handRect.left = (int) (iconRect.right - iconWidth * HAND_LEFT_RATIO);
        handRect.right = handRect.left + handIcon.getIntrinsicWidth();
        handRect.top = (int) (iconRect.bottom - iconHeight * HAND_TOP_RATIO);
        handRect.bottom = handRect.top + handIcon.getIntrinsicHeight();

        handIcon.setBounds(handRect);

        acneRect.setEmpty();

        // First spot: 40% of the width left of the right edge and 30% of the height above the
        // bottom; the second spot, at 38% and 34.1%, lies slightly further right and higher.
        acneRect.top = (int) (iconRect.bottom - iconHeight * ACNE_TOP_RATIO);
        acneRect.bottom = acneRect.top + acneIcon.getIntrinsicHeight();

        acneRect.left = (int) (iconRect.right - iconWidth * ACNE_LEFT_RATIO);
        acneRect.right = acneRect.left + acneIcon.getIntrinsicWidth();

        acneIcon.setBounds(acneRect);

        acneAltRect.setEmpty();

        acneAltRect.top = (int) (iconRect.bottom - iconHeight * ACNE_ALT_TOP_RATIO);
        acneAltRect.bottom = acneAltRect.top + acneAltIcon.getIntrinsicHeight();

        acneAltRect.left = (int) (iconRect.right - iconWidth * ACNE_ALT_LEFT_RATIO);
        acneAltRect.right = acneAltRect.left + acneAltIcon.getIntrinsicWidth();

        acneAltIcon.setBounds(acneAltRect);

        acneClickRect.setEmpty();

        // Centres the marker on the acne; for example, acne top 100, bottom 140 and marker height
        // 60 give top 90 and bottom 150, both centred at 120.
        acneClickRect.top = (acneRect.top + acneRect.bottom - acneClickIcon.getIntrinsicHeight()) / 2;
        acneClickRect.bottom = acneClickRect.top + acneClickIcon.getIntrinsicHeight();

        acneClickRect.left = (acneRect.left + acneRect.right - acneClickIcon.getIntrinsicWidth()) / 2;
        acneClickRect.right = acneClickRect.left + acneClickIcon.getIntrinsicWidth();

        acneClickIcon.setBounds(acneClickRect);

        acneClickAltRect.setEmpty();

        acneClickAltRect.top = (acneAltRect.top + acneAltRect.bottom
                - acneClickAltIcon.getIntrinsicHeight()) / 2;
        acneClickAltRect.bottom = acneClickAltRect.top + acneClickAltIcon.getIntrinsicHeight();

        acneClickAltRect.left = (acneAltRect.left + acneAltRect.right
                - acneClickAltIcon.getIntrinsicWidth()) / 2;
        acneClickAltRect.right = acneClickAltRect.left + acneClickAltIcon.getIntrinsicWidth();

        acneClickAltIcon.setBounds(acneClickAltRect);

        // Hand travel to the first spot ends 3.5% of the icon size up and left of the acne's
        // corner. With iconWidth 200, the hand's left is right - 64 and the acne's is right - 80,
        // so offsetX = -16 - 7 = -23.
        handOffsetX = (int) (acneRect.left - handRect.left - 0.035f * iconWidth);
        handOffsetY = (int) (acneRect.top - handRect.top - 0.035f * iconHeight);

        // The target keeps the same hand-to-acne spacing at the second spot; with iconWidth 200
        // the spots differ by +4 px, so targetX = 4 + (-23) = -19.
        handTargetX = acneAltRect.left - acneRect.left + handOffsetX;
        handTargetY = acneAltRect.top - acneRect.top + handOffsetY;

        show();
    }

    @Override
    public synchronized void show() {
        super.show();

        frame = 0;

        handIcon.setBounds(handRect);

        acneVisible = true;
        acneAltVisible = true;

        clickVisible = false;
        clickAltVisible = false;
    }

    @Override
    public synchronized void hide() {
        super.hide();

        frame = 0;

        handIcon.setBounds(handRect);

        acneVisible = true;
        acneAltVisible = true;

        clickVisible = false;
        clickAltVisible = false;
    }

    @Override
    protected int getTextAdjustPadding() {
        // Gap between the bottom of the large icon and the text: 20 dp converted to pixels.
        return DimensionUtils.dpToPx(20.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        lessAcneIcon.draw(canvas);

        // save and restore keep any canvas changes made by drawText from affecting later drawing.
        canvas.save();
        drawText(canvas, iconRect.bottom + getTextAdjustPadding());
        canvas.restore();
    }
}
