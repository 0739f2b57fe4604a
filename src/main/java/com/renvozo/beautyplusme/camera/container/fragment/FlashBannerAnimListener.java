/*
 * Runs when the flash icon's slide toward the settings icon ends. It shows the flash row and only
 * then marks the banner shown, so isFlashBannerShow stays false during the slide.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import android.animation.Animator;

import com.renvozo.beautyplusme.camera.container.fragment.presenter.CameraTitlePresenter;

class FlashBannerAnimListener implements CameraTitlePresenter.AnimationEndCallback {
    final CameraTitleComponent component;

    FlashBannerAnimListener(CameraTitleComponent component) {
        this.component = component;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        component.showFlashBanner();
        component.isFlashBannerShow = true;
    }
}
