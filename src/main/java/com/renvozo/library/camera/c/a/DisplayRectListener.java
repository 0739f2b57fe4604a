package com.renvozo.library.camera.c.a;

import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.library.camera.c.a.a.c_2;

/**
 * Told where the preview and the picture are shown.
 */
public interface DisplayRectListener extends c_2 {
    void a(RectF displayRect, boolean isPreviewRatio, Rect previewRect, boolean isPictureRatio, Rect pictureRect);
}
