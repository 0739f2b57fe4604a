/*
 * Stops a frame animation and removes the layout that shows it from the root layout.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.graphics.drawable.AnimationDrawable;
import android.widget.RelativeLayout;

class RemoveAnimationViewRunnable implements Runnable {

    final PictureEffectActivity activity;
    final AnimationDrawable animation;
    final RelativeLayout layout;

    RemoveAnimationViewRunnable(PictureEffectActivity activity, AnimationDrawable animation, RelativeLayout layout) {
        this.activity = activity;
        this.animation = animation;
        this.layout = layout;
    }

    @Override
    public void run() {
        // The animation is stopped first, so it no longer runs once its view is detached.
        animation.stop();
        activity.rootLayout.removeView(layout);
    }
}
