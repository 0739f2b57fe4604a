package core.framework.util.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import library.base.framework.util.storage.UriUtils;

/**
 * Where a picture picked for feedback lives: its file path, or a copy in the cache when the picker
 * gave only a content uri. Null when it can't be read.
 */
public class FeedbackSettings {

    public static String getImagePath(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        String path = UriUtils.getPathFromUri(context, uri);
        if (path != null && new File(path).isFile()) {
            return path;
        }
        File copy = new File(context.getCacheDir(), "feedback_pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
