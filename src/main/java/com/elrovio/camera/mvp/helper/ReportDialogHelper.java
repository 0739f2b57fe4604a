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
}
