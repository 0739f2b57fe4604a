/*
 * Declares callbacks that other camera components reach through findBehavior; the title component,
 * for one, uses it to restart the take-picture animation.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.fragment.Behavior;

public interface BottomCameraCallback extends Behavior {
    void updateBottomUI();

    void shoudLoadCameraImage();

    void canGo2Like();

    void startTakePictureAnim();

}
