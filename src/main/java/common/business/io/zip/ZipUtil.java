package common.business.io.zip;

import com.elrovio.materialmanager.download.task.ModelDownloadTaskImpl;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.IOException;

/**
 * Unpacks a downloaded zip into a folder.
 */
public class ZipUtil {

    /** Returns whether every entry was written. */
    public static boolean unzip(String zipPath, String dir) {
        try {
            ModelDownloadTaskImpl.unzip(new File(zipPath), new File(dir));
            return true;
        } catch (IOException e) {
            Debug.e(e);
            return false;
        }
    }
}
