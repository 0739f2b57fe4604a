package com.elrovio.easyeditor;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.elrovio.easyeditor.entity.FaceData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the faces of the easy editor's picture and maps them to the view: picture pixels to the
 * fitted view rectangle (display matrix), then through the user's zoom and pan (gesture matrix).
 * Finds the face under a tap and the zoom that frames a face.
 */
public class FaceController {

    /** A face is framed so that it fills this share of the view width. */
    private static final float FACE_VIEW_SHARE = 0.6f;

    public interface OnFaceReadyListener {
        void onFaceReady();
    }

    public interface OnFaceSelectListener {
        /** action -1 is the whole face, otherwise the part type; point is in view pixels. */
        boolean onFaceSelect(int id, int action, float[] point, int outerAction);
    }

    private final List<FaceData> faces = new ArrayList<>();
    private final Matrix imageMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final Matrix gestureMatrix = new Matrix();
    private int imageWidth;
    private int imageHeight;
    private int viewWidth;
    private int viewHeight;
    private float[] touchPoint;
    private boolean faceReadyPending;
    private OnFaceReadyListener onFaceReadyListener;
    private OnFaceSelectListener onFaceSelectListener;

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        updateDisplayMatrix();
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateDisplayMatrix();
        notifyFaceReady();
    }

    private void updateDisplayMatrix() {
        displayMatrix.reset();
        if (imageWidth == 0 || imageHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        displayMatrix.setRectToRect(new RectF(0, 0, imageWidth, imageHeight),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
    }

    /** The gesture's GL matrix (scale [0], [5]; translation [12], [13] in -1..1 units) in view pixels. */
    public void setMatrix(float[] values) {
        gestureMatrix.reset();
        gestureMatrix.postScale(values[0], values[5], viewWidth / 2f, viewHeight / 2f);
        gestureMatrix.postTranslate(values[12] * viewWidth / 2f, -values[13] * viewHeight / 2f);
    }

    /** The matrix shown while a gesture is still running. */
    public void setPreviewMatrix(float[] values) {
        setMatrix(values);
    }

    public void setFaceData(EasyEditorViewModel.FaceResult faceResult) {
        faces.clear();
        faces.addAll(faceResult.getFaces());
        faceReadyPending = true;
        notifyFaceReady();
    }

    /** The faces are told ready once the view's size is known too, so that a face can be framed. */
    private synchronized void notifyFaceReady() {
        if (faceReadyPending && viewWidth > 0 && onFaceReadyListener != null) {
            faceReadyPending = false;
            onFaceReadyListener.onFaceReady();
        }
    }

    public void setFaceInfoList(List<FaceData> faceInfos) {
        if (faceInfos != null && faceInfos != faces) {
            faces.clear();
            faces.addAll(faceInfos);
        }
    }

    /** A face effect changed: the face it was made on becomes the touched one. */
    public void applyEffect(EasyEditorViewModel.EditEvent editEvent) {
        if (editEvent != null && editEvent.getBeautyEffect() != null) {
            touchPoint = null;
        }
    }

    public List<FaceData> getFaces() {
        return faces;
    }

    public int getFaceCount() {
        return faces.size();
    }

    /** Wraps an index into the faces (0 when there is none). */
    public int normalizeFaceIndex(int index) {
        if (faces.isEmpty()) {
            return 0;
        }
        return ((index % faces.size()) + faces.size()) % faces.size();
    }

    public boolean isFaceVisible(int index) {
        if (index < 0 || index >= faces.size()) {
            return false;
        }
        RectF rect = new RectF(faces.get(index).getFaceRect());
        displayMatrix.mapRect(rect);
        gestureMatrix.mapRect(rect);
        return RectF.intersects(rect, new RectF(0, 0, viewWidth, viewHeight));
    }

    /** The zoom (view pixels) that centres the face and makes it FACE_VIEW_SHARE of the view width; null without it. */
    public Matrix getFaceMatrix(int index) {
        if (index < 0 || index >= faces.size() || viewWidth == 0) {
            return null;
        }
        RectF rect = new RectF(faces.get(index).getFaceRect());
        displayMatrix.mapRect(rect);
        if (rect.width() <= 0) {
            return null;
        }
        float scale = Math.max(1f, viewWidth * FACE_VIEW_SHARE / rect.width());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f);
        float[] center = {rect.centerX(), rect.centerY()};
        matrix.mapPoints(center);
        matrix.postTranslate(viewWidth / 2f - center[0], viewHeight / 2f - center[1]);
        return matrix;
    }

    public void setTouchPoint(float[] point) {
        touchPoint = point;
    }

    /** Selects the face (or its part) under a tap in view pixels. */
    public void onTap(float[] coordinates) {
        if (onFaceSelectListener == null || coordinates == null) {
            return;
        }
        Matrix toImage = new Matrix(displayMatrix);
        toImage.postConcat(gestureMatrix);
        Matrix inverse = new Matrix();
        if (!toImage.invert(inverse)) {
            return;
        }
        float[] imagePoint = coordinates.clone();
        inverse.mapPoints(imagePoint);
        for (int i = 0; i < faces.size(); i++) {
            FaceData face = faces.get(i);
            if (!face.getFaceRect().contains(imagePoint[0], imagePoint[1])) {
                continue;
            }
            int part = nearestPart(face, imagePoint);
            onFaceSelectListener.onFaceSelect(i, part, coordinates, part);
            return;
        }
    }

    private int nearestPart(FaceData face, float[] imagePoint) {
        SparseArray<PointF> points = face.getPoints();
        float radius = face.getFaceRect().width() / 6f;
        double best = radius;
        int nearest = -1;
        for (int i = 0; i < points.size(); i++) {
            PointF point = points.valueAt(i);
            double distance = Math.hypot(point.x - imagePoint[0], point.y - imagePoint[1]);
            if (distance < best) {
                best = distance;
                nearest = points.keyAt(i);
            }
        }
        return nearest;
    }

    public void setOnFaceReadyListener(OnFaceReadyListener listener) {
        onFaceReadyListener = listener;
    }

    public void setOnFaceSelectListener(OnFaceSelectListener listener) {
        onFaceSelectListener = listener;
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    public Matrix getDisplayMatrix() {
        return displayMatrix;
    }

    public Matrix getGestureMatrix() {
        return gestureMatrix;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
