package com.renvozo.library.camera.c.a;

import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.library.camera.c.a.a.NodesReceiver;

/**
 * Told where the preview and the picture are shown.
 */
public interface DisplayRectListener extends NodesReceiver {
    void onDisplayRectChanged(RectF displayRect, boolean isPreviewRatio, Rect previewRect, boolean isPictureRatio, Rect pictureRect);
}
