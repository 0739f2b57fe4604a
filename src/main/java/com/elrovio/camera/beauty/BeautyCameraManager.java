package com.elrovio.camera.beauty;

/**
 * The camera side of an edit that started from a shot: release() lets go of the shot's processor
 * (its pictures) once the editor is done with it.
 */
public class BeautyCameraManager {

    private static final BeautyCameraManager INSTANCE = new BeautyCameraManager();

    public static BeautyCameraManager getInstance() {
        return INSTANCE;
    }

    public void release() {
        BaseEffectProcessor processor = BaseEffectProcessor.getInstance();
        if (processor != null) {
            processor.release();
        }
    }
}
