/*
 * Builds the app's file-system paths. Static fields are fixed under external storage when the
 * class loads. The methods add cache directories that depend on the context and image file names
 * with timestamps.
 */
package com.renvozo.beautyplusme.common.utils;

import android.content.Context;
import android.os.Environment;

import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;

import java.io.File;

public class StoragePaths {
    private static final String appName = "BeautyPlusMe";
    /**
     * Ends with a slash, so getBeautyCachePath and getCameraBeautyCachePath append names directly.
     */
    public static final String cacheDir = (Environment.getExternalStorageDirectory().getPath() + "/BeautyPlusMe/.cache/");
    public static final String cameraDir = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/");
    /**
     * Concatenating the File uses its path string.
     */
    private static final String externalAppDir = (Environment.getExternalStorageDirectory() + "/Android/data/com.renvozo.beautyplusme");
    public static final String advertCacheDir = externalAppDir + "/.AdvertCache";
    public static final String flippedCacheDir = externalAppDir + "/.FlippedCache";
    public static final String startupAdvertDir = advertCacheDir + "/.StartupAdvert";
    public static final String shareAdvertDir = advertCacheDir + "/.ShareAdvert";
    public static final String shareDir = (Environment.getExternalStorageDirectory().getPath() + "/BeautyPlusMe/.share/");

    public static String getExternalCacheDirPath(Context context) {
        if (context == null) {
            return null;
        }
        // Returns null when the context is null or no external cache directory is available.
        // Unlike getExternalCachePath, it does not fall back.
        File dir = context.getExternalCacheDir();
        if (dir != null) {
            return dir.getPath();
        }
        return null;
    }

    public static String getExternalCachePath(Context context) {
        if (context == null) {
            return null;
        }
        File file = context.getExternalCacheDir();
        if (file != null) {
            return file.getAbsolutePath();
        }
        // Falls back to the internal cache directory when external cache is unavailable.
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getAppCachePath() {
        return getExternalCachePath(BeautyPlusMeApplication.getInstance()) + "/.cache";
    }

    public static String getBeautyCachePath() {
        return cacheDir + ".beauty/";
    }

    public static String getCameraBeautyCachePath() {
        return cacheDir + ".camerabeauty/";
    }

    public static String getOtherImageTempPath(Context context) {
        return getExternalCachePath(context) + "/other_image_temp.jpg";
    }

    public static String getFastImagePath() {
        return cameraDir + createImageFileName() + "_fast.jpg";
    }

    public static String getImageTempPath(Context context) {
        return getExternalCachePath(context) + "/image_temp.jpg";
    }

    /**
     * Gives "BeautyPlusMe_" plus a 14-digit second-resolution timestamp, so two calls in the same
     * second give the same name.
     */
    public static String createImageFileName() {
        return appName + "_" + DateFormatUtils.formatFileTimestamp(System.currentTimeMillis());
    }

    public static String getOrgImageTempPath(Context context) {
        // Uses raw milliseconds instead of createImageFileName, so calls more than a millisecond
        // apart get different names.
        return getExternalCachePath(context) + "/org_image_temp_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getOrgImagePath() {
        return cameraDir + createImageFileName() + "_org.jpg";
    }

    public static String getSaveImagePath() {
        return cameraDir + createImageFileName() + "_save.jpg";
    }

    public static String getShareImagePath() {
        // Always the same file name, so each share overwrites the previous image.
        return shareDir + "share_app_image.jpg";
    }
}
