package com.renvozo.library.camera.face;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.c.a.a.c_2;
import com.renvozo.library.camera.node.h;

/**
 * Shows the faces found in each frame on the view with the given id.
 */
public class d_2 implements e {
    private final int faceViewId;
    private h server;
    private MTFaceData lastFaces;

    d_2(a_2 builder) {
        this.faceViewId = builder.faceViewId;
    }

    public int getFaceViewId() {
        return faceViewId;
    }

    public MTFaceData getLastFaces() {
        return lastFaces;
    }

    @Override
    public void a(MTFaceData faceData) {
        lastFaces = faceData;
    }

    @Override
    public boolean u() {
        return false;
    }

    @Override
    public void a(h server) {
        this.server = server;
    }

    @Override
    public h getNodesServer() {
        return server;
    }

    public static class a_2 {
        private int faceViewId;

        /** The id of the view that shows the faces. */
        public a_2 a(int faceViewId) {
            this.faceViewId = faceViewId;
            return this;
        }

        public d_2 a() {
            return new d_2(this);
        }
    }
}
