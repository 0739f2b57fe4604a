// Stand-in for the native image-processing library's FaceData (a JNI-held list of detected faces):
// here a plain Java list of face rectangles and landmark points.
package com.renvozo.core.types;

import android.graphics.RectF;

import java.util.ArrayList;

public class FaceData {
    public enum MTGender {
        UNDEFINE_GENDER(0), MALE(1), FEMALE(2);
        public final int id;

        MTGender(int id) {
            this.id = id;
        }
    }

    public enum MTRace {
        UNDEFINE_SKIN_RACE(0), BLACK_SKIN_RACE(1), YELLOW_SKIN_RACE(2), WHITE_SKIN_RACE(3);
        public final int id;

        MTRace(int id) {
            this.id = id;
        }
    }

    private final ArrayList<RectF> faceRects = new ArrayList<>();
    private final ArrayList<float[]> facePoints = new ArrayList<>();
    private int detectWidth;
    private int detectHeight;

    public long nativeInstance() {
        return System.identityHashCode(this);
    }

    public void addMTFaceFeatureToFaceData(long instance, int detectWidth, int detectHeight, int faceId,
                                           float left, float top, float width, float height, float[] points,
                                           float roll, float yaw, float pitch, int gender, int age, int race) {
        this.detectWidth = detectWidth;
        this.detectHeight = detectHeight;
        faceRects.add(new RectF(left, top, left + width, top + height));
        facePoints.add(points == null ? new float[0] : points.clone());
    }

    public int getFaceCount() {
        return faceRects.size();
    }

    public int getFaceCounts() {
        return getFaceCount();
    }

    public RectF getFaceRect(int index) {
        return faceRects.get(index);
    }

    public ArrayList<RectF> getFaceRects() {
        return faceRects;
    }

    public float[] getFacePoints(int index) {
        return facePoints.get(index);
    }

    public void clear() {
        faceRects.clear();
        facePoints.clear();
    }

    public void copyTo(FaceData other) {
        other.clear();
        other.detectWidth = detectWidth;
        other.detectHeight = detectHeight;
        for (int i = 0; i < faceRects.size(); i++) {
            other.faceRects.add(new RectF(faceRects.get(i)));
            other.facePoints.add(facePoints.get(i).clone());
        }
    }

    public int getDetectWidth() {
        return detectWidth;
    }

    public int getDetectHeight() {
        return detectHeight;
    }

    public void setDetectWidth(int detectWidth) {
        this.detectWidth = detectWidth;
    }

    public void setDetectHeight(int detectHeight) {
        this.detectHeight = detectHeight;
    }
}
