package com.renvozo.beautyplusme.camera.activity;

class ApplyBlurRunnable implements Runnable {

    final PictureEffectActivity activity;
    final boolean showBlur, showOriginal;

    ApplyBlurRunnable(PictureEffectActivity activity, boolean showBlur, boolean showOriginal) {
        this.activity = activity;
        this.showBlur = showBlur;
        this.showOriginal = showOriginal;
    }

    @Override
    public void run() {
        // Each layer is set only when the processor and that image exist; missing layers are
        // skipped. The background is the blurred and darkened picture before the filter, the
        // foreground the filtered one, as it is saved.
        if (showBlur) {
            if (activity.beautyProcessor != null && activity.beautyProcessor.getLastBitmap() != null) {
                activity.processImageView.setBlurDarkBitmap(activity.beautyProcessor.getLastBitmap().getImage());
            }
            if (activity.beautyProcessor != null && activity.beautyProcessor.getWorkingBitmap() != null) {
                activity.processImageView.setFilteredBitmap(activity.beautyProcessor.getWorkingBitmap().getImage(), false);
            }
        }
        activity.processImageView.setShowOriginalBitmap(showOriginal);
        // No isFinishing check here, unlike the other dismiss paths.
        if (activity.waitingDialog != null && activity.waitingDialog.isShowing()) {
            activity.waitingDialog.dismiss();
            activity.waitingDialog = null;
        }
        // processing is cleared last, after the view and dialog are updated.
        activity.processing = false;
    }
}
