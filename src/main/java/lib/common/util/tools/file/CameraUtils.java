package lib.common.util.tools.file;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.renvozo.library.application.BaseApplication;

import java.io.File;

/**
 * Camera and storage checks shared by the app's screens.
 */
public class CameraUtils {

    public static boolean hasCamera() {
        return BaseApplication.getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardWritable() {
        File dir = Environment.getExternalStorageDirectory();
        return isSdCardMounted() && dir != null && dir.canWrite();
    }

    /** The app's picture folder on external storage, or its files folder when there is none. */
    public static String getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
