// Stand-in for the native face detector (a JNI library that cannot be had): it takes the largest
// skin-coloured region of the image as the one face, its bounding box down to where the region
// narrows into the neck as the face rectangle, and places the landmark points (contour, eyes, nose,
// mouth) in that rectangle by a face's usual proportions. An image without such a region has no face.
package com.renvozo.face.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.bean.MTModels;

import java.util.ArrayList;

public class MTFaceDetector {
    public enum MTFaceDetectMode {MTFACE_MODE_IMAGE_FD_FA, MTFACE_MODE_VIDEO_FD_FA_FAST}

    /** The image is searched at most this many cells on its long side. */
    private static final int GRID = 160;

    private MTModels models;
    private int faceLimit;
    private MTFaceDetectMode detectMode;
    private float scoreThreshold;

    public MTFaceDetector(Context context) {
    }

    public void loadModels(MTModels models) {
        this.models = models;
    }

    public void setFaceLimit(int faceLimit) {
        this.faceLimit = faceLimit;
    }

    public void setDetectMode(MTFaceDetectMode detectMode) {
        this.detectMode = detectMode;
    }

    public void setScoreThreshold(float scoreThreshold) {
        this.scoreThreshold = scoreThreshold;
    }

    public ArrayList<MTFaceFeature> detect(MTImage image, ArrayList<MTFaceFeature> previous) {
        ArrayList<MTFaceFeature> faces = new ArrayList<>();
        Bitmap bitmap = image == null ? null : image.getBitmap();
        if (bitmap == null || bitmap.isRecycled() || faceLimit <= 0) {
            return faces;
        }
        float step = Math.max(1f, Math.max(bitmap.getWidth(), bitmap.getHeight()) / (float) GRID);
        int gw = Math.max(1, Math.round(bitmap.getWidth() / step));
        int gh = Math.max(1, Math.round(bitmap.getHeight() / step));
        Bitmap grid = Bitmap.createScaledBitmap(bitmap, gw, gh, false);
        int[] pixels = new int[gw * gh];
        grid.getPixels(pixels, 0, gw, 0, 0, gw, gh);
        int[] box = largestSkinRegion(pixels, gw, gh);
        if (box == null) {
            return faces;
        }
        float sx = image.getWidth() / (float) gw;
        float sy = image.getHeight() / (float) gh;
        MTFaceFeature face = new MTFaceFeature();
        face.faceBounds.set(box[0] * sx, box[1] * sy, (box[2] + 1) * sx, (box[3] + 1) * sy);
        face.facePoints = landmarks(face.faceBounds.left, face.faceBounds.top,
                face.faceBounds.width(), face.faceBounds.height());
        faces.add(face);
        return faces;
    }

    /** The common YCbCr skin range (Cb 77..127, Cr 133..173), not too dark. */
    public static boolean isSkin(int color) {
        int r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
        double y = 0.299 * r + 0.587 * g + 0.114 * b;
        double cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b;
        double cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b;
        return y > 60 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    /**
     * Bounds {left, top, right, bottom} (in cells) of the largest 4-connected skin region down to
     * its neck (the first row below its widest one that is as narrow as the region gets below it),
     * or null when it is too small (under 1/200 of the image) or too long or flat to be a face.
     */
    private static int[] largestSkinRegion(int[] pixels, int w, int h) {
        int[] label = new int[w * h];
        int[] queue = new int[w * h];
        int[] best = null;
        int bestSize = 0, bestLabel = 0, region = 0;
        for (int start = 0; start < pixels.length; start++) {
            if (label[start] != 0 || !isSkin(pixels[start])) {
                continue;
            }
            int head = 0, tail = 0, size = 0;
            int[] box = {w, h, -1, -1};
            queue[tail++] = start;
            label[start] = ++region;
            while (head < tail) {
                int p = queue[head++];
                int x = p % w, y = p / w;
                size++;
                box[0] = Math.min(box[0], x);
                box[1] = Math.min(box[1], y);
                box[2] = Math.max(box[2], x);
                box[3] = Math.max(box[3], y);
                int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int n : next) {
                    if (n >= 0 && label[n] == 0 && isSkin(pixels[n])) {
                        label[n] = region;
                        queue[tail++] = n;
                    }
                }
            }
            if (size > bestSize) {
                bestSize = size;
                bestLabel = region;
                best = box;
            }
        }
        if (best == null || bestSize * 200 < w * h || bestSize < 20) {
            return null;
        }
        int rows = best[3] - best[1] + 1, widest = 0;
        int[] left = new int[rows], right = new int[rows];
        for (int r = 0; r < rows; r++) {
            left[r] = w;
            right[r] = -1;
            for (int x = best[0]; x <= best[2]; x++) {
                if (label[(best[1] + r) * w + x] == bestLabel) {
                    left[r] = Math.min(left[r], x);
                    right[r] = Math.max(right[r], x);
                }
            }
            if (right[r] - left[r] > right[widest] - left[widest]) {
                widest = r;
            }
        }
        int narrowest = widest;
        for (int r = widest; r < rows; r++) {
            if (right[r] - left[r] < right[narrowest] - left[narrowest]) {
                narrowest = r;
            }
        }
        int neck = widest;
        while (right[neck] - left[neck] > (right[narrowest] - left[narrowest]) * 1.15f + 1) {
            neck++;
        }
        best[0] = w;
        best[2] = -1;
        for (int r = 0; r <= neck; r++) {
            best[0] = Math.min(best[0], left[r]);
            best[2] = Math.max(best[2], right[r]);
        }
        best[3] = best[1] + neck;
        float ratio = (best[3] - best[1] + 1) / (float) (best[2] - best[0] + 1);
        return ratio < 0.5f || ratio > 2.5f ? null : best;
    }

    /**
     * 33 points in the face rectangle: 17 on the contour (left temple, chin, right temple), four
     * around each eye (outer/inner corner, top, bottom), four of the nose (bridge, tip, nostrils)
     * and four of the mouth (corners, top, bottom).
     */
    private static PointF[] landmarks(float left, float top, float width, float height) {
        float[][] ratios = {
                {0.21f, 0.41f}, {0.30f, 0.37f}, {0.40f, 0.41f}, {0.30f, 0.45f},
                {0.79f, 0.41f}, {0.70f, 0.37f}, {0.60f, 0.41f}, {0.70f, 0.45f},
                {0.50f, 0.45f}, {0.50f, 0.66f}, {0.44f, 0.68f}, {0.56f, 0.68f},
                {0.33f, 0.82f}, {0.50f, 0.77f}, {0.67f, 0.82f}, {0.50f, 0.88f}};
        PointF[] points = new PointF[17 + ratios.length];
        for (int i = 0; i < 17; i++) {
            double angle = Math.PI * i / 16;
            points[i] = new PointF(left + width * (float) (0.5 - 0.48 * Math.cos(angle)),
                    top + height * (float) (0.40 + 0.58 * Math.sin(angle)));
        }
        for (int i = 0; i < ratios.length; i++) {
            points[17 + i] = new PointF(left + width * ratios[i][0], top + height * ratios[i][1]);
        }
        return points;
    }
}
