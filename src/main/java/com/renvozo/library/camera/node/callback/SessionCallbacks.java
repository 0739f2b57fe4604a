/*
 * Camera callback for session events: configured (with the MTCamera.Session), open, close and
 * error, each given the camera marked NonNull.
 */
package com.renvozo.library.camera.node.callback;

import android.support.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.node.callback.base.CameraCallback;

public interface SessionCallbacks extends CameraCallback {

    void onSessionConfigured(@NonNull MTCamera camera, MTCamera.Session session);

    void onSessionOpen(@NonNull MTCamera camera);

    void onSessionClose(@NonNull MTCamera camera);

    void onSessionError(@NonNull MTCamera camera);
}
