/*
 * Checks one photo on a background thread before it is chosen. It resolves the file path, reads
 * the image bounds, test-loads a 100×100 bitmap, and then posts the matching UI-thread step. A
 * missing path leads to ShowBadImageToastRunnable, unreadable bounds to
 * ShowDamagedImageDialogRunnable, a valid bitmap to AspectRatioCheckRunnable with the bounds, and
 * anything else to ShowBadImageToastFallbackRunnable.
 */
package com.renvozo.beautyplusme.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.renvozo.beautyplusme.album.provider.ImageItem;
import com.renvozo.beautyplusme.album.provider.MediaStoreHelper;
import com.renvozo.beautyplusme.common.utils.ImageLoader;
import com.elrovio.utils.BitmapUtils;

class ThumbnailDecodeTask implements Runnable {
    final ImageItem photo;
    final AlbumActivity activity;

    ThumbnailDecodeTask(final AlbumActivity presenter, final ImageItem photo) {
        this.activity = presenter;
        this.photo = photo;
    }

    @Override
    public void run() {
        Uri uri = this.photo.getUri();
        String path = MediaStoreHelper.getImagePathFromUri(this.activity, uri);
        if (path == null) {
            this.activity.runOnUiThread(
                    new ShowBadImageToastRunnable(this));
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.mCancel || options.outWidth == 0 || options.outHeight == 0
                || options.outWidth == -1 || options.outHeight == -1) {
            this.activity.loadingDialog.dismiss();
            this.activity.runOnUiThread(new ShowDamagedImageDialogRunnable(this));
            return;
        }
        // The bitmap is only a readability test and is recycled on both branches; only the bounds
        // in options travel on.
        Bitmap bitmap = ImageLoader.loadBitmap(this.activity, path, 100, 100, false);
        if (BitmapUtils.isValid(bitmap)) {
            BitmapUtils.recycle(bitmap);
            this.activity.runOnUiThread(new AspectRatioCheckRunnable(this, options));
            return;
        }
        this.activity.runOnUiThread(new ShowBadImageToastFallbackRunnable(this));
        BitmapUtils.recycle(bitmap);
    }
}
