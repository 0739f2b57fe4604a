/*
 * Decodes a Base64 string into a bitmap, saves it as a JPEG at a newly built image path, passes
 * that path to CommonUtils.scanMediaFile and, if a share-photo script is waiting, gives it the
 * saved path. The whole run holds the lock shared with MTCommandSharePhotoScript, and the pending
 * instance is cleared on every exit, so each decode serves at most one waiting script.
 */
package com.renvozo.webview.mtscript;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.utils.SavePathUtils;
import com.elrovio.utils.BitmapUtils;

final class DecodeImageRunnable implements Runnable {
    final String base64Data;

    DecodeImageRunnable(String base64Data) {
        this.base64Data = base64Data;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Holding the shared lock keeps the read and the reset of pendingInstance from
        // interleaving with other code that locks on the same object.
        synchronized (MTCommandSharePhotoScript.lock) {
            try {
                // Malformed Base64 makes decode throw IllegalArgumentException, which the catch
                // below prints before the pending script is dropped.
                byte[] decodedBytes = Base64.decode(this.base64Data, Base64.NO_WRAP);
                Bitmap originalBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                // When the bytes do not form a usable bitmap nothing is written, and the pending
                // script is then cleared without being called.
                if (BitmapUtils.isValid(originalBitmap)) {
                    String destPath = SavePathUtils.buildImagePath();
                    BitmapUtils.saveBitmap(originalBitmap, destPath, Bitmap.CompressFormat.JPEG);
                    CommonUtils.scanMediaFile(destPath);
                    if (MTCommandSharePhotoScript.pendingInstance != null) {
                        MTCommandSharePhotoScript.pendingInstance.saveImage(destPath, MTCommandSharePhotoScript.TYPE_SAVE_ALBUM);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether saving succeeded, was skipped or threw, so a later decode never
                // reaches a script left over from this one.
                MTCommandSharePhotoScript.pendingInstance = null;
            }
        }
    }
}
