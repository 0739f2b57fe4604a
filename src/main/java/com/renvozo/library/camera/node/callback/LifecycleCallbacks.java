/*
 * Camera callback for host lifecycle stages: create, restore and prepare receive a Bundle
 * alongside the CameraHost, while resume, pause, stop, destroy and release receive only the host.
 */
package com.renvozo.library.camera.node.callback;

import android.os.Bundle;

import com.renvozo.library.camera.CameraHost;
import com.renvozo.library.camera.node.callback.base.CameraCallback;

/**
 * Lifecycle Callbacks
 */
public interface LifecycleCallbacks extends CameraCallback {

    void onCreate(CameraHost mCamera, Bundle bundle);

    void onRestore(CameraHost mCamera, Bundle bundle);

    void onResume(CameraHost mCamera);

    void onPrepare(CameraHost mCamera, Bundle bundle);

    void onPause(CameraHost mCamera);

    void onStopped(CameraHost mCamera);

    void onDestroyed(CameraHost mCamera);

    void onRelease(CameraHost mCamera);
}
