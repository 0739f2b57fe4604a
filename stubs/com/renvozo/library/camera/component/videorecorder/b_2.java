// Stand-in for the native video recorder's controller part in the camera (see c_2).
package com.renvozo.library.camera.component.videorecorder;

import com.renvozo.library.camera.c.a.a.NodesReceiver;
import com.renvozo.library.camera.node.CameraNodesServer;

public class b_2 implements NodesReceiver {

    private CameraNodesServer server;

    @Override
    public void a(CameraNodesServer server) {
        this.server = server;
    }

    @Override
    public CameraNodesServer getNodesServer() {
        return server;
    }

    public static class e_2 {
        public b_2 a() {
            return new b_2();
        }
    }
}
