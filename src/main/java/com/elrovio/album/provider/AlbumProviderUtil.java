package com.elrovio.album.provider;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Looks up pictures of the media store by folder.
 */
public class AlbumProviderUtil {

    /** The newest picture under the folder, or null when it holds none. */
    public static String getLastImagePath(Context context, String dirPath) {
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, MediaStore.Images.Media.DATA + " LIKE ?",
                new String[]{(dirPath.endsWith("/") ? dirPath : dirPath + "/") + "%"},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
