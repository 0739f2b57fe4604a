/*
 * Frame callback with start and stop notifications and a running-state query.
 */
package com.renvozo.library.camera.node.callback;

import com.renvozo.library.camera.node.callback.base.FrameCallback;

public interface CaptureCallbacks extends FrameCallback {

    void onStart();

    void onStop();

    boolean isRunning();
}
