package com.renvozo.beautyplusme.camera.render;

import com.renvozo.library.camera.c.a.a.c_2;
import com.renvozo.library.camera.node.h;

/**
 * Base that ignores the nodes server and always reports none.
 */
public abstract class BaseNodesRenderer
        implements c_2 {
    @Override
    public void a(h server) {

    }

    @Override
    public h getNodesServer() {
        return null;
    }
}
