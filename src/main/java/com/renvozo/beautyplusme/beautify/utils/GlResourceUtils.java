package com.renvozo.beautyplusme.beautify.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Textures: upload from a bitmap or an asset, and delete. NO_TEXTURE (-1) stands for none.
 */
public class GlResourceUtils {
    public static final int NO_TEXTURE = -1;

    /**
     * Uploads bitmap as a new 2D texture and returns its id. With recycle the bitmap is freed
     * afterwards.
     */
    public static int loadTexture(Bitmap bitmap, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return NO_TEXTURE;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (recycle) {
            bitmap.recycle();
        }
        return textures[0];
    }

    /**
     * Loads the asset at path (a PNG) as a texture.
     */
    public static int loadTexture(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return loadTexture(BitmapFactory.decodeStream(in), true);
        } catch (IOException e) {
            return NO_TEXTURE;
        }
    }

    /**
     * Deletes the texture and returns NO_TEXTURE, to be stored in place of the id.
     */
    public static int deleteTexture(int textureId) {
        if (textureId != NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        return NO_TEXTURE;
    }
}
