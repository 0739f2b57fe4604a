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
            RectF face = faceData.getFaceRect(0);
            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap.bitmap());
            android.graphics.Rect r = PixelOps.clip(face, keep.getWidth(), keep.getHeight());
            canvas.drawBitmap(keep, r, r, null);
        }
        return true;
    }
}
