package com.elrovio.camera.xcamera.cover;

import androidx.lifecycle.MutableLiveData;

/**
 * A live value that remembers whether its last change came from the user, so observers show a
 * tip only for the user's own changes.
 */
public class GestureLiveData<T> extends MutableLiveData<T> {

    private boolean fromUser;

    public GestureLiveData() {
        super();
    }

    public GestureLiveData(T value) {
        super(value);
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    public boolean shouldShowTips() {
        return fromUser;
    }
}
