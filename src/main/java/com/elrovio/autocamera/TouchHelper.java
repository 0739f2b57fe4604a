package com.elrovio.autocamera;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The touch guide over the camera (a mask, a hand icon and a line of text): shown on a first
 * visit and as the exit prompt, it goes away at the next touch anywhere on the screen.
 */
public class TouchHelper {

    private final Activity activity;
    private final View guideLayout;
    private final View guideMask;
    private final ImageView guideIcon;
    private final TextView guideText;
    private boolean showGuide;

    public TouchHelper(Activity activity, View guideLayout, View guideMask, ImageView guideIcon, TextView guideText,
                       SimpleCameraViewModel viewModel) {
        this.activity = activity;
        this.guideLayout = guideLayout;
        this.guideMask = guideMask;
        this.guideIcon = guideIcon;
        this.guideText = guideText;
    }

    /** A touch going down closes a showing guide; the touch itself goes on to the screen. */
    public boolean onTouchEvent(MotionEvent event) {
        if (showGuide && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setShowGuide(false);
            return true;
        }
        return false;
    }

    public void setShowGuide(boolean show) {
        showGuide = show && !activity.isFinishing();
        int visibility = showGuide ? View.VISIBLE : View.GONE;
        guideMask.setVisibility(visibility);
        guideIcon.setVisibility(visibility);
        guideText.setVisibility(visibility);
    }

    /** Shows the guide again over the camera, as the prompt before leaving. */
    public void showExitPrompt() {
        guideLayout.setVisibility(View.VISIBLE);
        setShowGuide(true);
    }
}
