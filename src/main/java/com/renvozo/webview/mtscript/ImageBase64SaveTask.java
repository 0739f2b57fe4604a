/*
 * Decodes a base64 string into a bitmap on a worker thread. It writes a usable bitmap as JPEG to a
 * newly built image path and asks for a media scan of that file.
 */
package com.renvozo.webview.mtscript;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.utils.SavePathUtils;

import com.elrovio.utils.BitmapUtils;

final class ImageBase64SaveTask implements Runnable {
    final String base64;

    ImageBase64SaveTask(String base64) {
        this.base64 = base64;
    }

    @Override
    public void run() {
        // Locking on the ImageSaver class makes concurrent saves run one at a time.
        synchronized (ImageSaver.class) {
            try {
                // Malformed base64 makes Base64.decode throw IllegalArgumentException, which the
                // catch below prints.
                byte[] data = Base64.decode(base64, Base64.NO_WRAP);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (BitmapUtils.isAvailable(bitmap)) {
                    String path = SavePathUtils.buildImagePath();
                    BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
                    CommonUtils.scanMediaFile(path);
                }
                CommonUtils.logDebug("MTCommandImageBase64SaveScript", "save image success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
