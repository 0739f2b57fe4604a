package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.fragment.Behavior;

/**
 * The self-timer as the camera presenter reaches it.
 */
public interface TimedTakePictureView extends Behavior {
    void setTimeTakePicture(boolean isOpen);

    void timeTakePicture();

    boolean isTiming();
}
