/*
 * Camera callback told when the camera layout changes, or when it updates with region and parent
 * delta rectangles.
 */
package com.renvozo.library.camera.node.callback;

import android.graphics.Rect;

import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.node.callback.base.CameraCallback;

public interface LayoutCallbacks extends CameraCallback {

    void onLayoutChanged(MTCameraLayout layout);

    void onLayoutUpdated(MTCameraLayout layout, Rect deltaRegion, Rect deltaParent);

}
