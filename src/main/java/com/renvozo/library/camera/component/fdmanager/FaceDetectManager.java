package com.renvozo.library.camera.component.fdmanager;

import com.renvozo.face.detect.MTFaceDetector;
import com.renvozo.library.camera.c.a.a.NodesReceiver;
import com.renvozo.library.camera.component.CameraComponent;
import com.renvozo.library.camera.node.CameraNodesServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's face detection part: the detector it runs and the parts told about the faces
 * found. A frame's faces are kept in the frame's data under the key faceDataKey().
 */
public class FaceDetectManager implements NodesReceiver {

    private MTFaceDetector detector;
    private final List<CameraComponent> receivers = new ArrayList<>();
    private CameraNodesServer server;

    /** The key of the face data in a frame's data. */
    public static String faceDataKey() {
        return "MTFaceData";
    }

    public void setDetector(MTFaceDetector detector) {
        this.detector = detector;
    }

    /** Adds a part that is told about the faces found. */
    public void addReceiver(CameraComponent receiver) {
        receivers.add(receiver);
    }

    public MTFaceDetector getDetector() {
        return detector;
    }

    public List<CameraComponent> getReceivers() {
        return receivers;
    }

    @Override
    public void a(CameraNodesServer server) {
        this.server = server;
    }

    @Override
    public CameraNodesServer getNodesServer() {
        return server;
    }

    public static class Builder {
        public FaceDetectManager build() {
            return new FaceDetectManager();
        }
    }
}
