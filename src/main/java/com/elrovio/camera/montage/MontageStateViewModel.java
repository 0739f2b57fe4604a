package com.elrovio.camera.montage;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The montage panel's state: shown or not, and the background photo picked for it.
 */
public class MontageStateViewModel extends ViewModel {

    private final MutableLiveData<String> backgroundPathData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shownData = new MutableLiveData<>();

    public MutableLiveData<String> getBackgroundPathData() {
        return backgroundPathData;
    }

    public MutableLiveData<Boolean> getShownData() {
        return shownData;
    }

    public void show() {
        shownData.setValue(true);
    }

    /** Drops the edits (the background too when clearBackground) and hides the panel. */
    public void reset(boolean clearBackground) {
        if (clearBackground) {
            backgroundPathData.setValue(null);
        }
        shownData.setValue(false);
    }
}
