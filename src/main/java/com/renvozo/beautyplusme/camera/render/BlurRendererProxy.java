/*
 * Wraps an MTBlurAlongRender as one render-pipeline stage. n() creates the renderer, loads its
 * filter data and applies the current enabled flag. After that, onFaceData converts incoming face
 * data and passes it on. setRenderEnabled updates the base flag and posts the renderer's flag
 * change to the render thread. Until n() runs, face data is dropped and the stage returns the
 * source texture unchanged.
 */
package com.renvozo.beautyplusme.camera.render;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;
import com.renvozo.render.MTBlurAlongRender;

import app.util.FaceDataUtils;
import d.f.d.b.a.e.a.FrameFaceResult;

public class BlurRendererProxy extends BaseCameraRenderer{

    private final BlurRenderNode renderNode = new BlurRenderNode();

    /**
     * Stays null until n() runs.
     */
    @Nullable
    private MTBlurAlongRender blurRender;

    private BlurRendererProxy(@NonNull BlurRendererBuilder builder) {
        // The builder is not kept, unlike in the beauty proxy; all its settings are used here.
        super(builder.context, builder.cameraInput, builder.renderConfig, builder.enabled);
    }

    @Override
    public void onFaceDetectResult(FrameFaceResult result) {
    }

    @Override
    public void setRenderEnabled(boolean enable) {
        super.setRenderEnabled(enable);
        // The renderer's flag changes through renderConfig.getRenderThread() and only once the
        // renderer exists.
        renderConfig.getRenderThread().post(() -> {
            MTBlurAlongRender render = blurRender;
            if (render != null) {
                render.setBlurAlongEnabled(enable);
            }
        });
    }

    @Override
    public d.f.d.b.a.c.RenderPipeline.Stage getRenderNode() {
        return renderNode;
    }

    @Override
    public void onFaceData(MTFaceData faceData) {
        super.onFaceData(faceData);
        // Face data is converted by FaceDataUtils.toFaceData before use and ignored until n() creates the renderer.
        MTFilterGLRender render = blurRender;
        if (render != null) {
            render.setFaceData(FaceDataUtils.toFaceData(faceData));
        }
    }

    @Override
    public void n() {
        // loadFilterData() is called straight after construction, then the current enabled flag is applied so
        // earlier toggles take effect.
        blurRender = new MTBlurAlongRender();
        blurRender.loadFilterData();
        blurRender.setBlurAlongEnabled(isRenderEnabled());
    }

    @Override
    public boolean isPaused() {
        return renderEnabled;
    }

    public class BlurRenderNode implements d.f.d.b.a.c.RenderPipeline.Stage {

        @Override
        public int a(int srcFbo, int dstFbo, int srcTexture, int dstTexture, int width, int height) {
            // Returns the input texture unchanged until the renderer exists.
            if (blurRender == null) {
                return srcTexture;
            }
            // Same reordering as in the other stages: srcTexture and dstFbo swap places in the
            // renderToTexture call.
            return blurRender.renderToTexture(srcFbo, srcTexture, dstFbo, dstTexture, width, height);
        }

        @Override
        public boolean isEnabled() {
            return isRenderEnabled();
        }

        @Override
        public String toString() {
            return "MTBlurRenderer";
        }

        @Override
        public String a() {
            return "MTBlurRenderer";
        }

        @Override
        public String b() {
            return "MTBlurRenderer";
        }
    }

    /*************设置builder********************/
    public static class BlurRendererBuilder{

        private Context context;

        private CameraInput cameraInput;

        private d.f.d.b.a.d.RenderEngineConfig renderConfig;

        /**
         * The blur stage starts disabled unless setEnabled(true) is called before build().
         */
        private boolean enabled = false;

        public BlurRendererBuilder(Context context, CameraInput cameraInput, d.f.d.b.a.d.RenderEngineConfig renderConfig) {
            this.context = context;
            this.cameraInput = cameraInput;
            this.renderConfig = renderConfig;
        }

        public BlurRendererBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public BlurRendererProxy build() {
            return new BlurRendererProxy(this);
        }
    }

}
