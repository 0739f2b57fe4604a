/*
 * Wraps a DarkCornerRender as one render-pipeline stage. n() creates the renderer, loads its data
 * and applies the enabled flag. setRenderEnabled posts later flag changes through renderConfig's
 * render thread. setParam posts a style key through runOnRenderThread, and the key is dropped if
 * the renderer does not exist yet. The stage returns the source texture unchanged until the
 * renderer exists.
 */
package com.renvozo.beautyplusme.camera.render;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;
import com.renvozo.render.DarkCornerRender;

import d.f.d.b.a.d.RenderEngineConfig;

public class DarkCornerRendererProxy extends BaseCameraRenderer {

    private final DarkCornerRenderNode renderNode = new DarkCornerRenderNode();

    /**
     * Stays null until n() runs.
     */
    @Nullable
    private DarkCornerRender darkCornerRender;

    private DarkCornerRendererProxy(DarkCornerRendererBuilder builder) {
        super(builder.context, builder.cameraInput, builder.renderConfig, builder.enabled);
    }

    @Override
    public void setRenderEnabled(boolean enable) {
        super.setRenderEnabled(enable);
        // The renderer's flag changes through renderConfig.getRenderThread() and only once the
        // renderer exists.
        renderConfig.getRenderThread().post(() -> {
            DarkCornerRender render = darkCornerRender;
            if (render != null) {
                render.setCornerEnabled(enable);
            }
        });
    }

    @WorkerThread
    void setParam(String key) {
        // Checked on the calling thread; the posted lambda reads the field again when it runs on
        // the render thread.
        if(darkCornerRender != null){
            runOnRenderThread(() -> {
                darkCornerRender.applyDarkStyle(key);
            });
        }
    }

    @Override
    public d.f.d.b.a.c.RenderPipeline.Stage getRenderNode() {
        return renderNode;
    }

    @Override
    public void n() {
        // BaseCameraRenderer.n() has an empty body, so this call currently does nothing.
        super.n();
        darkCornerRender = new DarkCornerRender();
        // The corner data is loaded before the enabled flag is applied.
        darkCornerRender.loadDarkCorner();
        darkCornerRender.setCornerEnabled(isRenderEnabled());
    }

    public class DarkCornerRenderNode implements d.f.d.b.a.c.RenderPipeline.Stage {

        @Override
        public int a(int srcFbo, int dstFbo, int srcTexture, int dstTexture, int width, int height) {
            // Returns the input texture unchanged until n() has created the renderer.
            if (darkCornerRender == null) {
                return srcTexture;
            }
            return darkCornerRender.renderToTexture(srcFbo, srcTexture, dstFbo, dstTexture, width, height);
        }

        @Override
        public boolean isEnabled() {
            return isRenderEnabled();
        }

        @Override
        public String toString() {
            return "MTDarkCornerRenderer";
        }

        @Override
        public String a() {
            return "MTDarkCornerRenderer";
        }

        @Override
        public String b() {
            return "MTDarkCornerRenderer";
        }
    }


    /*************设置builder********************/
    public static class DarkCornerRendererBuilder {

        private Context context;

        private CameraInput cameraInput;

        private RenderEngineConfig renderConfig;

        /**
         * The dark-corner stage starts disabled unless setEnabled(true) is called before build().
         */
        private boolean enabled = false;

        public DarkCornerRendererBuilder(Context context, CameraInput cameraInput, RenderEngineConfig renderConfig) {
            this.context = context;
            this.cameraInput = cameraInput;
            this.renderConfig = renderConfig;
        }

        public DarkCornerRendererBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public DarkCornerRendererProxy build() {
            return new DarkCornerRendererProxy(this);
        }
    }

}
