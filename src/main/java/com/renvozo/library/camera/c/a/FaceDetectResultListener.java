package com.renvozo.library.camera.c.a;

import com.renvozo.library.camera.c.a.a.NodesReceiver;

import d.f.d.b.a.e.a.FrameFaceResult;

/**
 * Told about the face detection result of each frame.
 */
public interface FaceDetectResultListener extends NodesReceiver {
    void onFaceDetectResult(FrameFaceResult result);
}
