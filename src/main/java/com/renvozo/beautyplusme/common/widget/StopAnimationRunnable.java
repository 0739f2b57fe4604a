/*
 * Stops the frame animation of the progress dialog's image; the image background must be an
 * AnimationDrawable, or the cast throws ClassCastException when the runnable runs.
 */
package com.renvozo.beautyplusme.common.widget;

import android.graphics.drawable.AnimationDrawable;

class StopAnimationRunnable implements Runnable
{
    final CommonProgressDialog dialog;

    StopAnimationRunnable(CommonProgressDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        ((AnimationDrawable)this.dialog.imageView.getBackground()).stop();
    }
}
