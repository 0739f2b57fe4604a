package com.elrovio.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The app's cache folder and small file and folder helpers around it.
 */
public class CacheDirUtil {

    /** The external cache folder where there is one, else the internal one. */
    public static String getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileCached(String path) {
        return path != null && new File(path).isFile() && new File(path).length() > 0;
    }

    public static boolean ensureDir(String path) {
        return path != null && ensureDir(new File(path));
    }

    public static boolean ensureDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes the file's folder and the empty file when they are missing. */
    public static boolean prepareFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !ensureDir(parent)) {
            return false;
        }
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        clearDir(dir);
        return dir.delete();
    }

    /** Deletes what the folder holds and keeps the folder. */
    public static void clearDir(String path) {
        if (path != null) {
            clearDir(new File(path));
        }
    }

    private static void clearDir(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDirectory(child);
            } else {
                child.delete();
            }
        }
    }
}
