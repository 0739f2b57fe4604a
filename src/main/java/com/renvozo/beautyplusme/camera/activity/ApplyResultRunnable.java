/*
 * Runs once image processing has finished: it puts the original picture in the view for compare,
 * hides the advert container, ends processing, plays the beauty animation, and shows the sound tip
 * one time only. Clicks are turned back on as the last step.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.view.View;

import com.renvozo.beautyplusme.R;
import app.settings.CameraConfig;

class ApplyResultRunnable implements Runnable {

    private final PictureEffectActivity activity;

    ApplyResultRunnable(PictureEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The view's own image is what compare shows: the original.
        if (activity.beautyProcessor != null && activity.beautyProcessor.getOriginalBitmap().getImage() != null) {
            activity.processImageView.setImageBitmap(activity.beautyProcessor.getOriginalBitmap().getImage());
        }
        if (activity.advertContainer != null) {
            activity.advertContainer.setVisibility(View.GONE);
        }
        activity.onProcessFinished(false, true);
        activity.playBeautyAnimation();
        // The setting is cleared before the periodic task starts, so later runs skip the tip.
        if (CameraConfig.isCameraSoundTips(activity)) {
            CameraConfig.setCameraSoundTips(activity, false);
            activity.startPeriodicTask(R.string.camera_sound_tips);
        }
        activity.clickEnabled = true;
    }
}
