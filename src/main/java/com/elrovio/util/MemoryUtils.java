package com.elrovio.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import java.io.File;

import core.framework.app.AppContextHolder;

/**
 * Free storage and memory, and the temp file that a picture from another app is copied to.
 */
public class MemoryUtils {

    private static final long MB = 1024L * 1024L;

    /** Whether the app's storage has at least the given megabytes free. */
    public static boolean hasEnoughSpace(long megabytes) {
        File dir = AppContextHolder.getContext().getFilesDir();
        StatFs stat = new StatFs(dir.getAbsolutePath());
        return stat.getAvailableBytes() >= megabytes * MB;
    }

    /** Free memory in kilobytes. */
    public static long getAvailableMemory() {
        ActivityManager manager = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem / 1024L;
    }

    /** Where a picture given by another app is copied before it is edited. */
    public static String getTempImagePath() {
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "temp");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, "import.jpg").getAbsolutePath();
    }
}
