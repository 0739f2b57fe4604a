package com.elrovio.materialmanager;

import android.content.Context;

/**
 * The material manager of the editing screens. It holds nothing of its own in this build, so
 * release has nothing to free.
 */
public class MaterialManager {

    private static final MaterialManager INSTANCE = new MaterialManager();

    public static MaterialManager getInstance() {
        return INSTANCE;
    }

    public void release(Context context) {
    }
}
