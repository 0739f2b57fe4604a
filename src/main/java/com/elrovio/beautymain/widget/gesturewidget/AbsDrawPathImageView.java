/*
 * Records the major finger's drag as two matching paths. One is in view coordinates, and the other
 * is mapped through the image's inverse matrix into bitmap coordinates. A finger down resets both
 * paths, and each scroll and the final lift add a smoothed segment from the previous point.
 * Subclasses react through the three empty onPath hooks, and lastPoint is kept current by
 * onBoundsChanged.
 */
package com.elrovio.beautymain.widget.gesturewidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

public abstract class AbsDrawPathImageView extends AbsWindowImageView {

    @NonNull
    private Path viewPath = new Path();
    @NonNull
    private Path bitmapPath = new Path();
    @NonNull
    private PointF lastPoint = new PointF();

    public AbsDrawPathImageView(Context context) {
        super(context);
    }

    public AbsDrawPathImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsDrawPathImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbsDrawPathImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void onPathStart(@NonNull Path viewPath, @NonNull Path bitmapPath, float mx, float my) {

    }

    protected void onPathSegment(@NonNull Path viewPath, @NonNull Path bitmapPath, float mx, float my, float x, float y) {

    }

    protected void onPathEnd(@NonNull Path viewPath, @NonNull Path bitmapPath, float x, float y) {

    }

    /**
     * Adds a quadratic segment with the previous point as control and the midpoint as end, so from
     * (100, 200) to (140, 220) it ends at (120, 210). The bitmap path gets the same segment after
     * both points are mapped, which keeps the two paths in step.
     */
    private void clampScale(float mLastX, float mLastY, float x, float y) {
        viewPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
        float[] lastPoint = new float[]{mLastX, mLastY};
        float[] point = new float[]{x, y};
        final Matrix invertMatrix = getImageInvertMatrix();
        invertMatrix.mapPoints(lastPoint);
        invertMatrix.mapPoints(point);
        bitmapPath.quadTo(lastPoint[0], lastPoint[1], (lastPoint[0] + point[0]) / 2, (lastPoint[1] + point[1]) / 2);

        onPathSegment(viewPath, bitmapPath, mLastX, mLastY, x, y);
    }

    @Override
    protected void onBoundsChanged(float lastX, float lastY, float x, float y) {
        super.onBoundsChanged(lastX, lastY, x, y);

        // Holds the start of the next segment that clampScale adds.
        lastPoint.set(lastX, lastY);
    }

    protected Path getBitmapPath() {
        return bitmapPath;
    }

    protected Path getViewPath() {
        return viewPath;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        boolean ret = super.onMajorFingerDown(e);

        // The touch point is read only after the superclass handler has run.
        clampToBounds(getMajorPoint().x, getMajorPoint().y);
        onPathStart(viewPath, bitmapPath, getMajorPoint().x, getMajorPoint().y);
        return ret;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        boolean ret = super.onMajorFingerUp(e);

        // The lift adds one last segment before onPathEnd, and that segment still ends at a
        // midpoint, not at the lift point.
        clampScale(lastPoint.x, lastPoint.y, getMajorPoint().x, getMajorPoint().y);
        onPathEnd(viewPath, bitmapPath, getMajorPoint().x, getMajorPoint().y);

        return ret;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean ret = super.onMajorScroll(e1, e2, distanceX, distanceY);
        clampScale(lastPoint.x, lastPoint.y, getMajorPoint().x, getMajorPoint().y);
        return ret;
    }

    /**
     * Clears both paths and starts them at the touch: the view path at the raw point and the
     * bitmap path at its mapped point.
     */
    private void clampToBounds(float x, float y) {
        viewPath.reset();
        bitmapPath.reset();
        viewPath.moveTo(x, y);

        final Matrix invertMatrix = getImageInvertMatrix();
        float[] point = new float[]{x, y};

        invertMatrix.mapPoints(point);
        bitmapPath.moveTo(point[0], point[1]);
    }

}
