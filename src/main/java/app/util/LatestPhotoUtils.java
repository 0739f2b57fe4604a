/*
 * Looks up the newest image in the external storage DCIM/Camera folder through MediaStore and
 * returns its file path.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

public class LatestPhotoUtils {
    public static String queryLatestPhotoPath(Context context) {
        String path = "";
        String bucketPath = Environment.getExternalStorageDirectory().toString();

        // The folder is matched by BUCKET_ID, compared against hashString of the folder's full
        // path.
        String bucketId = hashString(bucketPath + "/DCIM/Camera");
        String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_MODIFIED};
        String selection = MediaStore.Images.ImageColumns.BUCKET_ID + " = ?";
        String[] selectionArgs = new String[]{bucketId};
        // Sorting by modification time, newest first, lets the first row alone give the answer.
        String sortOrder = MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC";
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, sortOrder);
        // With no cursor or no rows, the empty string is returned.
        if (cursor != null && cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return path;
    }

    private static String hashString(String path) {
        // Decimal text of String.hashCode on the lowercased path, which may be negative.
        return String.valueOf(path.toLowerCase().hashCode());
    }
}
