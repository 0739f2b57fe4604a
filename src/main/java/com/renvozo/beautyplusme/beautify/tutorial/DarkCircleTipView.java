/*
 * Animates a tip in which a gesture icon traces a dashed arc over the lower part of the icon.
 * First the full arc shows alone for 37 frames, then the gesture travels along the arc for 62
 * frames while the drawn arc shrinks, then both hold for 37 frames before the cycle restarts.
 * buildLayout places the icon, the gesture's start position and the arc bounds, and hands the arc
 * to a PathMeasure. onDrawFrame updates arcSweep and the gesture bounds that drawBackground reads
 * on the draw thread, and show, hide and onDrawFrame share the view's lock.
 */
package com.renvozo.beautyplusme.beautify.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

public class DarkCircleTipView extends BeautyTipBaseView {

    private static final float STROKE_WIDTH = DimensionUtils.dpToPx(4);
    /**
     * The dashes repeat every 14 dp: 6 dp drawn, 8 dp gap.
     */
    private static final float DASH_ON  = DimensionUtils.dpToPx(6);
    private static final float DASH_OFF = DimensionUtils.dpToPx(8);

    private Drawable gestureIcon;
    private Drawable circleIcon;

    private int iconWidth;
    private int iconHeight;

    private Rect circleRect = new Rect();
    private Rect gestureRect = new Rect();

    private Paint arcPaint;
    private Path arcPath;
    private RectF arcBounds = new RectF();
    /**
     * Measures the arc set in buildLayout, which runs from 165° to 15°; the gesture's positions
     * are taken along it.
     */
    private PathMeasure arcMeasure;

    private volatile boolean showGesture = false;

    private volatile int frame = 0;

    /**
     * Reused output buffer for the x and y from getPosTan, so no array is allocated per frame.
     */
    private float[] position_ = new float[2];

    private Interpolator interpolator;
    private float easedValue;
    private float fraction;

    /**
     * Degrees drawn clockwise from 15°: 150 draws the whole arc, 0 draws none of it.
     */
    private volatile float arcSweep = 150.0f;

    /**
     * The phases total 136 frames; the 137th frame runs the reset branch.
     */
    private static final int PHASE_FADE_FRAMES = 37;
    private static final int PHASE_ARC_FRAMES = 62;
    private static final int PHASE_HOLD_FRAMES = 37;

    private static final float ICON_Y_RATIO = 0.40f;
    private static final float ICON_X_RATIO = 0.42f;


    public DarkCircleTipView(Context context) {
        super(context);
    }

    public DarkCircleTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DarkCircleTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initResources(Context context, AttributeSet attrs) {
        super.initResources(context, attrs);
        circleIcon = getResources().getDrawable(R.drawable.beauty_tip_dark_circle_ic);
        gestureIcon = getResources().getDrawable(R.drawable.beauty_enlarge_eyes_gesture_ic);

        iconWidth = circleIcon.getIntrinsicWidth();
        iconHeight = circleIcon.getIntrinsicHeight();

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(STROKE_WIDTH);
        arcPaint.setColor(0xFFFFFFFF);
        arcPaint.setPathEffect(new DashPathEffect(new float[]{ DASH_ON, DASH_OFF }, 1));

        arcPath = new Path();
        // Built on the still-empty arcPath, so its length is 0 until buildLayout gives it the real
        // arc.
        arcMeasure = new PathMeasure(arcPath, false);

        interpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        super.drawBackground(canvas);

        // In Android angles, where y grows downward, this runs from 15° through 90° at the bottom
        // of the oval to 15° + arcSweep. The path is rebuilt and reset every frame, so only the
        // current sweep is ever drawn.
        arcPath.addArc(arcBounds, 15.0f, arcSweep);
        canvas.drawPath(arcPath, arcPaint);
        arcPath.reset();

        if (showGesture) {
            gestureIcon.draw(canvas);
        }
    }

    @Override
    protected synchronized void onDrawFrame() {
        frame ++;

        // This branch and the reset branch fall through to showGesture = false, while the next two
        // return early, so the gesture is visible only in frames 38 to 136.
        if (frame <= PHASE_FADE_FRAMES) {           // full arc, gesture at its start position
            fraction = Math.min(1.0f, frame * 1.0f / PHASE_FADE_FRAMES);
            easedValue = interpolator.getInterpolation(fraction);

            arcSweep = 150.0f;

            gestureIcon.setBounds(gestureRect);

        } else if (frame <= PHASE_FADE_FRAMES + PHASE_ARC_FRAMES) { // gesture follows the arc, which shrinks behind it
            fraction = Math.min(1.0f, (frame - PHASE_FADE_FRAMES) * 1.0f / PHASE_ARC_FRAMES);
            easedValue = interpolator.getInterpolation(fraction);

            showGesture = true;

            // The drawn arc keeps its 15° end and its other end at 165° − 150° × eased moves with
            // the gesture. At frame 68 the fraction is 31 / 62 = 0.5, so the sweep is 75° and the
            // gesture sits at half the measured length.
            arcSweep = 150.0f * (1 - easedValue);

            float pathLength = arcMeasure.getLength();
            arcMeasure.getPosTan(pathLength * easedValue, position_, null);
            // The offsets are taken from the arc bounds' top-left corner, with x scaled by 0.9 and
            // y raised by an eighth of the icon height. A point 10 px right of and 40 px below
            // that corner, with iconHeight 200, gives offsets of 9 and 15.
            int xOffset = (int)((position_[0] - arcBounds.left) * 0.9f);
            int yOffset = (int)((position_[1] - arcBounds.top) - iconHeight * 0.125f);
            gestureIcon.setBounds(gestureRect.left + xOffset, gestureRect.top + yOffset, gestureRect.right + xOffset, gestureRect.bottom + yOffset);
            return;

        } else if(frame <= PHASE_FADE_FRAMES + PHASE_ARC_FRAMES + PHASE_HOLD_FRAMES) { // hold the last frame
            fraction = Math.min(1.0f, (frame - (PHASE_FADE_FRAMES + PHASE_ARC_FRAMES)) * 1.0f / PHASE_HOLD_FRAMES);
            easedValue = interpolator.getInterpolation(fraction);
            // Nothing changes in this phase: arcSweep keeps the last value set in the previous
            // phase, which is 0 once eased reaches 1, and the gesture stays where it was.
            return;

        } else {
            frame = 0;
            arcSweep = 150.0f;
        }
        showGesture = false;
    }

    @Override
    protected void buildLayout(int width, int height) {
        super.buildLayout(width, height);
        // Resets the animation while the bounds change; the show at the end restarts it.
        hide();

        circleRect.setEmpty();
        circleRect.top = getTextTop(height, iconHeight) - circleIcon.getIntrinsicHeight()/2;
        circleRect.bottom = circleRect.top + circleIcon.getIntrinsicHeight();
        circleRect.left = centerX(width) - circleIcon.getIntrinsicWidth()/2;
        circleRect.right = circleRect.left + circleIcon.getIntrinsicWidth();

        circleIcon.setBounds(circleRect);

        gestureRect.setEmpty();
        gestureRect.top = (int)(circleRect.bottom - iconHeight * ICON_Y_RATIO);
        gestureRect.bottom = gestureRect.top + gestureIcon.getIntrinsicHeight();
        gestureRect.right = (int)(circleRect.left + iconWidth * ICON_X_RATIO);
        gestureRect.left = gestureRect.right - gestureIcon.getIntrinsicWidth();

        gestureIcon.setBounds(gestureRect);

        // The arc box is 0.46 × iconWidth wide, centred on the icon, and spans from half to a
        // quarter of the icon height above its bottom. For a 200 × 200 icon at (100, 100, 300,
        // 300), that gives left 154, right 246, top 200 and bottom 250.
        arcBounds.left = (circleRect.left + circleRect.right)/2.0f - iconWidth * 0.23f;
        arcBounds.right = (circleRect.left + circleRect.right)/2.0f + iconWidth * 0.23f;
        arcBounds.top = circleRect.bottom - iconHeight * 0.5f;
        arcBounds.bottom = circleRect.bottom - iconHeight * 0.25f;

        Path dstPath = new Path();
        // The negative sweep measures the arc from 165° back to 15°, the opposite direction to the
        // arc drawn in drawBackground, so the gesture starts at the end that the shrinking arc
        // gives up.
        dstPath.addArc(arcBounds, 165.0f, -150.0f);
        arcMeasure.setPath(dstPath, false);

        show();
    }

    @Override
    public synchronized void show() {
        super.show();
        frame = 0;
        arcSweep = 150.0f;
        showGesture = false;
    }

    @Override
    public synchronized void hide() {
        super.hide();

        frame = 0;
        arcSweep = 150.0f;
        showGesture = false;
    }

    @Override
    protected int getTextAdjustPadding() {
        // A positive padding leaves a 15 dp gap between the icon's bottom and the text.
        return DimensionUtils.dpToPx(15);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The icon and text are painted by normal view drawing, apart from the surface's frame
        // loop.
        circleIcon.draw(canvas);

        canvas.save();
        drawText(canvas, circleRect.bottom + getTextAdjustPadding());
        canvas.restore();
    }
}
