package com.renvozo.library.camera.face;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.c.a.a.c_2;

/**
 * Takes the faces found in each frame; u() tells whether it is paused.
 */
public interface FaceDataReceiver extends c_2 {
    void a(MTFaceData faceData);

    boolean u();
}
