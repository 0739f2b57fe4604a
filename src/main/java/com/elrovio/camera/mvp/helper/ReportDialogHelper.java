package com.elrovio.camera.mvp.helper;

import android.app.Activity;
import android.view.View;

import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;

/**
 * The locked-filter prompt of the confirm screen, shown on its anchor view while the photo's
 * filter belongs to a group that is not unlocked.
 */
public class ReportDialogHelper {

    private final Activity activity;
    private final View anchor;
    private Filter filter;
    private FilterGroup group;

    public ReportDialogHelper(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public void show(Filter filter, FilterGroup group, boolean locked, boolean animate) {
        this.filter = filter;
        this.group = group;
        anchor.setVisibility(View.VISIBLE);
    }

    public void hide() {
        anchor.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return anchor.getVisibility() == View.VISIBLE;
    }

    // The selfie camera's filter name bubble (CameraActivity) on the same anchor.

    /** Shows the anchor again with the filter it had. */
    public void show() {
        if (!activity.isFinishing()) {
            anchor.setVisibility(View.VISIBLE);
        }
    }

    /** Places the anchor for the preview ratio and shows it. */
    public void show(int pictureRatio, int displayTop) {
        updatePosition(pictureRatio, displayTop);
        show();
    }

    /** The filter (and its group) the bubble names. */
    public void setFilter(Filter filter, FilterGroup group, boolean lookWheel, boolean animate) {
        this.filter = filter;
        this.group = group;
    }

    public void showFilterName(Filter filter, FilterGroup group, boolean lookWheel, boolean showDefault) {
        setFilter(filter, group, lookWheel, showDefault);
        show();
    }

    /** Places the anchor just under the top of the shown preview. */
    public void updatePosition(int pictureRatio, int displayTop) {
        anchor.setTranslationY(displayTop);
    }

    public void updateLayout(int pictureRatio, int displayTop) {
        updatePosition(pictureRatio, displayTop);
    }

    public void dismiss() {
        hide();
    }

    /** No bubble while the screen is closing. */
    public boolean isSuppressed() {
        return activity.isFinishing();
    }
}
