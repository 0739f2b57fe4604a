package com.elrovio.helpcapture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the retake prompt view and hides it again at the next touch on the screen.
 */
public class HelpSelfieTouchHandler {

    private final View promptView;

    public HelpSelfieTouchHandler(View promptView) {
        this.promptView = promptView;
    }

    public void showPrompt() {
        promptView.setVisibility(View.VISIBLE);
    }

    public void onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && promptView.getVisibility() == View.VISIBLE) {
            promptView.setVisibility(View.GONE);
        }
    }
}
