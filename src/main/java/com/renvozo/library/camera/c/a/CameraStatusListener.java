package com.renvozo.library.camera.c.a;

import android.support.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.c.a.a.NodesReceiver;

/**
 * Told about the camera's state: opened (a(camera, info)), open failed (a(String)), preview
 * started (a(info)), ratio changed (a(ratio)), switched (i), picture failed (h), and so on.
 */
public interface CameraStatusListener extends NodesReceiver {
    void a();

    void b();

    void a(@NonNull MTCamera.AspectRatio aspectRatio);

    void a(@NonNull MTCamera.AspectRatio aspectRatio, @NonNull MTCamera.AspectRatio captureRatio);

    void a(MTCamera.CameraInfo cameraInfo);

    void a(String error);

    void a(MTCamera camera, MTCamera.CameraInfo info);

    void d();

    void b(String afMode);

    void e();

    void h();

    void i();

    void f();

    void g();

    void j();
}
