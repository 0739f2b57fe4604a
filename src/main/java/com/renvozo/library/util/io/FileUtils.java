package com.renvozo.library.util.io;

import java.io.File;

/**
 * Plain file helpers.
 */
public class FileUtils {

    /** Makes the folder and its parents; true when it exists afterwards. */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes the file (not folders); true when it is gone afterwards. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return true;
        }
        File file = new File(path);
        return !file.exists() || (file.isFile() && file.delete());
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** A file (not a folder) with some content. */
    public static boolean isValidFile(String path) {
        return path != null && new File(path).isFile() && new File(path).length() > 0;
    }
}
