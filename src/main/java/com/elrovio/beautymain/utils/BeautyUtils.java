package com.elrovio.beautymain.utils;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Binds an editor screen's bottom menu: its cancel and confirm buttons close the screen unless
 * the screen handles clicks itself.
 */
public class BeautyUtils {

    public static void bindBottomMenu(Activity activity, RelativeLayout bottomMenu) {
        if (bottomMenu == null) {
            return;
        }
        View.OnClickListener listener;
        if (activity instanceof View.OnClickListener) {
            listener = (View.OnClickListener) activity;
        } else {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            };
        }
        for (int i = 0; i < bottomMenu.getChildCount(); i++) {
            View child = bottomMenu.getChildAt(i);
            if (child.isClickable() || child.getId() != View.NO_ID) {
                child.setOnClickListener(listener);
            }
        }
    }
}
