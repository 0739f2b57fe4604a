/*
 * Holds the geometry of the camera preview, such as texture sizes, crop rectangle, orientations,
 * facing and mirror flag, and derives a crop region and transform matrix from it. The setters only
 * store values. updateCrop is what turns cropRect, previewSize and processOrientation into
 * cropInfo, previewWidth/Height and transformMatrix, so it must be called after those inputs
 * change. displayOrientation, by contrast, is recomputed right away when processOrientation or
 * cameraFacing changes. The getters return the internal FrameSize, CropRegion and RectF objects
 * themselves, so callers see later updates and can change them.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.graphics.RectF;

import com.renvozo.library.camera.util.Logger;

import render.pipeline.core.arch.engine.CropRegion;
import render.pipeline.core.arch.engine.FrameSize;
import render.pipeline.core.arch.util.MatrixUtils;
import render.pipeline.core.arch.util.OrientationUtils;

public class CameraPreviewInfoManager {
    private final String tag = "CameraPreviewInfoManager";
    /**
     * Its width and height are the full rotated frame, and its offsets are negative pixel offsets
     * of the crop within that frame.
     */
    private final CropRegion cropInfo = new CropRegion();
    private final RectF cropRect = new RectF();
    private final FrameSize previewSize = new FrameSize();
    private final FrameSize outputSize = new FrameSize();
    private final FrameSize captureSize = new FrameSize();
    private final FrameSize processedSize = new FrameSize();
    /**
     * Null until updateCrop first runs.
     */
    private float[] transformMatrix;

    private int previewWidth;
    private int previewHeight;

    private int displayOrientation = 90;
    private int processOrientation = 90;

    private boolean cameraFacing = false;

    /**
     * A value of 2 selects one orientation mapping in computeCrop; every other value selects the
     * other.
     */
    private int renderMode = 1;

    private boolean cropEnabled = true;
    private boolean mirrorDisabled;

    /**
     * Maps the normalized crop rect into the rotated frame. Example: size 1280x720, orientation
     * 90, renderMode 1, rect left 0.25, right 0.75, top 0, bottom 1. The target becomes 720x1280,
     * x1=0.25, x2=0.75, y1=0, y2=1, so previewWidth=360, previewHeight=1280, offsetX=-180 and
     * offsetY=0.
     */
    private void computeCrop(FrameSize size, RectF rect, int orientation) {
        float x1;
        float x2;
        float y1;
        float y2;

        int rotationTargetWidth;
        int rotationTargetHeight;
        // At 90 and 270 degrees, width and height swap.
        if (orientation != 270 && orientation != 90) {
            rotationTargetWidth = size.width;
            rotationTargetHeight = size.height;
        } else {
            rotationTargetWidth = size.height;
            rotationTargetHeight = size.width;
        }

        // In mode 2, orientation 0 passes the rect through unchanged, and each further 90 degrees
        // rotates the coordinates.
        if (renderMode == 2) {
            switch (orientation) {
                case 0:
                    x1 = rect.left;
                    x2 = rect.right;
                    y1 = rect.top;
                    y2 = rect.bottom;
                    break;
                case 90:
                    x1 = 1 - rect.bottom;
                    x2 = 1 - rect.top;
                    y1 = rect.left;
                    y2 = rect.right;
                    break;
                case 180:
                    x1 = 1 - rect.right;
                    x2 = 1 - rect.left;
                    y1 = 1 - rect.bottom;
                    y2 = 1 - rect.top;
                    break;
                case 270:
                    x1 = rect.top;
                    x2 = rect.bottom;
                    y1 = 1 - rect.right;
                    y2 = 1 - rect.left;
                    break;
                // For an unsupported orientation it returns without touching previewWidth/Height
                // or cropInfo, so their previous values stay.
                default:
                    if (Logger.isEnabled()) {
                        Logger.e("CameraPreviewInfoManager", "invalid orientation");
                    }
                    return;
            }

        } else {
            // This table is the mode-2 table shifted by 90 degrees. For example, mode 1 at 90
            // equals mode 2 at 0.
            switch (orientation) {
                case 0:
                    x1 = rect.top;
                    x2 = rect.bottom;
                    y1 = 1 - rect.right;
                    y2 = 1 - rect.left;
                    break;
                case 90:
                    x1 = rect.left;
                    x2 = rect.right;
                    y1 = rect.top;
                    y2 = rect.bottom;
                    break;
                case 180:
                    x1 = 1 - rect.bottom;
                    x2 = 1 - rect.top;
                    y1 = rect.left;
                    y2 = rect.right;
                    break;
                case 270:
                    x1 = 1 - rect.right;
                    x2 = 1 - rect.left;
                    y1 = 1 - rect.bottom;
                    y2 = 1 - rect.top;
                    break;
                default:
                    if (Logger.isEnabled()) {
                        Logger.e("CameraPreviewInfoManager", "invalid orientation");
                    }
                    return;
            }
        }

        // With cropping off, the mapped x/y values are ignored: the preview is the full rotated
        // frame with zero offsets.
        if (!cropEnabled) {
            previewWidth = rotationTargetWidth;
            previewHeight = rotationTargetHeight;
            cropInfo.offsetX = 0;
            cropInfo.offsetY = 0;
        } else {
            previewWidth = Math.round((x2 - x1) * rotationTargetWidth);
            previewHeight = Math.round((y2 - y1) * rotationTargetHeight);
            cropInfo.offsetX = -Math.round(x1 * rotationTargetWidth);
            // The vertical offset is measured from the bottom edge, using 1 - y2.
            cropInfo.offsetY = -Math.round((1 - y2) * rotationTargetHeight);
        }
        // For any valid orientation, cropInfo width and height are the full rotated frame, whether
        // or not cropping is on.
        cropInfo.width = rotationTargetWidth;
        cropInfo.height = rotationTargetHeight;
    }

    private void updateMatrix(int orientation) {
        transformMatrix = MatrixUtils.rotationMatrix(orientation);
    }

    /**
     * When OrientationUtils.shouldFlip returns true for the facing, 180 is added modulo 360. For
     * example, 270 becomes 90.
     */
    private void updateDisplayOrientation() {
        if (OrientationUtils.shouldFlip(cameraFacing)) {
            displayOrientation = (processOrientation + 180) % 360;
        } else {
            displayOrientation = processOrientation;
        }
        if (Logger.isEnabled()) {
            Logger.d(tag, "corrected orientation:" + displayOrientation);
        }
    }

    public void setProcessOrientation(int processOrientation) {
        // The same value returns early, skipping the recompute and the log.
        if (this.processOrientation == processOrientation) {
            return;
        }
        if (Logger.isEnabled()) {
            Logger.d(tag, "new processOrientation:" + processOrientation);
        }
        this.processOrientation = processOrientation;
        updateDisplayOrientation();
    }

    public void setProcessedSize(int processedWidth, int processedHeight) {
        processedSize.width = processedWidth;
        processedSize.height = processedHeight;
    }

    public void setCropRect(RectF rect) {
        // Copies the coordinates into the owned RectF; the caller's rect is not kept.
        cropRect.set(rect);
    }

    public void setPreviewTextureSizeFrom(FrameSize size) {
        setPreviewTextureSize(size.width, size.height);
    }

    public void setDisableAutoMirror(boolean disableAutoMirror) {
        if (Logger.isEnabled()) {
            Logger.d("CameraPreviewInfoManager", "setDisableAutoMirrorWhenCapturing");
        }
        mirrorDisabled = disableAutoMirror;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public CropRegion getCropInfo() {
        return cropInfo;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setPreviewTextureSize(int width, int height) {
        if (Logger.isEnabled()) {
            Logger.d("CameraPreviewInfoManager", "setPreviewTextureSize width:" + width + " height:" + height);
        }
        previewSize.width = width;
        previewSize.height = height;
    }

    public FrameSize getOutputSize() {
        return outputSize;
    }

    public void setOutputSize(FrameSize size) {
        outputSize.width = size.width;
        outputSize.height = size.height;
    }

    public void setCameraFacing(boolean cameraFacing) {
        if (Logger.isEnabled()) {
            Logger.d(tag, "setCameraFacing");
        }
        // Recomputes displayOrientation on every call, even if the facing did not change.
        this.cameraFacing = cameraFacing;
        updateDisplayOrientation();
    }

    public void setCaptureTextureSize(int width, int height) {
        if (Logger.isEnabled()) {
            Logger.d("CameraPreviewInfoManager", "setCaptureSurfaceTextureSize width:" + width + " height:" + height);
        }
        captureSize.width = width;
        captureSize.height = height;
    }

    /**
     * Takes effect only at the next updateCrop.
     */
    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
        if (Logger.isEnabled()) {
            Logger.d("CameraPreviewInfoManager", "CameraPreviewInfoManager setEnableCropOutputTexture :" + cropEnabled);
        }
    }

    public boolean isMirrorDisabled() {
        return mirrorDisabled;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public int getProcessOrientation() {
        return processOrientation;
    }

    public boolean getCameraFacing() {
        return cameraFacing;
    }


    public int getPreviewHeight() {
        return previewHeight;
    }

    public void updateCrop() {
        // A rect with zero width or height is reset in place to the full range 0..1, so the stored
        // cropRect itself changes.
        if (cropRect.width() == 0 || cropRect.height() == 0) {
            cropRect.left = 0F;
            cropRect.right = 1.0F;
            cropRect.top = 0F;
            cropRect.bottom = 1.0F;
        }
        int currentProcessOrientation = getProcessOrientation();
        // This local shadows the field but is the same object.
        RectF cropRect = getCropRect();
        computeCrop(getPreviewSize(), cropRect, currentProcessOrientation);

        // The matrix is built from processOrientation, not from displayOrientation.
        updateMatrix(currentProcessOrientation);
    }

    public FrameSize getPreviewSize() {
        return previewSize;
    }

    public FrameSize getCaptureSize() {
        return captureSize;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public FrameSize getProcessedSize() {
        return processedSize;
    }

}
