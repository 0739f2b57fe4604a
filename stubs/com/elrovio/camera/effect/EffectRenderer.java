// Stand-in for the camera's real-time effect renderer, which draws the beauty, face, filter and
// makeup effects with the native effect engine on the GPU (not to be had here): it keeps the
// effects in their order; each effect's render stage hands the picture on unchanged.
package com.elrovio.camera.effect;

import com.renvozo.library.camera.c.a.a.NodesReceiver;
import com.renvozo.library.camera.node.CameraNodesServer;

import java.util.ArrayList;
import java.util.List;

public class EffectRenderer implements NodesReceiver {

    /** An effect with its stage in the camera input's render pipeline. */
    public interface Effect {
        d.f.d.b.a.c.RenderPipeline.Stage getRenderSegment();
    }

    /** A render stage that leaves the picture as it is (the GPU effect is not drawn here). */
    public static class Stage implements d.f.d.b.a.c.RenderPipeline.Stage {
        private final String name;
        private boolean enabled = true;

        public Stage(String name) {
            this.name = name;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public int a(int srcFbo, int dstFbo, int srcTexture, int dstTexture, int width, int height) {
            return srcTexture;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public String a() {
            return name;
        }

        @Override
        public String b() {
            return null;
        }
    }

    private final d.f.d.b.a.d.RenderEngineConfig renderConfig;
    private final List<Effect> effects = new ArrayList<>();
    private CameraNodesServer server;

    public EffectRenderer(d.f.d.b.a.d.RenderEngineConfig renderConfig) {
        this.renderConfig = renderConfig;
    }

    public void addEffect(Effect effect) {
        effects.add(effect);
    }

    public List<Effect> getEffects() {
        return effects;
    }

    @Override
    public void a(CameraNodesServer server) {
        this.server = server;
    }

    @Override
    public CameraNodesServer getNodesServer() {
        return server;
    }
}
