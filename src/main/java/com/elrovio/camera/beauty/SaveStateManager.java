package com.elrovio.camera.beauty;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

/**
 * The outcome of the camera's last photo and video save, kept for the whole process: the saver
 * posts true or false, and the camera screen acts on it once while its pending flag is set.
 */
public class SaveStateManager {

    private static final SaveStateManager INSTANCE = new SaveStateManager();

    private final MutableLiveData<Boolean> photoSaveResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> videoSaveResult = new MutableLiveData<>();
    private volatile boolean photoSavePending;
    private volatile boolean videoSavePending;

    public static SaveStateManager getInstance() {
        return INSTANCE;
    }

    public MutableLiveData<Boolean> getPhotoSaveResult() {
        return photoSaveResult;
    }

    public MutableLiveData<Boolean> getVideoSaveResult() {
        return videoSaveResult;
    }

    public boolean isPhotoSavePending() {
        return photoSavePending;
    }

    public void setPhotoSavePending(boolean pending) {
        photoSavePending = pending;
    }

    public boolean isVideoSavePending() {
        return videoSavePending;
    }

    public void setVideoSavePending(boolean pending) {
        videoSavePending = pending;
    }

    /**
     * Drops the observers of a screen that goes away.
     */
    public void removeObservers(LifecycleOwner owner) {
        photoSaveResult.removeObservers(owner);
        videoSaveResult.removeObservers(owner);
    }
}
