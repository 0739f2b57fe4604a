package com.elrovio.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * File and cache directory helpers.
 */
public class CacheDirUtil {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * True when the file has already been written to its place.
     */
    public static boolean isFileCached(String path) {
        return isFileExist(path);
    }

    /**
     * The app's external cache directory, or the internal one when there is no external storage.
     */
    public static String getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    public static boolean ensureDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Makes the parent directories and an empty file in place of any old one.
     */
    public static boolean prepareFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes what the directory holds and keeps the directory.
     */
    public static void clearDir(String path) {
        if (path == null) {
            return;
        }
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
    }

    /**
     * Deletes a file, or a directory with all it holds.
     */
    public static boolean deleteDirectory(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            clearDir(file.getPath());
        }
        return file.delete();
    }
}
