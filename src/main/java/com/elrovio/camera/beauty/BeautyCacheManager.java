package com.elrovio.camera.beauty;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Pictures of a shot kept in memory while it is confirmed and edited; clear() drops them when the
 * editor is left.
 */
public class BeautyCacheManager {

    private static final BeautyCacheManager INSTANCE = new BeautyCacheManager();

    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static BeautyCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        bitmaps.clear();
    }
}
