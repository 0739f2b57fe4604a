package com.renvozo.beautyplusme.beautify.tune;

import android.content.Context;
import android.opengl.GLES20;

import com.renvozo.beautyplusme.beautify.utils.GlResourceUtils;

/**
 * A tune group that maps the image's colours through a 512x512 lookup texture loaded from
 * assets (skin_lookup/<id>).
 */
public class LookupTuneGroup extends BaseTuneGroup {
    int lookupTextureId = GlResourceUtils.NO_TEXTURE;
    private int lookupLocation;
    private int hasLookupLocation;

    public LookupTuneGroup(Context context, String fragmentShaderFileName) {
        super(context, "tune_vertex.glsl", fragmentShaderFileName);
    }

    private volatile Runnable lookupLoad;

    public void setLookup(Context context, int lookupId) {
        Runnable load = new SkinLookupLoadTask(this, context, lookupId);
        synchronized (this) {
            lookupLoad = load;
        }
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        lookupLocation = GLES20.glGetUniformLocation(program, "lookupTexture");
        hasLookupLocation = GLES20.glGetUniformLocation(program, "hasLookup");
    }

    @Override
    protected void bindTextures(int textureId, boolean original) {
        // the upload binds its new texture on the active unit, so it goes before the image's unit 0
        Runnable load;
        synchronized (this) {
            load = lookupLoad;
            lookupLoad = null;
        }
        if (load != null) {
            load.run();
        }
        super.bindTextures(textureId, original);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTextureId == GlResourceUtils.NO_TEXTURE ? 0 : lookupTextureId);
        GLES20.glUniform1i(lookupLocation, 3);
        GLES20.glUniform1f(hasLookupLocation, original || lookupTextureId == GlResourceUtils.NO_TEXTURE ? 0f : 1f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    protected void onDestroy() {
        lookupTextureId = GlResourceUtils.deleteTexture(lookupTextureId);
        super.onDestroy();
    }
}
