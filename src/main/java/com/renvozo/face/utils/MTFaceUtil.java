/*
 * Transforms face landmark points, face bounds and whole face feature lists between image
 * coordinate systems. The mirror, rotate and resize operations on feature lists are thin wrappers
 * that check their arguments and then hand the work to native code. The EXIF helpers are plain
 * Java. The point version maps one coordinate, the rectangle version maps two opposite corners
 * through it and reorders them into a normalized rectangle, and rotateFaceDataByExifOrientation
 * applies both to a feature in place.
 */
package com.renvozo.face.utils;

import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.support.annotation.Keep;
import android.util.SizeF;

import com.renvozo.face.bean.MTFaceFeature;

import java.util.ArrayList;

@Keep
public class MTFaceUtil {
    private static final String TAG = "MTFaceUtil";

    /**
     * Result codes returned by the wrappers below, in int and boolean forms.
     */
    public static final int RESULT_INT_SUCCESS = 1;
    public static final int RESULT_INT_FAIL = 0;
    public static final boolean RESULT_BOOLEAN_SUCCESS = true;
    public static final boolean RESULT_BOOLEAN_FAIL = false;

    /**
     * Native implementations; the public wrappers check arguments before calling them and do not
     * use their int result.
     */
    static native int nativeMirrorFacePoints2D(PointF[] sourcePoints, PointF[] outPoints);

    static native int nativeRotateFaceFeature(ArrayList<MTFaceFeature> sourceFeatures, ArrayList<MTFaceFeature> outFeatures, int orientation, int origWidth, int origHeight, int rotateFlags);

    static native int nativeResizeFaceFeature(ArrayList<MTFaceFeature> sourceFeatures, ArrayList<MTFaceFeature> dstFeatures, SizeF origSize, SizeF destSize);

    /**
     * 左右镜像人脸关键点坐标
     */
    public static int mirrorFacePoints2D(PointF[] sourcePoints, PointF[] outPoints) {
        // Both arrays must be non-empty and the same length, so each source point has a matching
        // output slot.
        if (sourcePoints == null || sourcePoints.length <= 0 || outPoints == null || outPoints.length <= 0 || sourcePoints.length != outPoints.length) {
            return RESULT_INT_FAIL;
        } else {
            nativeMirrorFacePoints2D(sourcePoints, outPoints);
            return RESULT_INT_SUCCESS;
        }
    }

    /**
     * 旋转人脸数据
     *
     * @param sourceFeatures 原始人脸数据
     * @param outFeatures    处理人脸数据
     * @param orientation    旋转方向
     * @param origWidth      原始宽度
     * @param origHeight     原始高度
     * @param flipMode       镜像方式
     * @return 是否成功
     */
    public static boolean rotateFaceFeature(ArrayList<MTFaceFeature> sourceFeatures, ArrayList<MTFaceFeature> outFeatures, int orientation, int origWidth, int origHeight, int flipMode) {
        // Only null is rejected for outFeatures, so an empty output list is accepted here, unlike
        // in resizeFaceFeature.
        if (sourceFeatures == null || sourceFeatures.isEmpty()) {
            return RESULT_BOOLEAN_FAIL;
        } else if (outFeatures == null) {
            return RESULT_BOOLEAN_FAIL;
        } else {
            nativeRotateFaceFeature(sourceFeatures, outFeatures, orientation, origWidth, origHeight, flipMode);
            return RESULT_BOOLEAN_SUCCESS;
        }
    }

    /**
     * 缩放人脸数据
     *
     * @param sourceFeatures 输入人脸数组
     * @param dstFeatures    输出人脸数组
     * @param origSize       原始尺寸
     * @param destSize       目标尺寸
     * @return 是否成功
     */
    public static boolean resizeFaceFeature(ArrayList<MTFaceFeature> sourceFeatures, ArrayList<MTFaceFeature> dstFeatures, SizeF origSize, SizeF destSize) {
        // The destination list must already hold one entry per source feature; an empty or shorter
        // list fails here.
        if (sourceFeatures == null || sourceFeatures.isEmpty() || dstFeatures == null || dstFeatures.isEmpty() || sourceFeatures.size() != dstFeatures.size()) {
            return RESULT_BOOLEAN_FAIL;
        } else if (origSize == null || destSize == null) {
            return RESULT_BOOLEAN_FAIL;
        } else {
            nativeResizeFaceFeature(sourceFeatures, dstFeatures, origSize, destSize);
            return RESULT_BOOLEAN_SUCCESS;
        }
    }

    /**
     * 根据图像的exif角度，旋转一个点
     *
     * @param srcPoint    旋转前的点
     * @param origWidth   图片的原始宽
     * @param origHeight  图片的原始高
     * @param exifOrient  exif角度，{@see ExifInterface}
     * @return 旋转后的点
     */
    public static PointF rotateFAPointByExifOrientation(PointF srcPoint, int origWidth, int origHeight, int exifOrient) {
        // The result is always a new PointF; orientation values not listed fall through the switch
        // and return this unchanged copy.
        PointF rotatedPoint = new PointF(srcPoint.x, srcPoint.y);

        switch (exifOrient) {
            case ExifInterface.ORIENTATION_UNDEFINED:
            case ExifInterface.ORIENTATION_NORMAL:
                return rotatedPoint;
            case ExifInterface.ORIENTATION_ROTATE_90:
                // For a 90 degree turn the output x runs across the old height: with origWidth 100
                // and origHeight 200, point (10, 30) becomes (170, 10).
                rotatedPoint.x = origHeight - srcPoint.y;
                rotatedPoint.y = srcPoint.x;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedPoint.x = origWidth - srcPoint.x;
                rotatedPoint.y = origHeight - srcPoint.y;

                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedPoint.x = srcPoint.y;
                // In a 100 by 200 image, point (10, 30) becomes (30, 90).
                rotatedPoint.y = origWidth - srcPoint.x;

                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                rotatedPoint.x = origWidth - srcPoint.x;

                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                rotatedPoint.y = origHeight - srcPoint.y;
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose swaps the axes with no offset: (10, 30) becomes (30, 10).
                rotatedPoint.x = srcPoint.y;
                rotatedPoint.y = srcPoint.x;
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                // Transverse swaps and offsets both axes: in a 100 by 200 image, (10, 30) becomes
                // (170, 90).
                rotatedPoint.x = origHeight - srcPoint.y;
                rotatedPoint.y = origWidth - srcPoint.x;
                break;
        }

        return rotatedPoint;
    }

    /**
     * 根据图像的exif角度，旋转一个矩形
     *
     * @param srcRect     旋转前的矩形
     * @param origWidth   图片的原始宽
     * @param origHeight  图片的原始高
     * @param exifOrient  exif角度，{@see ExifInterface}
     * @return 旋转后的矩形，角度无法识别时为null
     */
    public static RectF rotateFDRectByExifOrientation(RectF srcRect, int origWidth, int origHeight, int exifOrient) {
        // Both corners go through the same point mapping, so the rectangle stays consistent with
        // rotated landmarks.
        PointF leftTopPt = new PointF(srcRect.left, srcRect.top);
        PointF rightBottomPt = new PointF(srcRect.right, srcRect.bottom);
        PointF rotatedPt1 = rotateFAPointByExifOrientation(leftTopPt, origWidth, origHeight, exifOrient);
        PointF rotatedPt2 = rotateFAPointByExifOrientation(rightBottomPt, origWidth, origHeight, exifOrient);

        // Stays null for unlisted values, unlike the point version.
        // UNDEFINED and NORMAL return srcRect itself, not a copy.
        RectF rotatedRect = null;

        switch (exifOrient) {
            case ExifInterface.ORIENTATION_UNDEFINED:
            case ExifInterface.ORIENTATION_NORMAL:
                rotatedRect = srcRect;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                // After mapping, the corners can be swapped, so each case picks coordinates that
                // keep left below right and top below bottom. For example, rect (10, 30, 50, 60)
                // in a 100 by 200 image maps its corners to (170, 10) and (140, 50), giving (140,
                // 10, 170, 50).
                rotatedRect = new RectF(rotatedPt2.x, rotatedPt1.y, rotatedPt1.x, rotatedPt2.y);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                // Both axes flip, so the mapped right-bottom corner becomes the new left-top: (10,
                // 30, 50, 60) gives (50, 140, 90, 170).
                rotatedRect = new RectF(rotatedPt2.x, rotatedPt2.y, rotatedPt1.x, rotatedPt1.y);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedRect = new RectF(rotatedPt1.x, rotatedPt2.y, rotatedPt2.x, rotatedPt1.y);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                rotatedRect = new RectF(rotatedPt2.x, rotatedPt1.y, rotatedPt1.x, rotatedPt2.y);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                rotatedRect = new RectF(rotatedPt1.x, rotatedPt2.y, rotatedPt2.x, rotatedPt1.y);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                rotatedRect = new RectF(rotatedPt1.x, rotatedPt1.y, rotatedPt2.x, rotatedPt2.y);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                rotatedRect = new RectF(rotatedPt2.x, rotatedPt2.y, rotatedPt1.x, rotatedPt1.y);
                break;
        }

        return rotatedRect;
    }

    /**
     * 根据图像的exif角度，旋转FD结果
     *
     * @param detectData  FD结果数据
     * @param origWidth   图片的原始宽
     * @param origHeight  图片的原始高
     * @param exifOrient  exif角度，{@see ExifInterface}
     */
    public static void rotateFaceDataByExifOrientation(MTFaceFeature detectData, int origWidth, int origHeight, int exifOrient) {
        //旋转点
        int fpCount = detectData.facePoints.length;
        // Replaces each point in place. faceBounds becomes null for unknown
        // orientations. facePoints and faceBounds must be non-null.
        for (int i = 0; i < fpCount; i++) {
            // Every point uses the original width and height, because the mapping expects
            // coordinates in the unrotated image.
            detectData.facePoints[i] = rotateFAPointByExifOrientation(detectData.facePoints[i], origWidth, origHeight, exifOrient);
        }
        //旋转矩形框
        detectData.faceBounds = rotateFDRectByExifOrientation(detectData.faceBounds, origWidth, origHeight, exifOrient);
    }
}
