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
        // skipped.
        if (showBlur) {
            if (activity.beautyProcessor != null && activity.beautyProcessor.getWorkingBitmap() != null) {
                activity.processImageView.setBlurDarkBitmap(activity.beautyProcessor.getWorkingBitmap().getImage());
            }
            if (activity.beautyProcessor != null && activity.beautyProcessor.getOriginalBitmap() != null) {
                activity.processImageView.setOriginalBitmap(activity.beautyProcessor.getOriginalBitmap().getImage(), false);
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
