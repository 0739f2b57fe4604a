package com.renvozo.library.ui.view;

import android.view.ViewGroup;

/**
 * Helpers for a view and all views inside it.
 */
public class ViewGroupUtils {

    public static void setEnabledRecursively(ViewGroup group, boolean enabled) {
        group.setEnabled(enabled);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup) {
                setEnabledRecursively((ViewGroup) group.getChildAt(i), enabled);
            } else {
                group.getChildAt(i).setEnabled(enabled);
            }
        }
    }
}
