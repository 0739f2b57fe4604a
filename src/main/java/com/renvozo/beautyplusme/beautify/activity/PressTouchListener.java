/*
 * Touch listener that marks the view pressed and shows the renderer's preview while a finger is
 * down. On release or cancel it unpresses the view and shows the stack bitmap again.
 */
package com.renvozo.beautyplusme.beautify.activity;

import android.view.MotionEvent;
import android.view.View;

class PressTouchListener implements View.OnTouchListener {

    final BeautyMainActivity activity;

    PressTouchListener(BeautyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                activity.glRenderer.refreshPreview();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                activity.glRenderer.showStackBitmap();
                break;
        }
        // Returning true consumes the gesture, so the up and cancel events reach this listener.
        return true;
    }
}
