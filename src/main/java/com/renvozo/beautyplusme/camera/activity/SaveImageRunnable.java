/*
 * Writes the processed picture to a temp file and opens the beauty editor on that path. The
 * isSharing flag limits the file write to the first run.
 */
package com.renvozo.beautyplusme.camera.activity;

import java.io.File;

import com.elrovio.utils.CacheDirUtil;
import com.renvozo.beautyplusme.common.utils.StoragePaths;

class SaveImageRunnable implements Runnable {

    final PictureEffectActivity activity;

    SaveImageRunnable(PictureEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String path = StoragePaths.getOtherImageTempPath(activity);
        if (!activity.isSharing) {
            // The target file is prepared before the processor writes to it.
            CacheDirUtil.prepareFile(new File(path));
            if (activity.beautyProcessor != null) {
                activity.beautyProcessor.saveToFile(path);
            }
            // The flag is set even when no processor exists to write the file, and the path is
            // still handed on.
            activity.isSharing = true;
        }
        activity.runOnUiThread(new StartBeautyRunnable(this, path));
    }
}
