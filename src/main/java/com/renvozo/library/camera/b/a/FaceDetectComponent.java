package com.renvozo.library.camera.b.a;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.renvozo.face.bean.MTImage;
import com.renvozo.face.detect.MTFaceDetector;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.c.a.a.NodesReceiver;
import com.renvozo.library.camera.face.FaceDataReceiver;
import com.renvozo.library.camera.node.CameraNodesServer;

import java.util.List;

/**
 * Finds faces in the preview frames with the detector it is given, and hands them to the face
 * parts of the camera.
 */
public class FaceDetectComponent implements NodesReceiver {
    private MTFaceDetector detector;
    private CameraNodesServer server;

    public void setDetector(MTFaceDetector detector) {
        this.detector = detector;
    }

    public MTFaceDetector getDetector() {
        return detector;
    }

    /**
     * A preview frame (NV21, the camera's preview size): it is turned upright as the preview shows
     * it (by the camera's orientation, mirrored for the front camera), and the faces found in it
     * go to the face parts.
     */
    public void onPreviewFrame(byte[] frame, MTCamera.CameraInfo info) {
        List<FaceDataReceiver> parts = server.of(FaceDataReceiver.class);
        if (detector == null || parts.isEmpty()) {
            return;
        }
        int width = info.getPreviewWidth();
        int height = info.getPreviewHeight();
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int uv = width * height + y / 2 * width + (x & ~1);
                float luma = frame[y * width + x] & 0xff;
                float v = (frame[uv] & 0xff) - 128;
                float u = (frame[uv + 1] & 0xff) - 128;
                int r = Math.max(0, Math.min(255, Math.round(luma + 1.402f * v)));
                int g = Math.max(0, Math.min(255, Math.round(luma - 0.344136f * u - 0.714136f * v)));
                int b = Math.max(0, Math.min(255, Math.round(luma + 1.772f * u)));
                argb[y * width + x] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        Matrix upright = new Matrix();
        upright.postRotate(info.getOrientation());
        if (info.getCameraId().equals("1")) {
            upright.postScale(-1, 1);
        }
        Bitmap picture = Bitmap.createBitmap(Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888),
                0, 0, width, height, upright, false);
        MTImage image = MTImage.createImageFromBitmap(picture);
        MTFaceData faces = new MTFaceData(image, detector.detect(image, null));
        for (FaceDataReceiver part : parts) {
            part.onFaceData(faces);
        }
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
        public FaceDetectComponent build() {
            return new FaceDetectComponent();
        }
    }
}
