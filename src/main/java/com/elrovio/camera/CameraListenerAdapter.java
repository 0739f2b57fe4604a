package com.elrovio.camera;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.node.CameraNodesServer;

/**
 * A camera state listener whose callbacks do nothing; subclasses override those they need:
 * opened (a(camera, info)), preview started (a(info)), first frame (a()) and errors (a(int)).
 */
public abstract class CameraListenerAdapter implements com.renvozo.library.camera.c.a.CameraStatusListener {

    private CameraNodesServer server;

    /** The camera could not be used; the code says why. */
    public void a(int errorCode) {
    }

    @Override
    public void onFirstFrameAvailable() {
    }

    @Override
    public void b() {
    }

    @Override
    public void onAspectRatioChanged(@NonNull MTCamera.AspectRatio aspectRatio) {
    }

    @Override
    public void a(@NonNull MTCamera.AspectRatio aspectRatio, @NonNull MTCamera.AspectRatio captureRatio) {
    }

    @Override
    public void onPreviewStarted(MTCamera.CameraInfo cameraInfo) {
    }

    @Override
    public void onCameraOpenFailed(String error) {
    }

    @Override
    public void onCameraOpened(MTCamera camera, MTCamera.CameraInfo info) {
    }

    @Override
    public void d() {
    }

    @Override
    public void b(String afMode) {
    }

    @Override
    public void e() {
    }

    @Override
    public void h() {
    }

    @Override
    public void onCameraSwitched() {
    }

    @Override
    public void f() {
    }

    @Override
    public void g() {
    }

    @Override
    public void j() {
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
