package com.renvozo.beautyplusme.camera.container.fragment;

/**
 * Makes the filters button clickable again, 500 ms after a tap.
 */
class BottomCameraClickableRunnable implements Runnable {
    final BottomCameraComponent component;

    BottomCameraClickableRunnable(BottomCameraComponent component) {
        this.component = component;
    }

    @Override
    public void run() {
        component.mIvFilters.setClickable(true);
    }
}
