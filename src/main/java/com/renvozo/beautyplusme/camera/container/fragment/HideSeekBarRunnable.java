package com.renvozo.beautyplusme.camera.container.fragment;

/**
 * Posted after the last touch on the filter level: hides the slider.
 */
class HideSeekBarRunnable implements Runnable {
    final CameraFilterLevelComponent component;

    HideSeekBarRunnable(CameraFilterLevelComponent component) {
        this.component = component;
    }

    @Override
    public void run() {
        if (component.mSbFilterLevel != null) {
            component.mSbFilterLevel.setVisibility(android.view.View.GONE);
        }
    }
}
