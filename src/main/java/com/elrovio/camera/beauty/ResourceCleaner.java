package com.elrovio.camera.beauty;

import com.bumptech.glide.Glide;

import core.framework.app.AppContextHolder;

/**
 * Frees memory once a shot is saved, before the next screen opens: the pictures the image loader
 * keeps in memory (call on the main thread).
 */
public class ResourceCleaner {

    private static final ResourceCleaner INSTANCE = new ResourceCleaner();

    public static ResourceCleaner getInstance() {
        return INSTANCE;
    }

    public void clean() {
        Glide.get(AppContextHolder.getContext()).clearMemory();
    }
}
