package com.renvozo.library.camera.component;

import com.renvozo.library.camera.c.a.a.c_2;
import com.renvozo.library.camera.node.h;

/**
 * A part added to the camera by a screen (through its builder and the face detection part),
 * which sees the camera's other parts through the server.
 */
public abstract class CameraComponent implements c_2 {

    private h server;

    @Override
    public void a(h server) {
        this.server = server;
    }

    @Override
    public h getNodesServer() {
        return server;
    }
}
