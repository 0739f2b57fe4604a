package com.renvozo.library.camera.component;

import com.renvozo.library.camera.c.a.a.NodesReceiver;
import com.renvozo.library.camera.node.CameraNodesServer;

/**
 * A part added to the camera by a screen (through its builder and the face detection part),
 * which sees the camera's other parts through the server.
 */
public abstract class CameraComponent implements NodesReceiver {

    private CameraNodesServer server;

    @Override
    public void a(CameraNodesServer server) {
        this.server = server;
    }

    @Override
    public CameraNodesServer getNodesServer() {
        return server;
    }
}
