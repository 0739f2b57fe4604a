package com.renvozo.beautyplusme.camera.render;

import com.renvozo.library.camera.c.a.a.NodesReceiver;
import com.renvozo.library.camera.node.h;

/**
 * Base that ignores the nodes server and always reports none.
 */
public abstract class BaseNodesRenderer
        implements NodesReceiver {
    @Override
    public void a(h server) {

    }

    @Override
    public h getNodesServer() {
        return null;
    }
}
