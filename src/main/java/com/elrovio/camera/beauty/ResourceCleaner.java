package com.elrovio.camera.beauty;

import java.io.File;

import com.elrovio.beautyplus.util.PathUtils;

/**
 * Clears what a shot left behind once it is saved: the temporary picture kept for the editor.
 */
public class ResourceCleaner {

    private static final ResourceCleaner INSTANCE = new ResourceCleaner();

    public static ResourceCleaner getInstance() {
        return INSTANCE;
    }

    public void clean() {
        File temp = new File(PathUtils.getTempPicturePath());
        if (temp.exists()) {
            temp.delete();
        }
    }
}
