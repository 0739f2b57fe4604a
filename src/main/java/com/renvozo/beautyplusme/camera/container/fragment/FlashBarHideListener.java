/*
 * Runs once the flash row has slid out. It animates the flash icon's translationX over 200 ms from
 * 0 to ivFlashX − ivSettingX, using the positions initDis sampled when the close began.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import com.renvozo.beautyplusme.camera.container.fragment.presenter.CameraTitlePresenter;

class FlashBarHideListener implements CameraTitlePresenter.AnimationEndCallback {
    final CameraTitleComponent component;

    FlashBarHideListener(CameraTitleComponent component) {
        this.component = component;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // With ivSettingX 600 and ivFlashX 400 this ends at translationX −200; starting from 0
        // first puts the icon at its laid-out position.
        ObjectAnimator imageViewObjectAnimator = ObjectAnimator.ofFloat(component.mIvFlash,
                "translationX", 0,
                component.ivFlashX - component.ivSettingX);
        imageViewObjectAnimator.setDuration(200);
        imageViewObjectAnimator.start();
    }
}
