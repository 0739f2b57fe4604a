package com.elrovio.camera.beauty;

import android.graphics.RectF;

/**
 * Fits one size inside another.
 */
public class RectFitUtil {

    /**
     * The largest rect with the content's aspect ratio that fits the container, centred in it.
     * For example, a 200x100 mark in a 1000x1000 image gives (0, 250, 1000, 750).
     */
    public static RectF fitRect(int containerWidth, int containerHeight, int contentWidth, int contentHeight) {
        if (containerWidth <= 0 || containerHeight <= 0 || contentWidth <= 0 || contentHeight <= 0) {
            return new RectF();
        }
        float scale = Math.min((float) containerWidth / contentWidth, (float) containerHeight / contentHeight);
        float width = contentWidth * scale;
        float height = contentHeight * scale;
        float left = (containerWidth - width) / 2f;
        float top = (containerHeight - height) / 2f;
        return new RectF(left, top, left + width, top + height);
    }
}
