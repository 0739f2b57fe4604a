/*
 * Touch listener that, while pressed, shows the indicate block, marks the view pressed and hides
 * the guide lines, then reverses all three on release or cancel.
 */
package com.renvozo.beautyplusme.beautify.activity;

import android.view.MotionEvent;
import android.view.View;

class TallerPressTouchListener implements View.OnTouchListener {

    final TallerActivity activity;

    TallerPressTouchListener(TallerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.setIndicateBlockVisible(true);
                v.setPressed(true);
                activity.setLinesVisible(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.setIndicateBlockVisible(false);
                v.setPressed(false);
                activity.setLinesVisible(true);
                break;
        }
        // Consuming the down event lets the up and cancel events arrive here.
        return true;
    }
}
