package com.elrovio.beautymain.utils;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Places the editor's tab container: a wide picture (width above height) leaves more room under
 * it, so the container is moved down by the given offsets.
 */
public class BeautyLayoutUtils {

    /**
     * @param bounds the picture's width and height, or null when unknown
     * @param size   the container's minimal height
     */
    public static void adjustTabContainer(Activity activity, int[] bounds, int size, ViewGroup container,
                                          int xOffset, int yOffset) {
        if (container == null || activity.isFinishing()) {
            return;
        }
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params.height >= 0 && params.height < size) {
            params.height = size;
        }
        if (bounds != null && bounds.length >= 2 && bounds[0] > bounds[1]) {
            container.setTranslationX(xOffset);
            container.setTranslationY(yOffset);
        }
        container.setLayoutParams(params);
    }
}
