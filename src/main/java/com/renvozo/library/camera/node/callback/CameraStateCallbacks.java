/*
 * Callbacks for camera open, configure, close and error events; each receives the camera, marked
 * NonNull.
 */
package com.renvozo.library.camera.node.callback;

import android.support.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.node.callback.base.CameraCallback;

public interface CameraStateCallbacks extends CameraCallback {

    void onOpened(@NonNull MTCamera camera);

    void onConfigured(@NonNull MTCamera camera);

    void onClosed(@NonNull MTCamera camera);

    void onError(@NonNull MTCamera camera);
}
