// Stand-in for the auto camera's native raised-hand ("flag") detector in live frames: no live
// frames are analysed here, so it never posts to the flag data it is given.
package com.elrovio.autocamera;

import androidx.lifecycle.MutableLiveData;

import com.renvozo.library.camera.component.CameraComponent;

public class FlagDetector extends CameraComponent {

    private final MutableLiveData<Boolean> flagLiveData;

    public FlagDetector(MutableLiveData<Boolean> flagLiveData) {
        this.flagLiveData = flagLiveData;
    }
}
