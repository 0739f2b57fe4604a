package com.elrovio.easyeditor.entity;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

/**
 * One face found on the easy editor's picture: its bounds and its tappable points by part type,
 * in picture pixels.
 */
public class FaceData {

    private final RectF faceRect;
    private final SparseArray<PointF> points = new SparseArray<>();

    public FaceData(RectF faceRect) {
        this.faceRect = faceRect;
    }

    public RectF getFaceRect() {
        return faceRect;
    }

    public SparseArray<PointF> getPoints() {
        return points;
    }
}
