package com.elrovio.camera.fr;

/**
 * Stand-in for the camera's face-recognition helper, which is not in the project: its engine
 * (the native face recognition library) is not here, so init starts nothing.
 */
public class CameraFrHelper {

    public static void init() {
    }
}
