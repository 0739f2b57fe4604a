package com.elrovio.camera.mvp.helper;

import android.app.Activity;
import android.view.View;

/**
 * Shows or hides a guide view that points at an entry button; the guide's layout places it next
 * to the entry.
 */
public class GuideHelper {

    private final Activity activity;
    private final View guideView;
    private final View entryView;

    public GuideHelper(Activity activity, View guideView, View entryView) {
        this.activity = activity;
        this.guideView = guideView;
        this.entryView = entryView;
    }

    public void setVisible(boolean visible) {
        if (activity.isFinishing()) {
            return;
        }
        guideView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
