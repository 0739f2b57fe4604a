package com.renvozo.library.camera.node.callback;

import com.renvozo.library.camera.c.a.a.c_2;

/**
 * Told about the render thread (m: its GL context is gone, n: it is ready) and the device's
 * heading (c) and rotation (b).
 */
public interface v extends c_2 {
    void m();

    void n();

    void c(int heading);

    void b(int degree);
}
