/*
 * Camera callback notified with an integer mode when the display mode changes.
 */
package com.renvozo.library.camera.node.callback;

import com.renvozo.library.camera.node.callback.base.CameraCallback;

public interface DisplayModeCallbacks extends CameraCallback {

    void onModeChanged(int mode);

}
