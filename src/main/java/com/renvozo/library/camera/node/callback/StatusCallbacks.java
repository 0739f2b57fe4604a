/*
 * Library-group-restricted camera callback whose only member is a destroy notification.
 */
package com.renvozo.library.camera.node.callback;

import android.support.annotation.RestrictTo;

import com.renvozo.library.camera.node.callback.base.CameraCallback;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface StatusCallbacks extends CameraCallback {
    void onDestroy();
}
