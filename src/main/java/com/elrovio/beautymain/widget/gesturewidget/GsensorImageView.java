/*
 * Shows an image that turns and refits itself to the device orientation reported by a shared
 * orientation sensor. startSensor subscribes the view. Each update event that moves the raw angle
 * by more than 30 degrees goes to updateAngle, which marks a relayout only when the angle lands in
 * a different quadrant. updateDisplayRect then posts computeLayout in animated mode, which hands
 * old and new scale, rotation and offsets to an OrientationAnimator whose callbacks rebuild
 * imageMatrix each frame and, at the end, refresh the image bounds and clear pendingRelayout.
 * While pendingRelayout is set, ordinary layout passes are skipped so they cannot overwrite the
 * turn.
 */
package com.elrovio.beautymain.widget.gesturewidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.elrovio.beautyplus.util.FloatUtil;
import com.elrovio.beautyplus.util.OrientationSensorManager;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * 随陀螺仪方向旋转、缩放显示图片的控件
 */
public class GsensorImageView extends GestureImageView implements Observer {
    /**
     * Gate for every sensor path: update, updateAngle, computeLayout's rotated fit and
     * animateZoomInStep all check it. startSensor and enableSensor set it; animateToFit and
     * disableSensor clear it.
     */
    private boolean sensorEnabled;
    /*添加Sensor监听*/
    private OrientationSensorManager orientationSensor;
    /*当前角度*/
    private float currentAngle = -1;
    private float landscapeScale = 1.0f;

    private float portraitScale = 1.0f;

    /**
     * Centring offsets from the last computeLayout; the previous pair is kept in previousOffsetX/Y
     * so the animator can move from one to the other.
     */
    private float offsetX = 0;
    private float offsetY = 0;

    private float previousOffsetX = 0;
    private float previousOffsetY = 0;

    /**
     * Offsets reported to rotationListener. They equal the centring offsets, except after a 90 or
     * -90 degree turn, when they are recomputed with width and height swapped and floored at 0.
     */
    private float translateX = 0f;
    private float translateY = 0f;

    /**
     * Image size at initialScale before any rotation.
     */
    private float scaledWidth = 0f;
    private float scaledHeight = 0f;

    /**
     * Set by updateAngle when a new quadrant is accepted and cleared in onRotateEnd. While it is
     * set, layoutImage does nothing and updateDisplayRect posts the animated layout.
     */
    private boolean pendingRelayout = false;

    /**
     * Always one of 0, 90, -90 or 180, taken from orientationAngle(currentAngle).
     */
    private float rotationDegrees = 0;

    /**
     * Start values for the next rotation animation, captured before currentAngle and initialScale
     * are overwritten.
     */
    private float previousAngle = 0;
    private float previousScale = 1;

    private boolean reserveBottomSpace = false;

    private int bottomOffset = 0;

    /**
     * Chains through the two-argument constructor to the three-argument one.
     */
    public GsensorImageView(Context context) {
        this(context, null);
    }

    public GsensorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GsensorImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Fetches the shared sensor manager and builds the rotation animator; events only start
        // arriving after startSensor.
        orientationSensor = OrientationSensorManager.getInstance();
        animateZoomOutToMin();
    }

    public GsensorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        orientationSensor = OrientationSensorManager.getInstance();
        animateZoomOutToMin();
    }

    /**
     * 启动陀螺仪
     */
    public void startSensor(Context context, float angle) {
        // Registers this view as an observer and seeds currentAngle with the caller's angle, so
        // the first events are compared against it rather than against -1.
        sensorEnabled = true;
        orientationSensor.init(context);
        orientationSensor.register(context);
        orientationSensor.addObserver(this);
        currentAngle = angle;
    }

    /**
     * Creates the animator and wires its callbacks; nothing is started here.
     */
    private void animateZoomOutToMin() {
        orientationAnimator = new OrientationAnimator();
        orientationAnimator.setOnRotateListener(new OrientationAnimator.OrientationAnimatorListener() {

            @Override
            public void onRotateStart() {
            }

            @Override
            public void onRotateUpdate(float scale, float rotation, float transX, float transY) {


                // Builds each frame in the same order as the direct path in computeLayout: scale,
                // then translate, then rotate about the view centre.
                imageMatrix.setScale(scale, scale);

                imageMatrix.postTranslate(transX, transY);

                imageMatrix.postRotate(rotation, getWidth() / 2, getHeight() / 2);

                setImageMatrix(imageMatrix);
            }

            @Override
            public void onRotateReset() {
                if (rotationListener != null) {
                    rotationListener.onReset();
                }
            }

            @Override
            public void onRotateEnd() {
                // A plus or minus 90 degree turn puts scaledHeight across the view's width, so
                // the centring offsets swap axes. They stay at 0 when the image is larger than the
                // view.
                if (sensorEnabled && (rotationDegrees == 90.0f || rotationDegrees == -90.0f)) {
                    translateX = (getWidth() - scaledHeight) / 2;
                    translateY = (getHeight() - scaledWidth) / 2;
                    if (translateX < 0) {
                        translateX = 0;
                    }
                    if (translateY < 0) {
                        translateY = 0;
                    }
                }

                // Reports the final rotation to rotationListener, then maps the image rectangle
                // through the final matrix so the gesture bounds describe the turned image.
                // Clearing pendingRelayout lets ordinary layout passes run again, and the gesture
                // scale restarts at 1.
                if (sensorEnabled && orientationEnabled) {
                    animateZoomInStep();
                }
                initialImageBounds.set(0, 0, imageWidth, imageHeight);
                currentImageBounds.set(0, 0, imageWidth, imageHeight);
                imageMatrix.mapRect(initialImageBounds);
                imageMatrix.mapRect(currentImageBounds);
                pendingRelayout = false;
                currentScaleX = 1;
                currentScaleY = 1;
            }
        });
    }

    @Override
    protected void layoutImage(boolean changed, int w, int h) {
        // Skips layout while a turn is pending or animating, so a layout pass cannot reset
        // imageMatrix mid-turn.
        if (pendingRelayout) {
            return;
        }
        computeLayout(changed, w, h, false);
    }

    /**
     * Computes the fit scale, centring offsets and rotation for the current angle. With fromSensor
     * false it applies them to imageMatrix at once. With fromSensor true it only starts the
     * animator from the previous values to the new ones, and onRotateEnd finishes the bookkeeping.
     */
    private void computeLayout(boolean changed, int w, int h, boolean fromSensor) {

        // Returns before the base view is initialised. Otherwise it runs only when a layout was
        // requested, the size changed or the sensor is on.
        if (!initialized || !(layoutNeeded || changed || sensorEnabled)) {
            return;
        }

        layoutNeeded = false;

        int drawableW = imageWidth;
        int drawableH = imageHeight;

        if (sensorEnabled && orientationEnabled) {
            // Keeps the outgoing scale as the animation start value before it is replaced.
            previousScale = initialScale;
            initialScale = calculateRotatedFitScale(w, h, drawableW, drawableH, currentAngle);
        } else {
            initialScale = computeFitScale(w, h, drawableW, drawableH);
        }

        scaledWidth = drawableW * initialScale;
        scaledHeight = drawableH * initialScale;

        previousOffsetX = offsetX;
        previousOffsetY = offsetY;

        // Example: a 1080x1920 view with the image scaled to 1080x810 gives offsetX 0 and
        // offsetY 555.
        offsetX = (w - scaledWidth) / 2;
        offsetY = (h - scaledHeight) / 2;

        translateX = offsetX;
        translateY = offsetY;

        rotationDegrees = orientationAngle(currentAngle);

        if (reserveBottomSpace && (rotationDegrees == 0 || rotationDegrees == 180)) {
            int displayHeight = DensityUtil.getScreenHeight();
            int displayWidth = DensityUtil.getScreenWidth();
            int minBottomHeight = getResources().getDimensionPixelSize(R.dimen.camera_bottom_min_height);
            int extra = displayHeight - displayWidth * 4 / 3;
            if (extra < minBottomHeight) {
                bottomOffset = minBottomHeight / 2;
            } else {
                bottomOffset = extra / 2;
            }
            if (rotationDegrees == 0) {
                translateY = offsetY + bottomOffset;
                offsetY -= bottomOffset;
            } else {
                translateY = offsetY - bottomOffset;
                offsetY += bottomOffset;
            }

            viewBounds.set(0, 0, w, h - bottomOffset * 2);
        }

        // Scales the image to fit within the view, while
        // maintaining the height-width ratio

        if (!fromSensor) {
            // Direct path: rotation about the view centre is applied after centring, and for 90
            // and -90 the reported translation is recomputed with swapped sides, as in
            // onRotateEnd.
            imageMatrix.setScale(initialScale, initialScale);

            imageMatrix.postTranslate(offsetX, offsetY);

            if (sensorEnabled && orientationEnabled) {
                imageMatrix.postRotate(rotationDegrees, w / 2, h / 2);
                if (rotationDegrees == 90.0f || rotationDegrees == -90.0f) {
                    translateX = (w - scaledHeight) / 2;
                    translateY = (h - scaledWidth) / 2;
                    if (translateX < 0) {
                        translateX = 0;
                    }
                    if (translateY < 0) {
                        translateY = 0;
                    }
                }

            }
            setImageMatrix(imageMatrix);
            // A size change alone also calls animateZoomInStep, but that method still returns
            // early unless both sensor flags are on.
            if (sensorEnabled && orientationEnabled || changed) {
                animateZoomInStep();
            }
            // Maps the unscaled image rectangle through the new matrix so both bounds match what
            // is drawn.
            initialImageBounds.set(0, 0, drawableW, drawableH);
            currentImageBounds.set(0, 0, drawableW, drawableH);
            imageMatrix.mapRect(initialImageBounds);
            imageMatrix.mapRect(currentImageBounds);
            currentScaleX = 1;
            currentScaleY = 1;
        } else {
            if (orientationAnimator != null) {
                // Angles are passed both as quadrant codes from snapRotation and as degrees from
                // orientationAngle, with old and new scale and offsets for the animator to move
                // between.
                orientationAnimator.startRotate(snapRotation(previousAngle), snapRotation(currentAngle), previousScale, initialScale, orientationAngle(previousAngle), rotationDegrees, previousOffsetX, offsetX, previousOffsetY, offsetY);
            }
        }
    }

    public void updateDisplayRect() {
        if (pendingRelayout && sensorEnabled) {
            // Posting defers the animated layout until after the current event and reads the view
            // size when it runs. Nothing is posted unless updateAngle has just flagged a new
            // quadrant.
            post(new Runnable() {
                @Override
                public void run() {
                    computeLayout(false, getWidth(), getHeight(), true);
                }
            });
        }
    }

    /**
     * 停止陀螺仪
     */
    public void animateToFit() {
        // Detaches and releases the sensor and resets currentAngle to -1, so the next startSensor
        // or first updateAngle seeds it afresh.
        sensorEnabled = false;

        orientationSensor.deleteObserver(GsensorImageView.this);
        orientationSensor.unregister();
        orientationSensor.release();
        currentAngle = -1;
    }

    /**
     * 关闭陀螺仪
     */
    public void disableSensor() {
        // Only clears the flag: the observer stays registered, but update and updateAngle ignore
        // events.
        sensorEnabled = false;
    }

    /**
     * 开启陀螺仪
     */
    public void enableSensor() {
        sensorEnabled = true;
    }

    private OrientationAnimator orientationAnimator;

    /**
     * 更新当前角度
     */
    public void updateAngle(float angle, boolean enableOrientation) {
        // Accepts a new angle only when it falls in a different quadrant and also differs from the
        // current one by more than 30 degrees. Example: at 40 (upright), 50 is in the 45-135 band
        // but only 10 away, so it is ignored. 80 is accepted, saving 40 as previousAngle and
        // setting pendingRelayout.
        if (!sensorEnabled) {
            return;
        }
        orientationEnabled = enableOrientation;
        // The first reading after a reset just seeds the angle; it then matches itself, so no turn
        // starts.
        if (currentAngle == -1) {
            currentAngle = angle;
        }
        if (enableOrientation && !clampToBounds(currentAngle, angle) && Math.abs(angle - currentAngle) > 30) {
            previousAngle = currentAngle;
            currentAngle = angle;
            pendingRelayout = true;
        }

    }

    /**
     * For angles in the 45-135 or 225-315 bands the image is drawn turned a quarter, so its height
     * must fit the view width and its width the view height; otherwise the plain fit is used.
     * Example: a 1080x1920 view and a 4000x3000 image give 1080/3000 = 0.36 turned and 1080/4000 =
     * 0.27 upright.
     */
    private float calculateRotatedFitScale(int w, int h, int drawableW, int drawableH, float angle) {

        if ((angle >= 45 && angle <= 135) || (angle >= 225 && angle <= 315)) {

            if ((float) w / (float) h < ((float) drawableH / (float) drawableW)) {
                return landscapeScale = (float) w / (float) drawableH;
            } else {
                return landscapeScale = (float) h / (float) drawableW;
            }
        } else {

            if ((float) w / (float) h < ((float) drawableW / (float) drawableH)) {
                return portraitScale = (float) w / (float) drawableW;
            } else {
                return portraitScale = (float) h / (float) drawableH;
            }
        }
    }


    /**
     * True when both angles fall in the same quadrant code, which makes updateAngle ignore the new
     * angle.
     */
    private boolean clampToBounds(float angle, float newAngle) {
        int current = snapRotation(angle);

        int newSnapRotation = snapRotation(newAngle);

        return current == newSnapRotation;
    }

    /**
     * Quadrant codes: 1 for 45-135, 2 for 225-315, 4 for the band between them around 180, and 3
     * for everything else, including -1 and angles near 0 or 360.
     */
    private int snapRotation(float angle) {
        if (angle >= 45 && angle <= 135) {
            return 1;// 右横屏
        } else if (angle >= 225 && angle <= 315) {
            return 2;//左横屏
        } else if (angle > 135 && angle < 225) {
            return 4;// 反向竖屏
        }
        return 3;
    }

    /**
     * Same bands as snapRotation, given as rotation degrees; 225-315 maps to -90 rather than 270.
     */
    private float orientationAngle(float angle) {
        if (angle >= 45 && angle <= 135) {
            return 90.0f;
        } else if (angle >= 225 && angle <= 315) {
            return -90.0f;
        } else if (angle > 135 && angle < 225) {
            return 180.0f;
        }
        return 0;
    }

    public void animateZoomInStep() {
        if (sensorEnabled && orientationEnabled) {
            if (rotationListener != null) {
                // Reports the turned fit scale relative to computeFitScale's plain fit, with the
                // rotation and the translation and scaled size from the last layout.
                float scaleFit = calculateRotatedFitScale(getWidth(), getHeight(), imageWidth, imageHeight, currentAngle);
                float max = computeFitScale(getWidth(), getHeight(), imageWidth, imageHeight);
                rotationListener.onRotationChanged(scaleFit / max, orientationAngle(currentAngle), translateX, translateY, scaledWidth, scaledHeight);
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof com.elrovio.beautyplus.util.bean.OrientationBean) {
            com.elrovio.beautyplus.util.bean.OrientationBean orientationEvent = (com.elrovio.beautyplus.util.bean.OrientationBean) arg;

            float newAngle = orientationEvent.getAngle();
            // Filters sensor events before updateAngle: equal angles, changes of 30 degrees or
            // less, and events before the image size is known are dropped. The raw difference is
            // used, so 350 to 10 counts as 340. updateAngle then finds both upright and changes
            // nothing, but onAngleChanged is still called with 10.
            if (!FloatUtil.isEqual(currentAngle, orientationEvent.getAngle()) && !(Math.abs(currentAngle - orientationEvent.getAngle()) <= 30
            ) && sensorEnabled && imageWidth != 0 && imageHeight != 0) {

                updateAngle(newAngle, true);
                updateDisplayRect();
                if (changeListener != null) {
                    changeListener.onAngleChanged(newAngle);
                }
            }
        }
    }

    public void setOnChangeListener(AngleChangeListener angleChangeListener) {
        this.changeListener = angleChangeListener;
    }

    private AngleChangeListener changeListener;

    public interface AngleChangeListener {

        public void onAngleChanged(float angle);
    }

    private boolean orientationEnabled = true;

    private void setIsOritation(boolean enableOrientation) {
        orientationEnabled = enableOrientation;
    }

}
