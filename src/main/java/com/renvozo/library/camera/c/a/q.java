package com.renvozo.library.camera.c.a;

import android.os.Bundle;

import com.renvozo.library.camera.b_2;
import com.renvozo.library.camera.c.a.a.c_2;

/**
 * Told about the host's lifecycle: create (b with a bundle), start (c), resume (d), pause (e),
 * stop (b), destroy (a), save state (c with a bundle), view made (a with a bundle).
 */
public interface q extends c_2 {
    void b(b_2 host);

    void b(b_2 host, Bundle params);

    void c(b_2 host);

    void d(b_2 host);

    void e(b_2 host);

    void c(b_2 host, Bundle bundle);

    void a(b_2 host, Bundle params);

    void a(b_2 host);
}
