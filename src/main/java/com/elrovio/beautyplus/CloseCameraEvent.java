package com.elrovio.beautyplus;

/**
 * Posted on the event bus to close the camera screen (it finishes on receiving it).
 */
public class CloseCameraEvent {
}
