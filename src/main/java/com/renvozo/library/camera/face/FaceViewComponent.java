package com.renvozo.library.camera.face;

import android.graphics.RectF;
import android.view.View;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.fdmanager.c_2.FaceRectsView;
import com.renvozo.library.camera.node.CameraNodesServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the faces found in each frame on the view with the given id.
 */
public class FaceViewComponent implements FaceDataReceiver {
    private final int faceViewId;
    private CameraNodesServer server;
    private MTFaceData lastFaces;

    FaceViewComponent(Builder builder) {
        this.faceViewId = builder.faceViewId;
    }

    public int getFaceViewId() {
        return faceViewId;
    }

    public MTFaceData getLastFaces() {
        return lastFaces;
    }

    /**
     * The faces of a frame go to the face view (a FaceRectsView) as rects in its coordinates: the frame
     * fills the part of the camera view that shows the preview (centred, cut to its shape), as the
     * preview shows it; null when there is none.
     */
    @Override
    public void onFaceData(MTFaceData faceData) {
        lastFaces = faceData;
        MTCamera camera = server.getCamera();
        View view = camera.findViewById(faceViewId);
        if (!(view instanceof FaceRectsView)) {
            return;
        }
        RectF shown = camera.displayRect();
        float width = shown.width() * view.getWidth();
        float height = shown.height() * view.getHeight();
        float scale = Math.max(width / faceData.getDetectWidth(), height / faceData.getDetectHeight());
        float left = shown.centerX() * view.getWidth() - faceData.getDetectWidth() * scale / 2;
        float top = shown.centerY() * view.getHeight() - faceData.getDetectHeight() * scale / 2;
        List<RectF> rects = new ArrayList<>();
        for (MTFaceFeature face : faceData.getFaceFeautures()) {
            rects.add(new RectF(left + face.faceBounds.left * scale, top + face.faceBounds.top * scale,
                    left + face.faceBounds.right * scale, top + face.faceBounds.bottom * scale));
        }
        ((FaceRectsView) view).a(rects.isEmpty() ? null : rects);
    }

    @Override
    public boolean isPaused() {
        return false;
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
        private int faceViewId;

        /** The id of the view that shows the faces. */
        public Builder setFaceViewId(int faceViewId) {
            this.faceViewId = faceViewId;
            return this;
        }

        public FaceViewComponent build() {
            return new FaceViewComponent(this);
        }
    }
}
