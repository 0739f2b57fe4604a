package com.renvozo.library.camera.c.a;

import android.support.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.c.a.a.NodesReceiver;

/**
 * Told about taking a picture: before, the picture, after and on failure.
 */
public interface TakePictureListener extends NodesReceiver {
    void onBeforeTakePicture(@NonNull MTCamera camera);

    void onPictureCaptured(@NonNull MTCamera camera, MTCamera.CapturedPicture frameInfo);

    void onAfterTakePicture(@NonNull MTCamera camera);

    void onTakePictureFailed(@NonNull MTCamera camera);
}
