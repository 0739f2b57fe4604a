package com.elrovio.camera.beauty;

/**
 * How a picture's save to the gallery went.
 */
public class SaveResultHandler {

    public interface SaveCallback {
        void onFinish();

        void onCancel();

        void onStart();
    }
}
