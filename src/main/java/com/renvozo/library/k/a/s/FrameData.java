package com.renvozo.library.k.a.s;

import java.util.HashMap;
import java.util.Map;

/**
 * The data of the render pipeline's frames.
 */
public class FrameData {

    /**
     * What came with one frame, by key (the face data under the face detection part's key).
     */
    public static class FrameExtras {
        public final Map<String, Object> values = new HashMap<>();
    }
}
