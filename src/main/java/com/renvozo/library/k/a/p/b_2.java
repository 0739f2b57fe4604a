package com.renvozo.library.k.a.p;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * The render pipeline's picture output.
 */
public class b_2 {

    /**
     * Told about the pictures the camera input takes: the rendered one (a) and the camera's
     * original (b), each with its rotation and the frame's data.
     */
    public static class c_2 {
        public void a(@Nullable Bitmap frameTexture, int rotation, com.renvozo.library.k.a.s.a_2.b_2 bundle) {
        }

        public void b(@Nullable Bitmap rawBitmap, int cameraOrientation, com.renvozo.library.k.a.s.a_2.b_2 bundle) {
        }
    }
}
