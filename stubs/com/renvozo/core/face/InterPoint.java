// Stand-in for the native image-processing library's InterPoint (landmarks interpolated from the
// detected faces): here the face rectangles scaled to the image, and their eye and mouth areas (from
// the detector's eye and mouth points where the face has them).
package com.renvozo.core.face;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

import java.util.ArrayList;
import java.util.List;

public class InterPoint {
    /** The landmark sets the library gives; here each is points around the face's outline. */
    public enum PointType {
        TYPE_171(171);

        public final int count;

        PointType(int count) {
            this.count = count;
        }
    }

    private final List<RectF> faces = new ArrayList<>();
    private final List<float[]> points = new ArrayList<>();

    public boolean run(NativeBitmap bitmap, FaceData faceData) {
        faces.clear();
        points.clear();
        if (bitmap == null || faceData == null) {
            return false;
        }
        for (int i = 0; i < faceData.getFaceCount(); i++) {
            RectF r = new RectF(faceData.getFaceRect(i));
            float[] p = faceData.getFacePoints(i).clone();
            // normalised rectangles (all <= 1) are scaled to the image, and their points with them
            if (r.right <= 1.5f && r.bottom <= 1.5f) {
                r.set(r.left * bitmap.getWidth(), r.top * bitmap.getHeight(),
                        r.right * bitmap.getWidth(), r.bottom * bitmap.getHeight());
                for (int k = 0; k < p.length; k++) {
                    p[k] *= k % 2 == 0 ? bitmap.getWidth() : bitmap.getHeight();
                }
            }
            faces.add(r);
            points.add(p);
        }
        return !faces.isEmpty();
    }

    public List<RectF> getFaces() {
        return faces;
    }

    /**
     * A face's landmarks in image pixels: here the given number of points on the ellipse inside
     * its rectangle, clockwise from the top; null when there is no such face.
     */
    public ArrayList<PointF> getLandmarks(int index, PointType type) {
        if (index < 0 || index >= faces.size()) {
            return null;
        }
        return FaceData.outline(faces.get(index), type.count);
    }

    /**
     * Left and right eye areas of a face: the bounds of the detector's four points of each eye
     * (points 17-20 and 21-24 after the 17 of the contour), or the upper-middle band of its rectangle.
     */
    public RectF[] eyes(int index) {
        if (points.get(index).length >= 2 * 33) {
            return new RectF[]{bounds(index, 17, 4), bounds(index, 21, 4)};
        }
        RectF f = faces.get(index);
        float w = f.width(), h = f.height();
        return new RectF[]{
                new RectF(f.left + w * 0.15f, f.top + h * 0.3f, f.left + w * 0.45f, f.top + h * 0.45f),
                new RectF(f.left + w * 0.55f, f.top + h * 0.3f, f.left + w * 0.85f, f.top + h * 0.45f)};
    }

    /** The mouth area of a face: the bounds of the detector's four mouth points (29-32), or by proportion. */
    public RectF mouth(int index) {
        if (points.get(index).length >= 2 * 33) {
            return bounds(index, 29, 4);
        }
        RectF f = faces.get(index);
        float w = f.width(), h = f.height();
        return new RectF(f.left + w * 0.3f, f.top + h * 0.7f, f.left + w * 0.7f, f.top + h * 0.85f);
    }

    /** Bounds of count points of a face from the first. */
    private RectF bounds(int index, int first, int count) {
        float[] p = points.get(index);
        RectF r = new RectF(p[2 * first], p[2 * first + 1], p[2 * first], p[2 * first + 1]);
        for (int i = first + 1; i < first + count; i++) {
            r.union(p[2 * i], p[2 * i + 1]);
        }
        return r;
    }
}
