package com.renvozo.library.camera.c.a;

import android.os.Bundle;

import com.renvozo.library.camera.CameraHostHolder;
import com.renvozo.library.camera.c.a.a.NodesReceiver;

/**
 * Told about the host's lifecycle: create (b with a bundle), start (c), resume (d), pause (e),
 * stop (b), destroy (a), save state (c with a bundle), view made (a with a bundle).
 */
public interface HostLifecycleListener extends NodesReceiver {
    void b(CameraHostHolder host);

    void b(CameraHostHolder host, Bundle params);

    void c(CameraHostHolder host);

    void d(CameraHostHolder host);

    void e(CameraHostHolder host);

    void c(CameraHostHolder host, Bundle bundle);

    void a(CameraHostHolder host, Bundle params);

    void a(CameraHostHolder host);
}
