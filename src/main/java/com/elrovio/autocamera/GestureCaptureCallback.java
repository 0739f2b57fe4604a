package com.elrovio.autocamera;

import android.view.View;

import com.renvozo.library.camera.util.CameraMirrorPrefs;

import core.framework.app.AppContextHolder;

/**
 * A marked gesture starts the countdown of the chosen delay, with the cancel button shown; at
 * zero the picture is taken as a tap takes it. A cancelled countdown takes none.
 */
class GestureCaptureCallback implements CaptureHelper.Callback {

    private final AutoCameraActivity activity;

    GestureCaptureCallback(AutoCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCapture() {
        if (activity.isFinishing()) {
            return;
        }
        activity.binding.cancelButton.setVisibility(View.VISIBLE);
        activity.startTiming(activity.delaySeconds, () -> {
            activity.binding.cancelButton.setVisibility(View.GONE);
            activity.viewModel.capture(CameraMirrorPrefs.isFrontCameraMirror(AppContextHolder.getContext()));
            activity.showFlashHint();
            activity.showGuide();
        });
    }
}
