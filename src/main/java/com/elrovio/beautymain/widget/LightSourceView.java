/*
 * Draws a light-source bitmap that the user drags inside a circle of the given radius around a
 * center, tilting it and shrinking it as it moves out from the center. Touch arrives through
 * onExtraTouch, the ExtraTouchListener callback, not onTouchEvent. Once a move passes touch slop,
 * each further move feeds updateLightPosition, which offsets the light by the motion since
 * downX/downY, clamps it to the circle and rebuilds drawMatrix with a Camera. The listener gets
 * the offset from center divided by radius on each drag step and on release. setLightPosition
 * places the resting center before any drag, and alpha sets visibility.
 */
package com.elrovio.beautymain.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.elrovio.beautymain.widget.gesturewidget.GestureImageView;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.Debug.Debug;

public class LightSourceView extends View implements GestureImageView.ExtraTouchListener {
    /**
     * Pointer ids are never negative, so -1 means no pointer is being tracked.
     */
    private static final int INVALID_POINTER_ID = -1;

    private Bitmap lightBitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private float halfWidth;
    private float halfHeight;
    /**
     * The pivot starts at half the bitmap size and after each update becomes the half size scaled
     * by that step's factor, so the next update's preTranslate uses the previous scale.
     */
    private float pivotX;
    private float pivotY;
    //光源位置的X坐标
    private float lightX;
    //光源位置的Y坐标
    private float lightY;
    private Paint paint;
    private Camera camera;
    private float rotateXAngle;
    private float rotateYAngle;
    /**
     * Degrees of Camera tilt per pixel of offset, set to 80 / radius everywhere, so the tilt
     * reaches 80 degrees at the edge of the circle.
     */
    private float depthFactor;
    private Matrix drawMatrix = new Matrix();
    /**
     * Largest distance in pixels the light may move from center; also the divisor for the listener
     * values.
     */
    private float radius = 220.0f;


    /**
     * Top-left position of the bitmap when it rests centered on the point given to
     * setLightPosition.
     */
    private float centerX;
    private float centerY;

    //多点触控相关
    private int lastTouchX;
    private int lastTouchY;
    private int touchSlop;
    /**
     * Only the first finger's id is tracked for dragging.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private boolean dragging;
    private boolean multiTouch;

    private OnLightSourceChangedListener listener = null;
    /**
     * Opacity from 0 to 1, scaled to 0..255 when drawing; it starts at 0, so the light is hidden
     * until a drag or playAnimation.
     */
    private float alpha;
    /**
     * Kept so a new playAnimation can cancel the one still running.
     */
    private AnimatorSet animatorSet = null;

    public LightSourceView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Example: radius 220, light resting at center and a drag of 300 px to the right. The
     * candidate is 300 px out, past the radius, so it is placed 220 px right along the same angle,
     * and rotateXAngle becomes 80.
     */
    void updateLightPosition(float touchX, float touchY) {
        float deltaX = touchX - downX;
        float deltaY = touchY - downY;

        float x = lightX + deltaX;
        float y = lightY + deltaY;

        float relativeX = x - centerX;
        float relativeY = y - centerY;

        float degree = (float) Math.atan2(relativeY, relativeX) * 180 / (float) Math.PI;
        float distanceToCenter = (float) Math.sqrt(relativeX * relativeX + relativeY * relativeY);
        if (distanceToCenter > radius) {
            relativeX = radius * (float) Math.cos(degree * (float) Math.PI / 180);
            x = centerX + relativeX;
            relativeY = radius * (float) Math.sin(degree * (float) Math.PI / 180);
            y = centerY + relativeY;
        } else {
            x = lightX + deltaX;
            y = lightY + deltaY;
        }
        lightX = x;
        lightY = y;
        rotateXAngle = depthFactor * relativeX;
        rotateYAngle = depthFactor * relativeY;
        // save and restore bracket the camera changes, so each call builds drawMatrix from a clean
        // camera instead of piling up rotations.
        camera.save();
        camera.rotateY(rotateXAngle);
        camera.rotateX(-rotateYAngle);
        camera.translate(x, -y, 0);
        camera.getMatrix(drawMatrix);

        float distance = (float) Math.sqrt(relativeX * relativeX + relativeY * relativeY);
        // The scale is 1 at center and falls linearly to 0.8 at the radius.
        float light_scaling = 1 - distance / radius * 0.2f;

        // Pre operations apply before the camera matrix, so a point is first scaled, then shifted
        // by minus (pivot plus position), then put through the camera, then moved back by half
        // size plus position. pivot is read here before being updated below.
        drawMatrix.preTranslate(-pivotX - x, -pivotY - y);
        drawMatrix.preScale(light_scaling, light_scaling);
        pivotX = light_scaling * halfWidth;
        pivotY = light_scaling * halfHeight;
        drawMatrix.postTranslate(halfWidth + x, halfHeight + y);

        camera.restore();
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Example: alpha 0.5 gives 127 after truncation.
        paint.setAlpha((int) (alpha * 255));
        canvas.drawBitmap(lightBitmap, drawMatrix, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        depthFactor = 80f / radius;
    }

    public void setOnLightSourceChangedListener(OnLightSourceChangedListener listener) {
        this.listener = listener;
    }

    public void setPaintAlpha(float alpha) {
        this.alpha = alpha;
    }

    private void init(Context context) {
        setWillNotDraw(false);
        camera = new Camera();
        paint = new Paint();
        paint.setAntiAlias(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The resource must be a bitmap drawable, or the cast throws.
        lightBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.light_source_ic)).getBitmap();
        bitmapWidth = lightBitmap.getWidth();
        bitmapHeight = lightBitmap.getHeight();
        // The shift halves with truncation, so a width of 101 gives 50.
        halfWidth = bitmapWidth >> 1;
        halfHeight = bitmapHeight >> 1;
        pivotX = halfWidth;
        pivotY = halfHeight;

    }

    /**
     * x and y give where the light's center should rest; centerX and centerY store the matching
     * top-left. Passing downX/downY makes the delta zero, so drawMatrix is rebuilt at the center
     * with no tilt.
     */
    public void setLightPosition(float x, float y) {
        centerX = x - halfWidth;
        centerY = y - halfHeight;
        lightX = centerX;
        lightY = centerY;
        depthFactor = 80f / radius;
        updateLightPosition(downX, downY);
    }

    public LightSourceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Keeps the tilt at 80 degrees at the new edge; the light is not redrawn here.
        depthFactor = 80f / radius;
    }

    /**
     * Finger position at the previous drag step; updateLightPosition measures each move from here.
     */
    private int downX;
    private int downY;

    public void onDragStart(float x, float y) {

    }

    public void onDragEnd(float x, float y) {

    }

    @Override
    public boolean onExtraTouch(MotionEvent event) {
        // Masking drops the pointer index bits, the same as getActionMasked.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                int x = (int) event.getX();
                int y = (int) event.getY();
                lastTouchX = x;
                lastTouchY = y;
                activePointerId = event.getPointerId(0);
                dragging = false;
                multiTouch = false;
                break;
            }


            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger before the drag has started blocks dragging for the rest of the
                // gesture; once dragging, extra fingers are ignored.
                if (!dragging) {
                    multiTouch = true;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == INVALID_POINTER_ID) {
                    break;
                }

                // Returns -1 when the tracked finger is no longer in the event, and the move is
                // then skipped.
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }
                final int y = (int) event.getY(pointerIndex);
                final int x = (int) event.getX(pointerIndex);

                // 当手势上有两根以上的手指时不做拖动处理。
                if (multiTouch) {
                    dragging = false;
                    break;
                }

                // The light is shown fully while dragging. The values lie in -1..1 because of the
                // clamp; a light 110 px right of center with radius 220 gives valueX 0.5.
                // downX/downY then move to this event so the next step applies only new motion.
                if (dragging) {
                    alpha = 1.0f;
                    updateLightPosition(x, y);
                    if (listener != null) {
                        float valueX = (lightX - centerX) / radius;
                        float valueY = (lightY - centerY) / radius;
                        Debug.b("LightSource", "valueX = " + valueX + ", valueY = " + valueY);
                        listener.onValueChanged(valueX, valueY);
                    }
                    downX = x;
                    downY = y;
                    break;
                }
                final int dy = Math.abs(y - lastTouchY);
                final int dx = Math.abs(x - lastTouchX);
                // The move that crosses the slop does not shift the light; it only records the
                // drag origin.
                if (dy > touchSlop || dx > touchSlop) {
                    dragging = true;
                    lastTouchX = x;
                    lastTouchY = y;
                    downX = x;
                    downY = y;
                }
                break;

            }

            case MotionEvent.ACTION_POINTER_UP: {
                // A lifted extra finger changes nothing; if the tracked finger lifts first, later
                // moves fail the pointer lookup and are skipped.
                break;

            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // The light is hidden on release and the final position is reported, even for a
                // tap without a drag.
                alpha = 0.0f;
                postInvalidate();
                if (listener != null) {
                    float valueX = (lightX - centerX) / radius;
                    float valueY = (lightY - centerY) / radius;
                    Debug.b("LightSource", "valueX = " + valueX + ", valueY = " + valueY);
                    listener.onValueChanged(valueX, valueY);
                }
                dragging = false;
                multiTouch = false;
                activePointerId = INVALID_POINTER_ID;
                break;
            }
        }
        return true;
    }

    /**
     * Four 400 ms animators run one after another (fade in, out, in, out), 1600 ms in all. Any
     * earlier set is cancelled first so two sets do not both write alpha, and both cancel and end
     * leave alpha at 0.
     */
    public void playAnimation() {
        ValueAnimator downAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        downAnim.setDuration(400);
        downAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        ValueAnimator upAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        upAnim.setDuration(400);
        upAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });


        ValueAnimator downAnim2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        downAnim2.setDuration(400);
        downAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        ValueAnimator upAnim2 = ValueAnimator.ofFloat(1.0f, 0.0f);
        upAnim2.setDuration(400);
        upAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                alpha = 0.0f;
                postInvalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                alpha = 0.0f;
                postInvalidate();
            }
        });
        animatorSet.play(downAnim);
        animatorSet.play(upAnim).after(downAnim);
        animatorSet.play(downAnim2).after(upAnim);
        animatorSet.play(upAnim2).after(downAnim2);
        animatorSet.start();
    }

    public interface OnLightSourceChangedListener {
        /**
         * Offsets of the light from its center, each divided by radius.
         */
        void onValueChanged(float valueX, float valueY);
    }
}
