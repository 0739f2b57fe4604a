package com.elrovio.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.view.View;

/**
 * The shot's snapshot over the preview while it fades out: shown at the start, gone at the end.
 */
class SnapshotAnimatorListener extends AnimatorListenerAdapter {
    private final CameraActivity activity;
    private final Bitmap bitmap;

    SnapshotAnimatorListener(CameraActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.binding.ivSnapshot.setImageBitmap(bitmap);
        activity.binding.ivSnapshot.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.binding.ivSnapshot.setVisibility(View.GONE);
        activity.binding.ivSnapshot.setImageBitmap(null);
        activity.binding.ivSnapshot.setAlpha(1f);
    }
}
