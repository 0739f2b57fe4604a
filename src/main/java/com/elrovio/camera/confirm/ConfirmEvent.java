package com.elrovio.camera.confirm;

/**
 * Posted when the camera's confirm page closes: retake when the user goes back to take another
 * picture.
 */
public class ConfirmEvent {

    private final boolean retake;

    public ConfirmEvent(boolean retake) {
        this.retake = retake;
    }

    public boolean isRetake() {
        return retake;
    }
}
