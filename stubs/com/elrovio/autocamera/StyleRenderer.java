// Stand-in for the auto camera's native style renderer (draws the fixed style with the face lift
// on the GPU): it joins the camera with its render config; the picture is handed on unchanged.
package com.elrovio.autocamera;

import com.elrovio.camera.effect.engine.setter.FaceLiftEffectSetter;
import com.renvozo.library.camera.component.CameraComponent;

public class StyleRenderer extends CameraComponent {

    private final d.f.d.b.a.d.RenderEngineConfig renderConfig;
    private final FaceLiftEffectSetter faceLiftEffectSetter;
    private boolean released;

    public StyleRenderer(d.f.d.b.a.d.RenderEngineConfig renderConfig, FaceLiftEffectSetter faceLiftEffectSetter) {
        this.renderConfig = renderConfig;
        this.faceLiftEffectSetter = faceLiftEffectSetter;
    }

    public void release() {
        released = true;
    }
}
