/*
 * Animates a tip in which a gesture icon slides right while a ray with an arrowhead grows, then
 * stars fade in and the ray and gesture fade out. The static icon and text are painted in onDraw,
 * while the moving pieces are painted on the surface by the base class's draw thread. buildLayout
 * positions every piece relative to the icon and restarts the cycle. onDrawFrame steps a frame
 * counter through four phases of 37, 50, 28 and 37 frames and then loops, about 2.4 s per cycle at
 * the 16 ms pace. show, hide and onDrawFrame share the view's lock, so a reset never interleaves
 * with a frame update.
 */
package com.renvozo.beautyplusme.beautify.tutorial;

import android.content.Context;
import android.graphics.Canvas;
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

public class BrightenEyeTipView extends BeautyTipBaseView {

    private Drawable brightenIcon;
    private Drawable gestureDrawable;
    private Drawable starsDrawable;

    private int iconWidth;
    private int iconHeight;

    private Rect iconRect = new Rect();
    private Rect gestureRect = new Rect();
    private Rect starsRect = new Rect();

    private Paint strokePaint;

    /**
     * Written by onDrawFrame and show or hide, and read by drawBackground on the draw thread,
     * hence volatile.
     */
    private volatile boolean showStars = false;
    private volatile boolean showGesture = true;
    private volatile boolean showRays = false;

    /**
     * Counts 1 to 152 within a cycle; reaching 153 resets it to 0, as do show and hide.
     */
    private volatile int frame = 0;

    private Interpolator interpolator;
    private float easedValue;
    private float fraction;

    private Path rayPath;
    private Path arrowPath;
    private int rayY;
    private int rayStartX;
    private int rayWidth;

    private int rayEndX;
    private int arrowOffset;

    /**
     * Fractions of the icon's width or height that place the gesture, stars and ray relative to
     * iconRect.
     */
    private static final float GESTURE_Y_RATIO = 0.49f;
    private static final float GESTURE_X_RATIO = 0.40f;

    private static final float STARS_Y_RATIO = 0.40f;
    private static final float STARS_X_RATIO = 0.42f;

    private static final float RAY_Y_RATIO = 0.15f;
    private static final float RAY_WIDTH_RATIO = 0.24f;

    private static final float ARROW_RATIO = 0.03f;

    private static final float STROKE_WIDTH = DimensionUtils.dpToPx(3);
    private static final float CORNER_RADIUS = DimensionUtils.dpToPx(2);

    /**
     * The phases total 152 frames; the 153rd frame runs the reset branch.
     */
    private static final int PHASE_BRIGHTEN_FRAMES = 37;
    private static final int PHASE_ARROW_FRAMES = 50;
    private static final int PHASE_STARS_FRAMES = 28;
    private static final int PHASE_FADE_FRAMES = 37;


    public BrightenEyeTipView(Context context) {
        super(context);
    }

    public BrightenEyeTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrightenEyeTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initResources(Context context, AttributeSet attrs) {
        // Called from the base constructor; none of the fields set here have initializers, so the
        // values survive this class's own field initialization.
        super.initResources(context, attrs);
        brightenIcon = getResources().getDrawable(R.drawable.beauty_tip_brighten_ic);
        gestureDrawable = getResources().getDrawable(R.drawable.beauty_enlarge_eyes_gesture_ic);
        starsDrawable = getResources().getDrawable(R.drawable.beauty_tip_brighten_stars_ic);

        iconWidth = brightenIcon.getIntrinsicWidth();
        iconHeight = brightenIcon.getIntrinsicHeight();

        interpolator = new AccelerateDecelerateInterpolator();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // FILL_AND_STROKE fills the closed arrowhead path, while the open ray line still gets the
        // 3 dp stroke; the corner effect rounds the arrowhead's points.
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(STROKE_WIDTH);
        strokePaint.setColor(0xFFFFFFFF);
        // SRC_OVER blends the stroke over the pixels under it, so the fading alpha fades over
        // the background.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS));

        rayPath = new Path();
        arrowPath = new Path();
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        super.drawBackground(canvas);

        // Paint order is rays, then stars, then gesture, so the gesture stays on top.
        if (showRays) {
            canvas.drawPath(rayPath, strokePaint);
            canvas.drawPath(arrowPath, strokePaint);
        }

        if (showStars) { starsDrawable.draw(canvas); }

        if (showGesture) {
            gestureDrawable.draw(canvas);
        }
    }

    @Override
    protected synchronized void onDrawFrame() {
        frame ++;

        if (frame <= PHASE_BRIGHTEN_FRAMES) { // pause before the gesture starts
            fraction = Math.min(1.0f, frame * 1.0f / PHASE_BRIGHTEN_FRAMES);
            easedValue = interpolator.getInterpolation(fraction);

        } else if (frame <= PHASE_BRIGHTEN_FRAMES + PHASE_ARROW_FRAMES) { // gesture slides right while the arrow grows
            // At frame 62 the fraction is (62 − 37) / 50 = 0.5, which eases to 0.5, so the gesture
            // is shifted by half of arrowOffset.
            fraction = Math.min(1.0f, (frame - PHASE_BRIGHTEN_FRAMES) * 1.0f / PHASE_ARROW_FRAMES);
            easedValue = interpolator.getInterpolation(fraction);

            gestureDrawable.setBounds((int)(gestureRect.left + arrowOffset * easedValue), gestureRect.top, (int)(gestureRect.right + arrowOffset * easedValue), gestureRect.bottom);
            showRays = true;
            // Alpha goes back to full because the stars phase of the previous cycle faded it to 0.
            strokePaint.setAlpha(255);
            // Both paths are rebuilt from scratch every frame. The arrowhead is a triangle whose
            // base straddles the ray end with half-height 0.03 × iconHeight and whose tip lies 1.4
            // times that ahead; with iconHeight 200 that is 6 px and 8.4 px.
            rayPath.reset();
            rayPath.moveTo(rayStartX, rayY);
            rayPath.lineTo(rayStartX + rayWidth * easedValue, rayY);
            arrowPath.reset();
            arrowPath.moveTo(rayStartX + rayWidth * easedValue, rayY);
            arrowPath.lineTo(rayStartX + rayWidth * easedValue, rayY - iconHeight * ARROW_RATIO);
            arrowPath.lineTo(rayStartX + rayWidth * easedValue + iconHeight * ARROW_RATIO * 1.4f, rayY);
            arrowPath.lineTo(rayStartX + rayWidth * easedValue, rayY + iconHeight * ARROW_RATIO);
            arrowPath.lineTo(rayStartX + rayWidth * easedValue, rayY);

        } else if (frame <= PHASE_BRIGHTEN_FRAMES + PHASE_ARROW_FRAMES + PHASE_STARS_FRAMES) { // stars grow in, arrow and gesture fade out
            fraction = Math.min(1.0f, (frame - (PHASE_BRIGHTEN_FRAMES + PHASE_ARROW_FRAMES)) * 1.0f / PHASE_STARS_FRAMES);
            easedValue = interpolator.getInterpolation(fraction);
            showStars = true;
            starsDrawable.setAlpha((int)(255 * easedValue));
            // The stars grow from 80 % to 100 % about the centre of starsRect. With a 100 × 100
            // drawable and eased 0.5, they are 90 × 90 with left = centreX − 45.
            float scale = 0.80f + easedValue * 0.20f;
            int w = (int)(starsDrawable.getIntrinsicWidth() * scale);
            int h = (int)(starsDrawable.getIntrinsicHeight() * scale);
            int l = (starsRect.left + starsRect.right - w)/2;
            int t = (starsRect.top + starsRect.bottom - h)/2;
            starsDrawable.setBounds(l, t, l + w, t + h);

            // The same eased value that brings the stars in fades the ray, arrow and gesture out
            // together.
            int a = (int)(255 * (1 - easedValue));
            strokePaint.setAlpha(a);
            gestureDrawable.setAlpha(a);

        } else if (frame <= PHASE_BRIGHTEN_FRAMES + PHASE_ARROW_FRAMES + PHASE_STARS_FRAMES + PHASE_FADE_FRAMES) { // only the stars stay visible
            fraction = Math.min(1.0f, (frame - (PHASE_BRIGHTEN_FRAMES + PHASE_ARROW_FRAMES + PHASE_STARS_FRAMES)) * 1.0f / PHASE_FADE_FRAMES);
            easedValue = interpolator.getInterpolation(fraction);
            showRays = false;
            showGesture = false;

        } else {
            // Mirrors the reset in show, so the next call starts again at frame 1.
            frame = 0;
            showStars = false;
            showRays = false;
            starsDrawable.setAlpha(0);
            gestureDrawable.setAlpha(255);
            gestureDrawable.setBounds(gestureRect);
            showGesture = true;
        }
    }

    @Override
    protected void buildLayout(int width, int height) {
        super.buildLayout(width, height);
        // The animation is reset while the bounds are rewritten; show at the end marks the tip
        // visible again and puts the gesture at the new gestureRect.
        hide();

        iconRect.setEmpty();
        // The icon is centred vertically on getTextTop and horizontally on the view.
        iconRect.top = getTextTop(height, iconHeight) - brightenIcon.getIntrinsicHeight()/2;
        iconRect.bottom = iconRect.top + brightenIcon.getIntrinsicHeight();
        iconRect.left = centerX(width) - brightenIcon.getIntrinsicWidth()/2;
        iconRect.right = iconRect.left + brightenIcon.getIntrinsicWidth();

        brightenIcon.setBounds(iconRect);

        gestureRect.setEmpty();
        gestureRect.top = (int)(iconRect.bottom - iconHeight * GESTURE_Y_RATIO);
        gestureRect.bottom = gestureRect.top + gestureDrawable.getIntrinsicHeight();
        gestureRect.right = (int)(iconRect.left + iconWidth * GESTURE_X_RATIO);
        gestureRect.left = gestureRect.right - gestureDrawable.getIntrinsicWidth();

        gestureDrawable.setBounds(gestureRect);

        starsRect.setEmpty();
        starsRect.bottom = (int)(iconRect.top + iconHeight * STARS_Y_RATIO);
        starsRect.top = starsRect.bottom - starsDrawable.getIntrinsicHeight();
        starsRect.right = (int)(iconRect.left + iconWidth * STARS_X_RATIO);
        starsRect.left = starsRect.right - starsDrawable.getIntrinsicWidth();

        starsDrawable.setBounds(starsRect);

        // This works out to 0.2 × iconWidth plus the gesture width, so the gesture's left edge
        // ends 60 % across the icon. With iconWidth 200 and a 60 px gesture, the offset is 100 px.
        arrowOffset = (int)(iconRect.right - iconWidth * GESTURE_X_RATIO - gestureRect.left);

        // The ray is centred on the view width, not on iconRect. With width 1080 and iconWidth
        // 500, rayWidth is 120 and the ray runs from 480 to 600.
        rayStartX = (int)((width - iconWidth * RAY_WIDTH_RATIO)/2);
        rayEndX = (int)(rayStartX + iconWidth * RAY_WIDTH_RATIO);
        rayWidth = rayEndX - rayStartX;

        rayY = (int)(iconRect.top + iconHeight * RAY_Y_RATIO);

        show();
    }

    @Override
    public void show() {
        super.show();
        // The view's lock keeps this reset from interleaving with onDrawFrame on the draw thread.
        synchronized (this) {
            frame = 0;
            showStars = false;
            showRays = false;
            starsDrawable.setAlpha(0);
            gestureDrawable.setAlpha(255);
            gestureDrawable.setBounds(gestureRect);
            showGesture = true;
        }
    }

    @Override
    public void hide() {
        super.hide();
        synchronized (this) {
            frame = 0;
            showStars = false;
            showRays = false;
            starsDrawable.setAlpha(0);
            gestureDrawable.setAlpha(255);
            gestureDrawable.setBounds(gestureRect);
            showGesture = true;
        }
    }


    @Override
    protected int getTextAdjustPadding() {
        // The negative padding draws the text 20 dp above the icon's bottom edge, and in
        // getTextTop it shrinks the space reserved for the text; for example, a 60 px text block
        // counts as 40 px if 20 dp is 20 px.
        return 0 - DimensionUtils.dpToPx(20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The icon and text go through normal view drawing, not through the surface's frame loop.
        brightenIcon.draw(canvas);

        canvas.save();
        drawText(canvas, iconRect.bottom + getTextAdjustPadding());
        canvas.restore();
    }
}
