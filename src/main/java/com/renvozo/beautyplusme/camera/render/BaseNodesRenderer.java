/*
 * Implements NodesReceiver with no-op defaults: a(server) discards the server, and getNodesServer
 * always returns null.
 */
package com.renvozo.beautyplusme.camera.render;

import com.renvozo.library.camera.c.a.a.NodesReceiver;
import com.renvozo.library.camera.node.CameraNodesServer;

public abstract class BaseNodesRenderer
        implements NodesReceiver {
    @Override
    public void a(CameraNodesServer server) {

    }

    @Override
    public CameraNodesServer getNodesServer() {
        return null;
    }
}
