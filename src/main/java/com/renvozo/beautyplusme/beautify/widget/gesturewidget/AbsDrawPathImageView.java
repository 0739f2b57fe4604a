/*
 * Records a finger stroke on an image view as two paths at once: one in view coordinates and one
 * mapped into bitmap coordinates through the inverse image matrix. Finger down resets both paths
 * and calls onPathStart. Each scroll adds a smoothed segment and calls onPathSegment, and finger
 * up adds a last segment and calls onPathEnd. Subclasses act on the paths by overriding these
 * empty hooks, and the same two Path objects are reused for every stroke.
 */
package com.renvozo.beautyplusme.beautify.widget.gesturewidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

public abstract class AbsDrawPathImageView extends AbsWindowImageView {

	@NonNull
	private Path viewPath = new Path();
	@NonNull
	private Path bitmapPath = new Path();



	/**
	 * Start of the next segment; only onPointStart sets it.
	 */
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



    //处理 view 和 bitmap 的路径
    private void extendPath(float startX, float startY, float endX, float endY) {
        // The previous point becomes the control point and the midpoint becomes the end, which
        // smooths the stroke. From (10,20) to (30,40), the curve uses control point (10,20) and
        // ends at (20,30).
        viewPath.quadTo(startX, startY, (startX + endX) / 2, (startY + endY) / 2);

        float[] bitmapStart = {startX, startY};
        float[] bitmapEnd = {endX, endY};
        Matrix matrix = getImageInvertMatrix();
        // mapPoints overwrites both arrays in place, turning view coordinates into bitmap
        // coordinates.
        matrix.mapPoints(bitmapStart);
        matrix.mapPoints(bitmapEnd);
        //这里设置划线的path
        bitmapPath.quadTo(bitmapStart[0], bitmapStart[1], (bitmapStart[0] + bitmapEnd[0]) / 2, (bitmapStart[1] + bitmapEnd[1]) / 2);

        onPathSegment(viewPath, bitmapPath, startX, startY, endX, endY);
    }

    //开始处理 view 和 bitmap 的 path
    private void startPath(float startX, float startY) {
        // Both paths are cleared so each stroke starts empty.
        viewPath.reset();
        bitmapPath.reset();

        viewPath.moveTo(startX, startY);

        float[] bitmapStart = {startX, startY};
        Matrix matrix = getImageInvertMatrix();
        matrix.mapPoints(bitmapStart);

        //这里设置划线的path
        bitmapPath.moveTo(bitmapStart[0], bitmapStart[1]);

    }

    @Override
    protected void onPointStart(float x, float y, float radius, float hardness) {
        super.onPointStart(x, y, radius, hardness);
        lastPoint.set(x, y);
    }

    protected void onPathStart(@NonNull Path viewPath, @NonNull Path bitmapPath, float x, float y) {
        //do Override
    }

    /**
     * Called after each new segment has been added to both paths; the endpoints are in view
     * coordinates.
     */
    protected void onPathSegment(@NonNull Path viewPath, @NonNull Path bitmapPath, float startX,
                                 float startY, float endX, float endY) {
        //do Override
    }

    protected void onPathEnd(@NonNull Path viewPath, @NonNull Path bitmapPath, float x, float y) {
        //do Override
    }

    //获取记录的bitmap坐标路径
    protected Path getBitmapPath() {
        // Returns the live path rather than a copy, so its contents change with the next stroke.
        return bitmapPath;
    }



    //获取记录的view坐标路径
    protected Path getViewPath() {
        return viewPath;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        boolean handle = super.onMajorFingerDown(e);
        // The paths are reset before onPathStart, so the hook sees paths that hold only the start
        // point.
        startPath(getMajorPoint().x, getMajorPoint().y);
        onPathStart(viewPath, bitmapPath, getMajorPoint().x, getMajorPoint().y);
        return handle;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        boolean handle = super.onMajorFingerUp(e);
        // The last segment is added before onPathEnd, so the hook receives the whole stroke.
        extendPath(lastPoint.x, lastPoint.y, getMajorPoint().x, getMajorPoint().y);
        onPathEnd(viewPath, bitmapPath, getMajorPoint().x, getMajorPoint().y);
        return handle;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean handle = super.onMajorScroll(e1, e2, distanceX, distanceY);
        extendPath(lastPoint.x, lastPoint.y, getMajorPoint().x, getMajorPoint().y);
        return handle;
    }


}
