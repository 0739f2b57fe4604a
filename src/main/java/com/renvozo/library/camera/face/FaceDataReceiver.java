package com.renvozo.library.camera.face;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.c.a.a.NodesReceiver;

/**
 * Takes the faces found in each frame; isPaused() tells whether it is paused.
 */
public interface FaceDataReceiver extends NodesReceiver {
    void onFaceData(MTFaceData faceData);

    boolean isPaused();
}
