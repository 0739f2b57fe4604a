/*
 * Drives a looping tutorial animation frame by frame. buildLayout places the teeth picture, the
 * hand, both star groups and the arrow line from the view size and the teeth drawable's intrinsic
 * size, and keeps those rest positions. onDrawFrame moves a single frame counter through
 * fixed-length phases and updates bounds, alpha values, paths and visibility flags, which
 * drawBackground then paints; onDraw paints the teeth and the text. show, hide and the end of each
 * cycle reset the counter, the hand and the flags to the same start state. Every phase positions
 * its drawables from the rest bounds and line values that buildLayout computes.
 */
package com.renvozo.beautyplusme.beautify.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.renvozo.beautyplusme.R;

import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

// Teeth whitening tutorial: the gesture hand moves right while an arrow line grows across the
// teeth picture and two star groups fade and scale in one after the other; then the line and
// the hand fade out, and after a short wait the cycle starts again.
public class TeethWhitenTipView extends BeautyTipBaseView {

    /**
     * Line thickness and the rounding of the arrowhead's corners, converted once from dp when the
     * class loads.
     */
    private static final float STROKE_WIDTH = DimensionUtils.dpToPx(3);
    private static final float CORNER_RADIUS = DimensionUtils.dpToPx(2);

    // frame counts
    private static final int INTRO_FRAMES = 37;
    /**
     * Phase windows in frames: after the intro (frames 1–37), star group 0 scales during 38–52 and
     * fades in during 38–58; star group 1 then scales during 59–73 and fades in during 59–79, all
     * inside the gesture phase.
     */
    private static final int STARS0_SCALE_FRAMES = 15;
    private static final int STARS0_FADE_FRAMES = 21;
    private static final int STARS1_SCALE_FRAMES = 15;
    private static final int STARS1_FADE_FRAMES = 21;
    /**
     * The gesture phase covers frames 38–87 and the fade-out covers 88–108; the wait reuses
     * INTRO_FRAMES (109–145), so frame 146 resets the cycle.
     */
    private static final int GESTURE_FRAMES = 50;
    private static final int GESTURE_FADE_FRAMES = 21;

    // size / position ratios — all relative to the teeth drawable size
    private static final float GESTURE_Y_RATIO = 0.49F;

    /**
     * The hand's left edge sits this fraction of the teeth width right of the teeth left edge, and
     * its top sits GESTURE_Y_RATIO of the teeth height above the teeth bottom edge.
     */
    private static final float GESTURE_X_RATIO = 0.14F;

    /**
     * Bottom-right corner of star group 0, measured from the teeth top-left corner; the drawable
     * extends up and left from this point.
     */
    private static final float STARS0_Y_RATIO = 0.27F;
    private static final float STARS0_X_RATIO = 0.39F;

    /**
     * Star group 1's right edge lands exactly on the teeth right edge, because the ratio is 1.0.
     */
    private static final float STARS1_Y_RATIO = 0.47F;
    private static final float STARS1_X_RATIO = 1.0F;

    /**
     * The line's height below the teeth top edge; its length is LINE_WIDTH_RATIO of the teeth
     * width.
     */
    private static final float LINE_Y_RATIO = 0.12F;
    private static final float LINE_WIDTH_RATIO = 0.22F;
    /**
     * Half-height of the arrowhead as a fraction of the teeth height; its tip reaches 1.4 times
     * this past the line end.
     */
    private static final float ARROW_SIZE_RATIO = .03F;

    private Drawable teethDrawable;
    private Drawable gestureDrawable;
    private Drawable stars0Drawable;
    private Drawable stars1Drawable;

    /**
     * Rest positions set in buildLayout; the drawables' own bounds are animated around them and
     * restored from them on reset.
     */
    private Rect teethBounds = new Rect();
    private Rect gestureBounds = new Rect();
    private Rect stars0Bounds = new Rect();
    private Rect stars1Bounds = new Rect();

    /**
     * Set by onDrawFrame under the lock and read by drawBackground without it; volatile makes each
     * write visible to that read.
     */
    private volatile boolean showStars0 = false;
    private volatile boolean showStars1 = false;
    private volatile boolean showLines = false;

    private Interpolator interpolator;
    /**
     * Intrinsic teeth size cached in initResources; every ratio above is multiplied by these.
     */
    private int teethWidth;
    private int teethHeight;

    /** Current frame counter, reused across phases. */
    private volatile int frameCounter = 0;

    private Paint linePaint;
    private Path horizontalLinePath;
    private Path arrowPath;
    /** Per-frame animation progress (eased, 0..1). */
    private float animProgress;
    /** Per-frame animation progress (linear, 0..1). */
    private float linearProgress;
    /** Horizontal distance {@link #gestureDrawable} travels during the swipe. */
    private int gestureOffsetX;
    /**
     * The line start is centred on the view width, not on the teeth bounds; lineMidX is the end of
     * the fully grown line, so lineLength is its full length.
     */
    private int lineStartX;
    private int lineMidX;
    private int lineY;
    private int lineLength;

    public TeethWhitenTipView(Context context) {
        super(context);
    }

    public TeethWhitenTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeethWhitenTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initResources(Context context, AttributeSet attrs) {
        super.initResources(context, attrs);

        teethDrawable = getResources().getDrawable(R.drawable.beauty_teeth_whiten_ic);
        gestureDrawable = getResources().getDrawable(R.drawable.beauty_enlarge_eyes_gesture_ic);
        stars0Drawable = getResources().getDrawable(R.drawable.beauty_tip_teeth_whiten_stars0_ic);
        stars1Drawable = getResources().getDrawable(R.drawable.beauty_tip_teeth_whiten_stars1_ic);
        teethWidth = teethDrawable.getIntrinsicWidth();
        teethHeight = teethDrawable.getIntrinsicHeight();

        // Shared by every phase, so each progress value is eased the same way: slow at both ends,
        // fastest in the middle.
        interpolator = new AccelerateDecelerateInterpolator();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(STROKE_WIDTH);
        linePaint.setColor(Color.WHITE);
        // SRC_OVER blends the line over what is beneath, so during the fade-out the translucent
        // white fades over the pixels under the line.
        linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // Round caps and the corner effect soften the line ends and the arrowhead corners;
        // FILL_AND_STROKE also fills the closed arrow triangle.
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS));
        horizontalLinePath = new Path();
        arrowPath = new Path();
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        super.drawBackground(canvas);

        // Drawn in this order so the hand lands on top of the line and the stars.
        if (showLines) {
            canvas.drawPath(horizontalLinePath, linePaint);
            canvas.drawPath(arrowPath, linePaint);
        }

        if (showStars0) {
            stars0Drawable.draw(canvas);
        }
        if (showStars1) {
            stars1Drawable.draw(canvas);
        }

        gestureDrawable.draw(canvas);
    }

    @Override
    protected synchronized void onDrawFrame() {
        // Each call advances one frame, and the branches below pick the phase from the counter
        // alone.
        frameCounter++;

        // Intro: only the progress values change, so the hand stays still at its rest bounds and
        // nothing else is shown.
        if (frameCounter <= INTRO_FRAMES) {
            linearProgress = Math.min(1, frameCounter * 1.0F / INTRO_FRAMES);
            animProgress = interpolator.getInterpolation(linearProgress);
        } else if (frameCounter <= INTRO_FRAMES + GESTURE_FRAMES) {
            linearProgress = Math.min(1, (frameCounter - INTRO_FRAMES) * 1.0F / GESTURE_FRAMES);
            animProgress = interpolator.getInterpolation(linearProgress);

            // The hand slides right by up to gestureOffsetX and keeps its size, following eased
            // progress over the 50 gesture frames.
            gestureDrawable.setBounds(
                    (int) (gestureBounds.left + gestureOffsetX * animProgress),
                    gestureBounds.top,
                    (int) (gestureBounds.right + gestureOffsetX * animProgress),
                    gestureBounds.bottom);

            showLines = true;
            // Restores full opacity on every frame, because the previous cycle's fade-out left the
            // paint transparent.
            linePaint.setAlpha(255);
            // The line and the arrowhead are rebuilt from the gesture progress before the star
            // branches below overwrite animProgress; moving this block after them would tie the
            // line to the star timing.
            horizontalLinePath.reset();
            horizontalLinePath.moveTo(lineStartX, lineY);
            horizontalLinePath.lineTo(lineStartX + lineLength * animProgress, lineY);

            arrowPath.reset();
            arrowPath.moveTo(lineStartX + lineLength * animProgress, lineY);
            // Arrowhead triangle: up from the line end, across to a tip on the right, down, and
            // back. With teethHeight 300 the half-height is 9 px and the tip sits 12.6 px past the
            // line end.
            arrowPath.lineTo(lineStartX + lineLength * animProgress, lineY - teethHeight * ARROW_SIZE_RATIO);
            arrowPath.lineTo(lineStartX + lineLength * animProgress + teethHeight * ARROW_SIZE_RATIO * 1.4F,
                    lineY);
            arrowPath.lineTo(lineStartX + lineLength * animProgress, lineY + teethHeight * ARROW_SIZE_RATIO);
            arrowPath.lineTo(lineStartX + lineLength * animProgress, lineY);

            // Only one star group animates at a time; during frames 80–87 neither branch runs, and
            // both groups keep their final alpha and size.
            if (frameCounter <= INTRO_FRAMES + STARS0_FADE_FRAMES) {
                showStars0 = true;

                linearProgress = Math.min(1,
                        (frameCounter - INTRO_FRAMES) * 1.0F / STARS0_FADE_FRAMES);
                animProgress = interpolator.getInterpolation(linearProgress);
                // Alpha reaches 255 at frame 58 (21 of 21 frames) and stays there through the
                // fade-out and the wait, since nothing lowers it before the flags clear.
                stars0Drawable.setAlpha((int) (animProgress * 255));

                if (frameCounter <= INTRO_FRAMES + STARS0_SCALE_FRAMES) {
                    linearProgress = Math.min(1,
                            (frameCounter - INTRO_FRAMES) * 1.0F / STARS0_SCALE_FRAMES);
                    animProgress = interpolator.getInterpolation(linearProgress);

                    // grows from 80% to 100% of the intrinsic size
                    float scale = animProgress * 0.2F + 0.8F;

                    // The scaled size is re-centred on the rest bounds: a 100 px wide drawable at
                    // scale 0.8 gets newWidth 80, with its left edge at rest left + 10.
                    int newWidth = (int) (stars0Drawable.getIntrinsicWidth() * scale);
                    int newHeight = (int) (stars0Drawable.getIntrinsicHeight() * scale);
                    int cx = (stars0Bounds.left + stars0Bounds.right - newWidth) / 2;
                    int cy = (stars0Bounds.top + stars0Bounds.bottom - newHeight) / 2;
                    stars0Drawable.setBounds(cx, cy, cx + newWidth, cy + newHeight);
                }
            } else if (frameCounter <= INTRO_FRAMES + STARS0_FADE_FRAMES + STARS1_FADE_FRAMES) {
                // Star group 0 stays visible at its last alpha and size while group 1 appears.
                showStars1 = true;

                linearProgress = Math.min(1,
                        (frameCounter - INTRO_FRAMES - STARS0_FADE_FRAMES) * 1.0F / STARS1_FADE_FRAMES);
                animProgress = interpolator.getInterpolation(linearProgress);
                stars1Drawable.setAlpha((int) (animProgress * 255));

                if (frameCounter <= INTRO_FRAMES + STARS0_FADE_FRAMES + STARS1_SCALE_FRAMES) {
                    linearProgress = Math.min(1,
                            (frameCounter - INTRO_FRAMES - STARS0_FADE_FRAMES) * 1.0F / STARS1_SCALE_FRAMES);
                    animProgress = interpolator.getInterpolation(linearProgress);

                    // grows from 80% to 100% of the intrinsic size
                    float scale = animProgress * 0.2F + 0.8F;

                    int newWidth = (int) (stars1Drawable.getIntrinsicWidth() * scale);
                    int newHeight = (int) (stars1Drawable.getIntrinsicHeight() * scale);
                    int cx = (stars1Bounds.left + stars1Bounds.right - newWidth) / 2;
                    int cy = (stars1Bounds.top + stars1Bounds.bottom - newHeight) / 2;
                    stars1Drawable.setBounds(cx, cy, cx + newWidth, cy + newHeight);
                }
            }
        } else if (frameCounter <= INTRO_FRAMES + GESTURE_FRAMES + GESTURE_FADE_FRAMES) {
            // Fade-out: the same alpha goes to the line paint and the hand, falling from 255 to 0
            // at frame 108; the stars are not faded.
            linearProgress = Math.min(1, (frameCounter - INTRO_FRAMES - GESTURE_FRAMES) * 1.0F / GESTURE_FADE_FRAMES);
            animProgress = interpolator.getInterpolation(linearProgress);
            int alpha = (int) ((1 - animProgress) * 255);
            linePaint.setAlpha(alpha);
            gestureDrawable.setAlpha(alpha);
        } else if (frameCounter <= INTRO_FRAMES + GESTURE_FRAMES + GESTURE_FADE_FRAMES
                + INTRO_FRAMES) {
            linearProgress = Math.min(1,
                    (frameCounter - GESTURE_FRAMES - GESTURE_FADE_FRAMES) * 1.0F / INTRO_FRAMES);
            animProgress = interpolator.getInterpolation(linearProgress);
            // Wait: only the line is hidden; the stars stay visible, and the hand is still drawn
            // at alpha 0 at its end position.
            showLines = false;
        } else {
            // Frame 146 returns to the start state that show and hide also set; star alpha and
            // bounds are left as they are and are set again in the next cycle.
            frameCounter = 0;

            gestureDrawable.setBounds(gestureBounds);
            gestureDrawable.setAlpha(255);

            showLines = false;
            showStars0 = false;
            showStars1 = false;
        }
    }

    @Override
    protected void buildLayout(int width, int height) {
        super.buildLayout(width, height);

        // Hidden while positions are recomputed and shown again at the end, which resets the
        // counter and places the hand at the new rest bounds.
        hide();

        teethBounds.setEmpty();
        // The teeth picture is centred vertically on the value from getTextTop and horizontally on
        // centerX(width).
        teethBounds.top = getTextTop(height, teethHeight) - teethDrawable.getIntrinsicHeight() / 2;
        teethBounds.bottom = teethBounds.top + teethDrawable.getIntrinsicHeight();
        teethBounds.left = centerX(width) - teethDrawable.getIntrinsicWidth() / 2;
        teethBounds.right = teethBounds.left + teethDrawable.getIntrinsicWidth();
        teethDrawable.setBounds(teethBounds);

        gestureBounds.setEmpty();
        // Example: teeth 400x300 with left 340 gives a hand left edge of 340 + 56 = 396, with its
        // top 0.49 * 300 = 147 px above the teeth bottom edge.
        gestureBounds.top = (int) (teethBounds.bottom - teethHeight * GESTURE_Y_RATIO);
        gestureBounds.bottom = gestureBounds.top + gestureDrawable.getIntrinsicHeight();
        gestureBounds.left = (int) (teethBounds.left + teethWidth * GESTURE_X_RATIO);
        gestureBounds.right = gestureBounds.left + gestureDrawable.getIntrinsicWidth();
        gestureDrawable.setBounds(gestureBounds);

        stars0Bounds.setEmpty();
        // Star bounds are anchored by their bottom-right corner and extend up and left by the
        // drawable's intrinsic size.
        stars0Bounds.bottom = (int) (teethBounds.top + teethHeight * STARS0_Y_RATIO);
        stars0Bounds.top = stars0Bounds.bottom - stars0Drawable.getIntrinsicHeight();
        stars0Bounds.right = (int) (teethBounds.left + teethWidth * STARS0_X_RATIO);
        stars0Bounds.left = stars0Bounds.right - stars0Drawable.getIntrinsicWidth();
        stars0Drawable.setBounds(stars0Bounds);

        stars1Bounds.setEmpty();
        stars1Bounds.bottom = (int) (teethBounds.top + teethHeight * STARS1_Y_RATIO);
        stars1Bounds.top = stars1Bounds.bottom - stars1Drawable.getIntrinsicHeight();
        stars1Bounds.right = (int) (teethBounds.left + teethWidth * STARS1_X_RATIO);
        stars1Bounds.left = stars1Bounds.right - stars1Drawable.getIntrinsicWidth();
        stars1Drawable.setBounds(stars1Bounds);

        // The hand finishes with its left edge 40% of the teeth width short of the teeth right
        // edge. With teeth left 340, teeth right 740 and hand left 396, the offset is 740 - 160 -
        // 396 = 184 px.
        gestureOffsetX = (int) (teethBounds.right - teethWidth * 0.4F - gestureBounds.left);

        // Example: width 1080 and teethWidth 400 give lineStartX (1080 - 88) / 2 = 496, lineMidX
        // 584 and lineLength 88.
        lineStartX = (int) ((width - teethWidth * LINE_WIDTH_RATIO) / 2);
        lineMidX = (int) (lineStartX + teethWidth * LINE_WIDTH_RATIO);
        lineLength = lineMidX - lineStartX;
        lineY = (int) (teethBounds.top + teethHeight * LINE_Y_RATIO);

        show();
    }

    @Override
    public synchronized void show() {
        super.show();
        frameCounter = 0;
        gestureDrawable.setBounds(gestureBounds);
        gestureDrawable.setAlpha(255);
        showLines = false;
        showStars0 = false;
        showStars1 = false;
    }

    @Override
    public synchronized void hide() {
        super.hide();
        frameCounter = 0;
        gestureDrawable.setBounds(gestureBounds);
        gestureDrawable.setAlpha(255);
        showLines = false;
        showStars0 = false;
        showStars1 = false;
    }

    @Override
    protected int getTextAdjustPadding() {
        // Negative, so the position that onDraw passes to drawText is 20 dp above the teeth bottom
        // edge.
        return -DimensionUtils.dpToPx(20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        teethDrawable.draw(canvas);

        // text is anchored below the teeth picture
        canvas.save();
        drawText(canvas, teethBounds.bottom + getTextAdjustPadding());
        canvas.restore();
    }
}
