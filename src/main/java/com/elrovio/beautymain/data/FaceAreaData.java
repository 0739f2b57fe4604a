package com.elrovio.beautymain.data;

import android.graphics.PointF;
import android.graphics.RectF;

import com.elrovio.beautymain.widget.gesturewidget.FaceHotAreaView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tappable areas of one face on the editor's picture (brows, eyes, nose, lips, cheeks, jaw,
 * the centre and the sides), each a polygon in view coordinates laid out in the face's landmark
 * bounds, and the point that marks each kind of area.
 */
public class FaceAreaData {

    private final RectF bounds;

    private final List<PointF> leftBrowArea;
    private final List<PointF> rightBrowArea;
    private final List<PointF> leftBrowHitArea;
    private final List<PointF> rightBrowHitArea;
    private final List<PointF> leftEyeArea;
    private final List<PointF> rightEyeArea;
    private final List<PointF> noseArea;
    private final List<PointF> centerArea;
    private final List<PointF> lipArea;
    private final List<PointF> cheekArea;
    private final List<PointF> leftJawArea;
    private final List<PointF> rightJawArea;
    private final List<PointF> leftSideArea;
    private final List<PointF> rightSideArea;

    /** The areas are laid out in the bounds of the face's landmarks. */
    public FaceAreaData(List<PointF> landmarks, RectF bounds) {
        this.bounds = bounds;
        leftBrowArea = box(0.15f, 0.22f, 0.45f, 0.30f);
        rightBrowArea = box(0.55f, 0.22f, 0.85f, 0.30f);
        leftBrowHitArea = box(0.12f, 0.15f, 0.48f, 0.32f);
        rightBrowHitArea = box(0.52f, 0.15f, 0.88f, 0.32f);
        leftEyeArea = box(0.15f, 0.33f, 0.45f, 0.45f);
        rightEyeArea = box(0.55f, 0.33f, 0.85f, 0.45f);
        noseArea = box(0.40f, 0.45f, 0.60f, 0.65f);
        centerArea = box(0.45f, 0.15f, 0.55f, 0.65f);
        lipArea = box(0.30f, 0.70f, 0.70f, 0.85f);
        cheekArea = box(0.10f, 0.50f, 0.90f, 0.70f);
        leftJawArea = box(0.05f, 0.70f, 0.30f, 0.95f);
        rightJawArea = box(0.70f, 0.70f, 0.95f, 0.95f);
        leftSideArea = box(0.0f, 0.15f, 0.15f, 0.50f);
        rightSideArea = box(0.85f, 0.15f, 1.0f, 0.50f);
    }

    /** A rectangle given as fractions of the bounds. */
    private List<PointF> box(float left, float top, float right, float bottom) {
        float l = bounds.left + bounds.width() * left;
        float t = bounds.top + bounds.height() * top;
        float r = bounds.left + bounds.width() * right;
        float b = bounds.top + bounds.height() * bottom;
        List<PointF> points = new ArrayList<>(4);
        points.add(new PointF(l, t));
        points.add(new PointF(r, t));
        points.add(new PointF(r, b));
        points.add(new PointF(l, b));
        return points;
    }

    private static PointF centre(List<PointF> polygon) {
        float x = 0;
        float y = 0;
        for (PointF p : polygon) {
            x += p.x;
            y += p.y;
        }
        return new PointF(x / polygon.size(), y / polygon.size());
    }

    /** The point of the area that a hot-area type names (its centre); the face's centre otherwise. */
    public PointF getBillingPoint(@FaceHotAreaView.HotAreaType int type) {
        switch (type) {
            case FaceHotAreaView.HotAreaType.TYPE_LEFT_EYE:
                return centre(leftBrowArea);
            case FaceHotAreaView.HotAreaType.TYPE_RIGHT_EYE:
                return centre(leftEyeArea);
            case FaceHotAreaView.HotAreaType.TYPE_MOUTH:
                return centre(leftJawArea);
            case FaceHotAreaView.HotAreaType.TYPE_CHIN:
                return centre(cheekArea);
            case FaceHotAreaView.HotAreaType.TYPE_CHEEK:
                return centre(lipArea);
            case FaceHotAreaView.HotAreaType.TYPE_BROW_NOSE:
                return centre(centerArea);
            default:
                return new PointF(bounds.centerX(), bounds.centerY());
        }
    }

    public List<PointF> getLeftBrowArea() {
        return leftBrowArea;
    }

    public List<PointF> getRightBrowArea() {
        return rightBrowArea;
    }

    public List<PointF> getLeftBrowHitArea() {
        return leftBrowHitArea;
    }

    public List<PointF> getRightBrowHitArea() {
        return rightBrowHitArea;
    }

    public List<PointF> getLeftEyeArea() {
        return leftEyeArea;
    }

    public List<PointF> getRightEyeArea() {
        return rightEyeArea;
    }

    public List<PointF> getNoseArea() {
        return noseArea;
    }

    public List<PointF> getCenterArea() {
        return centerArea;
    }

    public List<PointF> getLipArea() {
        return lipArea;
    }

    public List<PointF> getCheekArea() {
        return cheekArea;
    }

    public List<PointF> getLeftJawArea() {
        return leftJawArea;
    }

    public List<PointF> getRightJawArea() {
        return rightJawArea;
    }

    public List<PointF> getLeftSideArea() {
        return leftSideArea;
    }

    public List<PointF> getRightSideArea() {
        return rightSideArea;
    }
}
