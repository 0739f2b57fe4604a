package com.renvozo.library.camera.l;

import android.content.Context;

import com.renvozo.library.camera.c.a.a.NodesReceiver;
import com.renvozo.library.camera.node.CameraNodesServer;

/**
 * The part added beside the focus part when a screen focuses on touch; it keeps the context the
 * focus feedback is shown in.
 */
public class FocusOverlay implements NodesReceiver {

    private final Context context;
    private CameraNodesServer server;

    public FocusOverlay(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void a(CameraNodesServer server) {
        this.server = server;
    }

    @Override
    public CameraNodesServer getNodesServer() {
        return server;
    }
}
