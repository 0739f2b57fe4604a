package com.elrovio.beautymain.utils;

import android.app.Activity;
import android.view.View;

/**
 * Keeps a top bar clear of the status bar when the window draws behind it.
 */
public class StatusBarUtils {

    public static void fitTopView(Activity activity, View topView) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + height,
                topView.getPaddingRight(), topView.getPaddingBottom());
    }
}
