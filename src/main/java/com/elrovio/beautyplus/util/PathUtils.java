package com.elrovio.beautyplus.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import core.framework.app.AppContextHolder;

/**
 * Where the app keeps its files: caches, engine models and configs, and saved pictures.
 */
public class PathUtils {

    private static String ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The cache root, ending with a separator. */
    public static String getCacheRoot() {
        return ensure(AppContextHolder.getContext().getCacheDir()) + File.separator;
    }

    /** The app's files folder. */
    public static String getRootDir(Context context) {
        return ensure(context.getFilesDir());
    }

    /** A named folder under the app's files. */
    public static String getDirPath(Context context, String name) {
        return ensure(new File(context.getFilesDir(), name));
    }

    public static String getConfigPath(Context context) {
        return getDirPath(context, "config");
    }

    public static String getModelPath(Context context) {
        return getDirPath(context, "model");
    }

    public static String getNdkPath() {
        return getDirPath(AppContextHolder.getContext(), "ndk");
    }

    /** The picture last taken or chosen, kept for the editor. */
    public static String getTempPicturePath() {
        return getCacheRoot() + "temp_picture.jpg";
    }

    /** The app's pictures folder, where saved pictures go. */
    public static String getCameraDir() {
        Context context = AppContextHolder.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        return ensure(dir);
    }

    /** The folder of the app's saved works (the pictures folder). */
    public static String getAlbumPath() {
        return getCameraDir();
    }

    /** A new file name for a saved picture, in the app's pictures folder. */
    public static String getSavePath() {
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return getCameraDir() + File.separator + "BP_" + name + ".jpg";
    }

    /** A new file name for the original (unedited) copy of a saved picture, beside it. */
    public static String getSaveOriginalPath() {
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return getCameraDir() + File.separator + "BP_" + name + "_original.jpg";
    }

    /** A new file path in the cache folder for a picture being made. */
    public static String createTempPath() {
        return getCacheRoot() + "temp_" + System.currentTimeMillis() + ".jpg";
    }

    /** A new file name for a saved video, in the app's pictures folder. */
    public static String createVideoSavePath() {
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return getCameraDir() + File.separator + "BP_" + name + ".mp4";
    }

    /** A file shipped in the app's assets, as a path image loaders open. */
    public static String getAssetPath(String assetPath) {
        return "file:///android_asset/" + assetPath;
    }
}
