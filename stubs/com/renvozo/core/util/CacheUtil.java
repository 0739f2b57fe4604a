// Stand-in for the native image-processing library's cache (images and face data kept in files):
// images as PNG files, face data as a small binary file.
package com.renvozo.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheUtil {
    public static boolean image2cache(NativeBitmap bitmap, String path) {
        if (bitmap == null || bitmap.bitmap() == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static NativeBitmap cache2image(String path) {
        NativeBitmap bitmap = NativeBitmap.createBitmap();
        return cache2image(path, bitmap) ? bitmap : null;
    }

    /** Loads the cached image into bitmap; false when there is none. */
    public static boolean cache2image(String path, NativeBitmap bitmap) {
        if (path == null || bitmap == null || !new File(path).isFile()) {
            return false;
        }
        Bitmap image;
        try (FileInputStream in = new FileInputStream(path)) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return false;
        }
        if (image == null) {
            return false;
        }
        bitmap.setImage(image);
        return true;
    }

    public static boolean faceData2Cache(FaceData faceData, String path) {
        if (faceData == null || path == null) {
            return false;
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            out.writeInt(faceData.getDetectWidth());
            out.writeInt(faceData.getDetectHeight());
            out.writeInt(faceData.getFaceCount());
            for (int i = 0; i < faceData.getFaceCount(); i++) {
                RectF r = faceData.getFaceRect(i);
                out.writeFloat(r.left);
                out.writeFloat(r.top);
                out.writeFloat(r.width());
                out.writeFloat(r.height());
                float[] points = faceData.getFacePoints(i);
                out.writeInt(points.length);
                for (float p : points) {
                    out.writeFloat(p);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static FaceData cache2FaceData(String path) {
        FaceData faceData = new FaceData();
        if (path == null || !new File(path).isFile()) {
            return faceData;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            int w = in.readInt(), h = in.readInt(), n = in.readInt();
            faceData.setDetectWidth(w);
            faceData.setDetectHeight(h);
            for (int i = 0; i < n; i++) {
                float l = in.readFloat(), t = in.readFloat(), fw = in.readFloat(), fh = in.readFloat();
                float[] points = new float[in.readInt()];
                for (int j = 0; j < points.length; j++) {
                    points[j] = in.readFloat();
                }
                faceData.addMTFaceFeatureToFaceData(faceData.nativeInstance(), w, h, i, l, t, fw, fh, points, 0, 0, 0, 0, 0, 0);
            }
        } catch (IOException e) {
            faceData.clear();
        }
        return faceData;
    }
}
