/*
 * Stand-in for the in-house ad exchange SDK's main-thread runner (that SDK's core is not in the project): posts to the main looper.
 */
package com.renvozo.global.ads.util;

import android.os.Handler;
import android.os.Looper;

public class TaskRunner {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void post(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void runOnUiThread(Runnable task) {
        runOnMainThread(task);
    }
}
