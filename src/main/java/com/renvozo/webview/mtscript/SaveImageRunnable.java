/*
 * Copies an existing image file to a fresh camera image path and passes the copy to
 * CommonUtils.scanMediaFile. A failure in either step is printed and dropped, and the caller gets
 * no result.
 */
package com.renvozo.webview.mtscript;

import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.utils.SavePathUtils;
import lib.common.util.tools.file.FileUtil;

class SaveImageRunnable implements Runnable {
    final String filePath;
    final MTCommandSharePhotoScript script;

    SaveImageRunnable(MTCommandSharePhotoScript script, String filePath) {
        this.script = script;
        this.filePath = filePath;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            String destPath = SavePathUtils.buildCameraImagePath();
            FileUtil.copyFile(this.filePath, destPath);
            CommonUtils.scanMediaFile(destPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
