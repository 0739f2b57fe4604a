package com.elrovio.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the external storage.
 */
public class StorageUtils {

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free space in KiB (callers compare it with 20 * 1024 for 20 MB); -1 when it can't be read.
     */
    public static long getAvailableSpaceMb() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes() / 1024;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * At least megabytes MB free.
     */
    public static boolean hasEnoughSpace(int megabytes) {
        long free = getAvailableSpaceMb();
        return free >= 0 && free >= megabytes * 1024L;
    }
}
