package com.elrovio.camera.makeup;

import android.text.TextUtils;

import java.io.File;

/**
 * Rules on makeup materials.
 */
public class MakeupUtils {

    /** A material can be applied when it is built in or its downloaded file is there. */
    public static boolean isAvailable(MakeupEntity entity) {
        if (entity == null) {
            return false;
        }
        String path = entity.getResourcePath();
        return entity.isPreset() || (!TextUtils.isEmpty(path) && new File(path).exists());
    }
}
