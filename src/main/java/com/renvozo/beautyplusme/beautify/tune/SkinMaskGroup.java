package com.renvozo.beautyplusme.beautify.tune;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.renvozo.beautyplusme.beautify.utils.GlResourceUtils;

/**
 * The tone group: the lookup of the chosen tone (mask type) is applied where the skin mask is
 * white, mixed in by the strength.
 */
public class SkinMaskGroup extends LookupTuneGroup {
    private Bitmap maskBitmap;
    private boolean maskChanged;
    private int maskTextureId = GlResourceUtils.NO_TEXTURE;
    private volatile float maskStrength;
    private int maskLocation;
    private int strengthLocation;

    public SkinMaskGroup(Context context) {
        super(context, "skin_mask_fragment.glsl");
    }

    public void setMaskType(Context context, int maskType) {
        setLookup(context, maskType);
    }

    public void setMaskStrength(float strength) {
        maskStrength = strength;
    }

    /**
     * The skin mask (white on skin). With recycle the bitmap is handed over.
     */
    public synchronized void setMaskBitmap(Bitmap bitmap, boolean recycle) {
        maskBitmap = recycle || bitmap == null ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        maskChanged = true;
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        maskLocation = GLES20.glGetUniformLocation(program, "maskTexture");
        strengthLocation = GLES20.glGetUniformLocation(program, "maskStrength");
    }

    @Override
    protected void bindTextures(int textureId, boolean original) {
        // the upload binds its new texture on the active unit, so it goes before the image's unit 0
        synchronized (this) {
            if (maskChanged) {
                maskTextureId = GlResourceUtils.deleteTexture(maskTextureId);
                maskTextureId = GlResourceUtils.loadTexture(maskBitmap, false);
                maskChanged = false;
            }
        }
        super.bindTextures(textureId, original);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId == GlResourceUtils.NO_TEXTURE ? 0 : maskTextureId);
        GLES20.glUniform1i(maskLocation, 2);
        GLES20.glUniform1f(strengthLocation, original ? 0f : maskStrength);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    protected void onDestroy() {
        maskTextureId = GlResourceUtils.deleteTexture(maskTextureId);
        super.onDestroy();
    }
}
