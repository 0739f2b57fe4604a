package com.renvozo.library.camera;

/**
 * The host (activity or fragment) of a camera, as its parts see it in the host's lifecycle
 * callbacks.
 */
public class b_2 {
    private final Object host;

    public b_2(Object host) {
        this.host = host;
    }

    public Object getHost() {
        return host;
    }
}
