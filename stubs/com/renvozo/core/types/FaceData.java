// Stand-in for the native image-processing library's FaceData (a JNI-held list of detected faces):
// here a plain Java list of face rectangles, landmark points, roll angles and genders.
package com.renvozo.core.types;

import android.graphics.PointF;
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
    private final ArrayList<Float> rolls = new ArrayList<>();
    private final ArrayList<Integer> genders = new ArrayList<>();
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
        rolls.add(roll);
        genders.add(gender);
    }

    public MTGender getGender(int index) {
        int id = index < genders.size() ? genders.get(index) : 0;
        for (MTGender gender : MTGender.values()) {
            if (gender.id == id) {
                return gender;
            }
        }
        return MTGender.UNDEFINE_GENDER;
    }

    /** How far the face is turned in the picture's plane, in degrees. */
    public float getRollAngle(int index) {
        return index >= 0 && index < rolls.size() ? rolls.get(index) : 0f;
    }

    /**
     * A face's landmarks as ratios of the picture's size (the set does not change them here):
     * 171 points on the ellipse inside its rectangle.
     */
    public ArrayList<PointF> getFaceLandmarkRatio(int index, int type) {
        RectF r = new RectF(faceRects.get(index));
        if ((r.right > 1.5f || r.bottom > 1.5f) && detectWidth > 0 && detectHeight > 0) {
            r.set(r.left / detectWidth, r.top / detectHeight, r.right / detectWidth, r.bottom / detectHeight);
        }
        return outline(r, 171);
    }

    /** count points on the ellipse inside rect, clockwise from the top. */
    public static ArrayList<PointF> outline(RectF rect, int count) {
        ArrayList<PointF> points = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            double angle = 2 * Math.PI * i / count;
            points.add(new PointF((float) (rect.centerX() + Math.sin(angle) * rect.width() / 2),
                    (float) (rect.centerY() - Math.cos(angle) * rect.height() / 2)));
        }
        return points;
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
        rolls.clear();
        genders.clear();
    }

    public void copyTo(FaceData other) {
        other.clear();
        other.detectWidth = detectWidth;
        other.detectHeight = detectHeight;
        for (int i = 0; i < faceRects.size(); i++) {
            other.faceRects.add(new RectF(faceRects.get(i)));
            other.facePoints.add(facePoints.get(i).clone());
            other.rolls.add(getRollAngle(i));
            other.genders.add(getGender(i).id);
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
