package com.elrovio.camera;

/**
 * Makes the render engine configuration that a camera screen's input and effects share.
 */
public class RenderConfigFactory {

    public static d.f.d.b.a.d.RenderEngineConfig create() {
        return new d.f.d.b.a.d.RenderEngineConfig();
    }
}
