package com.renvozo.library.camera;

/**
 * The host (activity or fragment) of a camera, as its parts see it in the host's lifecycle
 * callbacks.
 */
public class CameraHostHolder {
    private final Object host;

    public CameraHostHolder(Object host) {
        this.host = host;
    }

    public Object getHost() {
        return host;
    }
}
