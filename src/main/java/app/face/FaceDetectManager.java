/*
 * Runs face detection on Android Bitmaps or NativeBitmaps through the single detector kept by
 * FaceDetectorHolder. Each method checks that the image exists and is not recycled, wraps its
 * pixels in an MTImage and runs detect. It then converts the features into a FaceData sized to the
 * image, except detectMTFaceData, which keeps them raw with the image. The manager is a lazily
 * created singleton, so all callers share that detector. Invalid input gives null from most
 * methods, but an empty result from detectNativeFacesFromPixels and detectMTFaceData.
 */
package app.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.ext.MTFaceData;

import app.util.FaceDataUtils;

import java.util.ArrayList;

public class FaceDetectManager {
    // 这个管理类只做脸部检测，不做其他处理。

    private static volatile FaceDetectManager instance;

    /**
     * Double-checked locking on the volatile field builds the instance once, even when several
     * threads make the first call at the same time.
     */
    public static FaceDetectManager getInstance() {
        if (instance == null) {
            synchronized (FaceDetectManager.class) {
                if (instance == null) {
                    instance = new FaceDetectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fetching the holder here loads the detector model if nothing has loaded it yet, so the first
     * getInstance call bears that cost.
     */
    private FaceDetectorHolder detectorHolder = null;

    private FaceDetectManager() {
        detectorHolder = FaceDetectorHolder.getInstance();
    }


    /**
     * Returns null for a null or recycled bitmap. Otherwise it returns a FaceData filled from the
     * faces the shared detector finds, up to the holder's limit of five.
     */
    public FaceData detectFaces(final Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            MTImage mtImage = MTImage.createImageFromBitmap(bitmap);
            ArrayList<MTFaceFeature> mtFaceFeatures = detectorHolder.getDetector().detect(mtImage, null);
            FaceData faceData = new FaceData();
            FaceDataUtils.convertFaceFeatures(mtFaceFeatures, faceData, mtImage.getWidth(), mtImage.getHeight(), true);
            return faceData;
        }
        return null;
    }

    public FaceData detectFacesInRects(Bitmap bitmap, ArrayList<Rect> rects) {
        if (bitmap != null && !bitmap.isRecycled()) {
            MTImage mtImage = MTImage.createImageFromBitmap(bitmap);
            ArrayList<MTFaceFeature> mtFaceFeatures = detectorHolder.getDetector().detect(mtImage, null);
            FaceData faceData = new FaceData();
            FaceDataUtils.convertFaceFeatures(mtFaceFeatures, faceData, mtImage.getWidth(), mtImage.getHeight(), true);
            return faceData;
        }
        return null;
    }

    public FaceData detectNativeFaces(NativeBitmap nativeBitmap) {
        if (nativeBitmap != null && !nativeBitmap.isRecycled()) {
            // The native pixels are read as packed RGBA, so each row spans width * 4 bytes; a
            // 1080-pixel-wide image has a 4320-byte stride. This variant uses nativeInstance() as
            // the pixel pointer.
            MTImage mtImage = MTImage.createImageFromFormatBytePointer(nativeBitmap.getWidth(), nativeBitmap.getHeight(), nativeBitmap.nativeInstance(), MTImage.PixelFormat.RGBA, 0, nativeBitmap.getWidth() * 4);
            ArrayList<MTFaceFeature> mtFaceFeatures = detectorHolder.getDetector().detect(mtImage, null);
            FaceData faceData = new FaceData();
            FaceDataUtils.convertFaceFeatures(mtFaceFeatures, faceData, mtImage.getWidth(), mtImage.getHeight(), true);
            return faceData;
        }
        return null;
    }

    public FaceData detectNativeFacesInRects(NativeBitmap nativeBitmap, ArrayList<Rect> rects) {
        if (nativeBitmap != null && !nativeBitmap.isRecycled()) {
            MTImage mtImage = MTImage.createImageFromFormatBytePointer(nativeBitmap.getWidth(), nativeBitmap.getHeight(), nativeBitmap.nativeInstance(), MTImage.PixelFormat.RGBA, 0, nativeBitmap.getWidth() * 4);
            ArrayList<MTFaceFeature> mtFaceFeatures = detectorHolder.getDetector().detect(mtImage, null);
            FaceData faceData = new FaceData();
            FaceDataUtils.convertFaceFeatures(mtFaceFeatures, faceData, mtImage.getWidth(), mtImage.getHeight(), true);
            return faceData;
        }
        return null;
    }

    public FaceData detectNativeFacesWithPoints(NativeBitmap nativeBitmap, ArrayList<PointF> leftEyes,
                    ArrayList<PointF> rightEyes, ArrayList<PointF> mouths) {
        if (nativeBitmap != null && !nativeBitmap.isRecycled()) {
            MTImage mtImage = MTImage.createImageFromFormatBytePointer(nativeBitmap.getWidth(), nativeBitmap.getHeight(), nativeBitmap.nativeInstance(), MTImage.PixelFormat.RGBA, 0, nativeBitmap.getWidth() * 4);
            ArrayList<MTFaceFeature> mtFaceFeatures = detectorHolder.getDetector().detect(mtImage, null);
            FaceData faceData = new FaceData();
            FaceDataUtils.convertFaceFeatures(mtFaceFeatures, faceData, mtImage.getWidth(), mtImage.getHeight(), true);
            return faceData;
        }
        return null;
    }

    public FaceData detectNativeFacesFromPixels(NativeBitmap nativeBitmap) {
        if (nativeBitmap != null && !nativeBitmap.isRecycled()) {
            // Works like detectNativeFaces, except the pointer comes from getPixelsPointer().
            // Invalid input yields an empty FaceData, so callers need no null check.
            MTImage mtImage = MTImage.createImageFromFormatBytePointer(nativeBitmap.getWidth(), nativeBitmap.getHeight(), nativeBitmap.getPixelsPointer(), MTImage.PixelFormat.RGBA, 0, nativeBitmap.getWidth() * 4);
            ArrayList<MTFaceFeature> mtFaceFeatures = detectorHolder.getDetector().detect(mtImage, null);
            FaceData faceData = new FaceData();
            FaceDataUtils.convertFaceFeatures(mtFaceFeatures, faceData, mtImage.getWidth(), mtImage.getHeight(), true);
            return faceData;
        }
        return new FaceData();
    }

    public MTFaceData detectMTFaceData(final NativeBitmap nativeBitmap){
        if (nativeBitmap != null && !nativeBitmap.isRecycled()) {
            MTImage mtImage = MTImage.createImageFromFormatBytePointer(nativeBitmap.getWidth(), nativeBitmap.getHeight(), nativeBitmap.getPixelsPointer(), MTImage.PixelFormat.RGBA, 1, nativeBitmap.getWidth() * 4);
            ArrayList<MTFaceFeature> mtFaceFeatures = detectorHolder.getDetector().detect(mtImage, null);
            MTFaceData result = new MTFaceData(mtImage,mtFaceFeatures);
            result.setDetectWidth(nativeBitmap.getWidth());
            result.setDetectHeight(nativeBitmap.getHeight());
            return result;
        }
        // Missing or recycled input gives an empty MTFaceData rather than null.
        return new MTFaceData();
    }

}
