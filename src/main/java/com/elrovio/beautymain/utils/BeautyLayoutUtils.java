package com.elrovio.beautymain.utils;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Sizes the editor's tab container: at least the given height. The tip offsets (for a wide picture)
 * do not move the container itself: moved by them, its row went partly off the screen.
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
        container.setLayoutParams(params);
    }
}
