// Stand-in for the native image-processing library (focus blur): blurs the image
// outside the first face.
package com.renvozo.core.processor;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class BlurProcessor {
    public static boolean filmFocus(NativeBitmap bitmap, FaceData faceData, int type) {
        if (bitmap == null || bitmap.bitmap() == null) {
            return false;
        }
        Bitmap keep = bitmap.getImage();
        PixelOps.smooth(bitmap, null, 1f, 4);
        if (faceData != null && faceData.getFaceCount() > 0) {
            // the face box is kept as fractions of the picture, or in pixels of the picture it was
            // found in: scaled to this bitmap, as FaceData.getFaceLandmarkRatio reads it
            RectF face = new RectF(faceData.getFaceRect(0));
            if ((face.right > 1.5f || face.bottom > 1.5f) && faceData.getDetectWidth() > 0 && faceData.getDetectHeight() > 0) {
                face.set(face.left / faceData.getDetectWidth(), face.top / faceData.getDetectHeight(),
                        face.right / faceData.getDetectWidth(), face.bottom / faceData.getDetectHeight());
            }
            face.set(face.left * keep.getWidth(), face.top * keep.getHeight(),
                    face.right * keep.getWidth(), face.bottom * keep.getHeight());
            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap.bitmap());
            android.graphics.Rect r = PixelOps.clip(face, keep.getWidth(), keep.getHeight());
            canvas.drawBitmap(keep, r, r, null);
        }
        return true;
    }
}
