package com.elrovio.camera.config;

import com.elrovio.camera.RenderConfigFactory;

/**
 * Holds the one render configuration that the camera screens' renderers share.
 */
public class CameraConfigManager {

    private static final CameraConfigManager INSTANCE = new CameraConfigManager();

    private final d.f.d.b.a.d.RenderEngineConfig config = RenderConfigFactory.create();

    public static CameraConfigManager getInstance() {
        return INSTANCE;
    }

    public d.f.d.b.a.d.RenderEngineConfig getConfig() {
        return config;
    }
}
