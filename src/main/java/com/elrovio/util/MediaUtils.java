package com.elrovio.util;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Saved videos in the media store: the row of a saved video, the scan that makes it show in the
 * gallery, and a file's uri.
 */
public class MediaUtils {

    public static Uri saveVideo(String path, int durationMs, int[] size, Context context) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        if (size != null && size.length >= 2) {
            values.put(MediaStore.Video.Media.WIDTH, size[0]);
            values.put(MediaStore.Video.Media.HEIGHT, size[1]);
        }
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        try {
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void scanFile(String path, Context context) {
        if (path != null) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }

    public static Uri getFileUri(String path, Context context) {
        return path == null ? null : Uri.fromFile(new File(path));
    }
}
