package com.elrovio.util;

import android.app.ActivityManager;
import android.content.Context;

import core.framework.app.AppContextHolder;

/**
 * What the device can afford: low-end CPU (fewer than four cores) and low-end memory (a low-RAM
 * device or under 2 GB in all).
 */
public class ClickUtil {

    private static final long LOW_MEMORY_BYTES = 2L * 1024 * 1024 * 1024;

    public static boolean isLowEndCpu() {
        return Runtime.getRuntime().availableProcessors() < 4;
    }

    public static boolean isLowEndMemory() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return manager.isLowRamDevice() || info.totalMem < LOW_MEMORY_BYTES;
    }
}
