package com.renvozo.webcore;

import com.renvozo.webcore.core.CoreHolder;
import com.renvozo.webcore.core.CoreStorage;

/**
 * Sets up the core storage and records a crash thrown from inside the X5 core, so the next start
 * can report it and avoid that core version.
 */
class CoreInitializer {
    private static boolean installed;

    static synchronized void init() {
        final CoreStorage storage = CoreHolder.getStorage();
        if (installed || storage == null) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                for (StackTraceElement element : e.getStackTrace()) {
                    if (element.getClassName().startsWith("com.tencent.smtt")) {
                        storage.setCrashMessage(String.valueOf(e));
                        storage.setCoreVersion(WebCoreManager.getTbsCoreVersion(CoreHolder.getAppContext()));
                        break;
                    }
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
