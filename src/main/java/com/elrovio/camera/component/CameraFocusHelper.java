package com.elrovio.camera.component;

import androidx.fragment.app.DialogFragment;

/**
 * The camera's focus dialog, which the screen closes once the camera has focused.
 */
public class CameraFocusHelper extends DialogFragment {
}
