package com.elrovio.beautyplus.data;

/**
 * The faces found in the camera's latest frame, as the camera screen posts them.
 */
public class FaceDetectData {
}
