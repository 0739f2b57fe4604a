package com.renvozo.library.camera.component.fdmanager;

import android.graphics.RectF;

import java.util.List;

/**
 * The camera's face detection manager.
 */
public class c_2 {

    /**
     * Told the face rects of each detected frame, in view coordinates; null when none.
     */
    public interface FaceRectsView {
        void a(List<RectF> faceRects);
    }
}
