package lib.http.util;

import java.io.File;

/**
 * File checks for the HTTP cache.
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }
}
