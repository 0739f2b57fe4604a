package com.renvozo.library.camera.c.a.a;

import com.renvozo.library.camera.node.CameraNodesServer;

/**
 * A part that is added to the camera through its builder. The camera hands it the server that
 * holds all parts.
 */
public interface NodesReceiver {
    void a(CameraNodesServer server);

    CameraNodesServer getNodesServer();
}
