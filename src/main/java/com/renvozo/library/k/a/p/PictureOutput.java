package com.renvozo.library.k.a.p;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * The render pipeline's picture output.
 */
public class PictureOutput {

    /**
     * Told about the pictures the camera input takes: the rendered one (onProcessedPicture) and the
     * camera's original (onOriginalPicture), each with its rotation and the frame's data.
     */
    public static class PictureListener {
        public void onProcessedPicture(@Nullable Bitmap frameTexture, int rotation, com.renvozo.library.k.a.s.FrameData.FrameExtras bundle) {
        }

        public void onOriginalPicture(@Nullable Bitmap rawBitmap, int cameraOrientation, com.renvozo.library.k.a.s.FrameData.FrameExtras bundle) {
        }
    }
}
