package com.renvozo.library.camera.b;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.renvozo.library.camera.c.a.a.NodesReceiver;
import com.renvozo.library.camera.node.CameraNodesServer;

/**
 * Touches on the preview: a tap (onTap), flings, and the scrolls and lifts of the first finger. The
 * defaults do nothing and consume nothing.
 */
public class PreviewGestureListener extends GestureDetector.SimpleOnGestureListener implements NodesReceiver {
    private CameraNodesServer server;

    public PreviewGestureListener() {
    }

    public PreviewGestureListener(Object host) {
    }

    /**
     * A tap on the preview.
     *
     * @param isTap true for a plain tap
     */
    public void onTap(MotionEvent down, MotionEvent up, boolean isTap) {
    }

    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public boolean onMajorFingerUp(MotionEvent e) {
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
}
