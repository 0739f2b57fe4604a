package com.renvozo.library.camera.b.a;

import com.renvozo.face.detect.MTFaceDetector;
import com.renvozo.library.camera.c.a.a.c_2;
import com.renvozo.library.camera.node.h;

/**
 * Finds faces in the preview frames with the detector it is given.
 */
public class b_2 implements c_2 {
    private MTFaceDetector detector;
    private h server;

    public void a(MTFaceDetector detector) {
        this.detector = detector;
    }

    public MTFaceDetector getDetector() {
        return detector;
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
        public b_2 a() {
            return new b_2();
        }
    }
}
