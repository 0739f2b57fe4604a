/*
 * Camera callback signalled when security is ready and when the NonNull list of
 * MTCamera.SecurityProgram entries changes.
 */
package com.renvozo.library.camera.node.callback;

import android.support.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.node.callback.base.CameraCallback;

import java.util.List;

public interface SecurityCallbacks extends CameraCallback {

    void onSecurityReady();

    void onSecurityProgramsChanged(@NonNull List<MTCamera.SecurityProgram> mSecurityPrograms);
}
