package com.elrovio.camera.beauty;

import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elrovio.widget.IconFrontLayout;
import com.elrovio.widget.PressImageView;
import com.elrovio.widget.wheelview.CheckStrokeTextView;

/**
 * Styles the video confirm page's bottom bar: over a wide (full-screen) video the bar is clear and
 * its buttons white, otherwise the bar is white and its buttons black.
 */
public class ConfirmPresenter {

    private final BeautyController beautyController;

    public ConfirmPresenter(BeautyController beautyController) {
        this.beautyController = beautyController;
    }

    public void applyLayout(boolean wideScreen, RelativeLayout bottomBar, IconFrontLayout backButton,
                            IconFrontLayout shareButton, PressImageView saveButton,
                            CheckStrokeTextView soundCheckBox, ProgressBar loadingBar) {
        int color = wideScreen ? Color.WHITE : Color.BLACK;
        bottomBar.setBackgroundColor(wideScreen ? Color.TRANSPARENT : Color.WHITE);
        backButton.setIconColor(color);
        backButton.setTextColor(color);
        shareButton.setIconColor(color);
        shareButton.setTextColor(color);
        soundCheckBox.setTextColor(color);
        saveButton.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }
}
