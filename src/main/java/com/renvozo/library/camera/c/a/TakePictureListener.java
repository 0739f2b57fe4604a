package com.renvozo.library.camera.c.a;

import android.support.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.c.a.a.NodesReceiver;

/**
 * Told about taking a picture: before (f), the picture (a), after (g) and on failure (h).
 */
public interface TakePictureListener extends NodesReceiver {
    void f(@NonNull MTCamera camera);

    void a(@NonNull MTCamera camera, MTCamera.CapturedPicture frameInfo);

    void g(@NonNull MTCamera camera);

    void h(@NonNull MTCamera camera);
}
