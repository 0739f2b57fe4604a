package com.elrovio.beautymain.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a material list container to a fixed share of the screen height (a sixth).
 */
public class MaterialContainerUtils {

    public static void setupMaterialContainer(Activity activity, View container) {
        if (container == null) {
            return;
        }
        int height = activity.getResources().getDisplayMetrics().heightPixels / 6;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params != null && params.height < height) {
            params.height = height;
            container.setLayoutParams(params);
        }
    }
}
