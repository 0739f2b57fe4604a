package com.renvozo.library.camera.c.a;

import android.os.Bundle;

import com.renvozo.library.camera.CameraHostHolder;
import com.renvozo.library.camera.c.a.a.NodesReceiver;

/**
 * Told about the host's lifecycle: create, start, resume, pause, stop, destroy, save state and
 * view made.
 */
public interface HostLifecycleListener extends NodesReceiver {
    void onStop(CameraHostHolder host);

    void onCreate(CameraHostHolder host, Bundle params);

    void onStart(CameraHostHolder host);

    void onResume(CameraHostHolder host);

    void onPause(CameraHostHolder host);

    void onSaveInstanceState(CameraHostHolder host, Bundle bundle);

    void onViewCreated(CameraHostHolder host, Bundle params);

    void onDestroy(CameraHostHolder host);
}
