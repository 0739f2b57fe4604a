package com.elrovio.camera;

import android.app.Activity;

import com.elrovio.widget.DelayedAction;

/**
 * The filter a recorded video used, to be downloaded before the video is saved; the save step
 * runs once it is there.
 */
public class FilterDownloadTask {

    private final Activity activity;
    private final int filterId;
    private final DelayedAction action;

    public FilterDownloadTask(Activity activity, int filterId, DelayedAction action) {
        this.activity = activity;
        this.filterId = filterId;
        this.action = action;
    }

    public int getFilterId() {
        return filterId;
    }

    /** Goes on with the next step, unless the screen has gone. */
    public void onFinished() {
        if (!activity.isFinishing()) {
            action.next();
        }
    }
}
