// Stand-in for the native effect engine's face shape effect (its GPU drawing is not done here).
package com.elrovio.camera.effect.component;

import com.elrovio.camera.effect.EffectRenderer;

public class FaceEffect implements EffectRenderer.Effect {

    private final EffectRenderer.Stage stage = new EffectRenderer.Stage("FaceEffect");

    @Override
    public d.f.d.b.a.c.RenderPipeline.Stage getRenderSegment() {
        return stage;
    }
}
