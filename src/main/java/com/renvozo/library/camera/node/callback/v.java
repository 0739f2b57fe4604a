package com.renvozo.library.camera.node.callback;

import com.renvozo.library.camera.c.a.a.NodesReceiver;

/**
 * Told about the render thread (m: its GL context is gone, n: it is ready) and the device's
 * heading (c) and rotation (b).
 */
public interface v extends NodesReceiver {
    void m();

    void n();

    void c(int heading);

    void b(int degree);
}
