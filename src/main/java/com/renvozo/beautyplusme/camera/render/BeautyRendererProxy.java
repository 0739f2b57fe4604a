/*
 * Wraps an MTBeautyRender as one render-pipeline stage. A builder collects the context, input,
 * config, beauty type and initial enabled flag. The level setters cache integer levels and pass
 * level/100 to the renderer once it exists. n() creates the renderer and applies the type, the
 * enabled flag and all four cached levels, so values set earlier are kept. BeautyRenderNode
 * renders frames through the renderer, or returns the source texture unchanged while the renderer
 * is null.
 */
package com.renvozo.beautyplusme.camera.render;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;
import com.renvozo.render.MTBeautyRender;

import d.f.d.b.a.d.RenderEngineConfig;
import d.f.d.b.a.e.a.FrameFaceResult;

/**
 * MTBeautyRender的代理
 */
public class BeautyRendererProxy extends BaseCameraRenderer {

    /**
     * Returned by BeautyRenderNode.a(); the stage's toString returns a different name.
     */
    public static final String RENDERER_NAME = "MTBeautyRendererProxy.Renderer";

    /**
     * Defaults for the cached levels on the 0–100 scale; for example, 42 becomes a skin alpha of
     * 0.42 when applied.
     */
    public static final int DEFAULT_SKIN = 42;

    public static final int DEFAULT_WHITE = 70;

    public static final int DEFAULT_SMOOTH = 70;

    public static final int DEFAULT_SHAPE = 75;

    private final BeautyRenderNode renderNode = new BeautyRenderNode();

    /**
     * Stays null until n() runs; each use first checks for null or copies it into a local.
     */
    @Nullable
    private MTBeautyRender beautyRender;

    /**
     * Kept after construction because n() reads builder.beautyType and applyBeautyType overwrites
     * it.
     */
    private BeautyRendererBuilder builder;

    private int skinLevel = DEFAULT_SKIN;

    private int whiteLevel = DEFAULT_WHITE;

    private int smoothLevel = DEFAULT_SMOOTH;

    private int shapeLevel = DEFAULT_SHAPE;

    private BeautyRendererProxy(@NonNull BeautyRendererBuilder builder) {
        super(builder.context, builder.cameraInput, builder.renderConfig, builder.enabled);
        this.builder = builder;
    }

    public void setShapeLevel(@IntRange(from = 0, to = 100) int level) {
        shapeLevel = level;
        // Copied into a local so the null check and the call use the same reference.
        MTBeautyRender render = beautyRender;
        if (render != null) {
            // The shape level is applied through setFaceColorAlpha; for example, 75 gives 0.75.
            render.setFaceColorAlpha(level / 100f);
        }
    }

    @Override
    public void onFaceDetectResult(FrameFaceResult result) {

    }

    @Override
    public void setRenderEnabled(boolean enable) {
        super.setRenderEnabled(enable);
        // renderEnabled was already updated by super. The renderer's own flag is updated through
        // renderConfig.getRenderThread() and skipped if n() has not run yet.
        renderConfig.getRenderThread().post(() -> {
            MTBeautyRender render = beautyRender;
            if (render != null) {
                render.setBlendEnabled(enable);
            }
        });
    }

    public void setSmoothLevel(@IntRange(from = 0, to = 100) int level) {
        smoothLevel = level;
        MTBeautyRender render = beautyRender;
        if (render != null) {
            // The smooth level is applied through setClarityAlpha.
            render.setClarityAlpha(level / 100f);
        }
    }

    /**
     * 设置法塔美颜
     */
    public void applyBeautyType(boolean strong) {
        // Before n() this does nothing, and the requested type is not remembered. Otherwise strong
        // selects Beauty_Meiyan_Anatta and false selects Beauty_ScaleBeautyLevel. The choice is
        // stored in the builder, and all four cached levels are applied again after the type
        // changes.
        if (builder != null && beautyRender != null) {
            builder.beautyType = strong ? MTBeautyRender.BeautyType.Beauty_Meiyan_Anatta : MTBeautyRender.BeautyType.Beauty_ScaleBeautyLevel;
            beautyRender.setBeautyType(builder.beautyType);
            beautyRender.setWhiteAlpha(whiteLevel / 100f);
            beautyRender.setFaceColorAlpha(shapeLevel / 100f);
            beautyRender.setClarityAlpha(smoothLevel / 100f);
            beautyRender.setSkinAlpha(skinLevel / 100f);
        }
    }

    /**
     * 设置美肤
     */
    public void setSkinLevel(@IntRange(from = 0, to = 100) int level) {
        skinLevel = level;
        MTBeautyRender render = beautyRender;
        if (render != null) {
            // The skin level is applied through setSkinAlpha.
            render.setSkinAlpha(level / 100f);
        }
    }

    /**
     * 设置美白
     */
    public void setWhiteLevel(@IntRange(from = 0, to = 100) int level) {
        whiteLevel = level;
        MTBeautyRender render = beautyRender;
        if (render != null) {
            render.setWhiteAlpha(level / 100f);
        }
    }

    @Override
    public d.f.d.b.a.c.RenderPipeline.Stage getRenderNode() {
        return renderNode;
    }

    @Override
    @WorkerThread
    public void n() {
        // Type is set before the enable flag and levels. All four cached levels are pushed at
        // creation, whichever type is chosen.
        beautyRender = new MTBeautyRender();
        beautyRender.setBeautyType(builder.beautyType);
        // Reads the current flag, so toggles made before the renderer existed still take effect.
        beautyRender.setBlendEnabled(isRenderEnabled());
        beautyRender.setSkinAlpha(skinLevel / 100f);
        if (builder.beautyType == MTBeautyRender.BeautyType.Beauty_Meiyan_Anatta) {
            beautyRender.setWhiteAlpha(whiteLevel / 100f);
            beautyRender.setFaceColorAlpha(shapeLevel / 100f);
            beautyRender.setClarityAlpha(smoothLevel / 100f);
        } else {
            beautyRender.setWhiteAlpha(whiteLevel / 100f);
            beautyRender.setFaceColorAlpha(shapeLevel / 100f);
            beautyRender.setClarityAlpha(smoothLevel / 100f);
        }
    }

    @Nullable
    public MTBeautyRender getBeautyRender() {
        return beautyRender;
    }

    public final class BeautyRenderNode implements d.f.d.b.a.c.RenderPipeline.Stage {

        @Override
        public int a(int srcFbo, int dstFbo, int srcTexture, int dstTexture, int width, int height) {
            // Returns the input texture untouched so the pipeline still produces frames before n()
            // has run.
            if (beautyRender == null) {
                return srcTexture;
            }
            // The argument order differs: renderToTexture takes srcFbo, srcTexture, dstFbo,
            // dstTexture, while this method receives srcFbo, dstFbo, srcTexture, dstTexture.
            return beautyRender.renderToTexture(srcFbo, srcTexture, dstFbo, dstTexture, width, height);
        }

        @Override
        public boolean isEnabled() {
            // Mirrors the outer proxy's renderEnabled flag.
            return isRenderEnabled();
        }

        @Override
        public String toString() {
            return "MTBeautyRenderer";
        }

        @Override
        public String a() {
            return RENDERER_NAME;
        }

        @Override
        public String b() {
            // Returns null here, while the blur and dark-corner stages return their name.
            return null;
        }
    }


    public static class BeautyRendererBuilder {

        private Context context;

        private CameraInput cameraInput;

        private RenderEngineConfig renderConfig;

        /**
         * Defaults to Beauty_ScaleBeautyLevel, and enabled defaults to false.
         */
        private MTBeautyRender.BeautyType beautyType = MTBeautyRender.BeautyType.Beauty_ScaleBeautyLevel;

        private boolean enabled = false;

        public BeautyRendererBuilder(Context context, CameraInput cameraInput, RenderEngineConfig renderConfig) {
            this.context = context;
            this.cameraInput = cameraInput;
            this.renderConfig = renderConfig;
        }

        public BeautyRendererBuilder setBeautyType(MTBeautyRender.BeautyType beautyType) {
            this.beautyType = beautyType;
            return this;
        }

        public BeautyRendererBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Each call makes a new proxy that keeps this same builder, so applyBeautyType on one
         * proxy changes the type that other proxies from this builder read in n().
         */
        public BeautyRendererProxy build() {
            return new BeautyRendererProxy(this);
        }
    }
}
