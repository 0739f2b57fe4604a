package com.renvozo.library.camera.c.a;

import android.support.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.c.a.a.NodesReceiver;

/**
 * Told about the camera's state: opened, open failed, preview started, first frame shown, ratio
 * changed, switched, picture failed (h), and so on.
 */
public interface CameraStatusListener extends NodesReceiver {
    void onFirstFrameAvailable();

    void b();

    void onAspectRatioChanged(@NonNull MTCamera.AspectRatio aspectRatio);

    void a(@NonNull MTCamera.AspectRatio aspectRatio, @NonNull MTCamera.AspectRatio captureRatio);

    void onPreviewStarted(MTCamera.CameraInfo cameraInfo);

    void onCameraOpenFailed(String error);

    void onCameraOpened(MTCamera camera, MTCamera.CameraInfo info);

    void d();

    void b(String afMode);

    void e();

    void h();

    void onCameraSwitched();

    void f();

    void g();

    void j();
}
