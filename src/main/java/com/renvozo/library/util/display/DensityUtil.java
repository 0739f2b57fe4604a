package com.renvozo.library.util.display;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Screen sizes and dp/px conversions, from the display metrics.
 */
public class DensityUtil {

    /** Screens this much taller than wide (18:9 and more) count as full-screen devices. */
    private static final float TALL_RATIO = 1.9f;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static float dpToPxFloat(float dp) {
        return dp * getDensity();
    }

    public static float dpToFloat(float dp) {
        return dpToPxFloat(dp);
    }

    public static float dpToPxF(float dp) {
        return dpToPxFloat(dp);
    }

    public static float dp2pxFloat(float dp) {
        return dpToPxFloat(dp);
    }

    public static float dip2fpx(float dp) {
        return dpToPxFloat(dp);
    }

    public static int dpToPx(float dp) {
        return (int) (dpToPxFloat(dp) + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPxInt(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        return dimen(Resources.getSystem(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context.getResources(), "navigation_bar_height");
    }

    private static int dimen(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isTallScreen() {
        DisplayMetrics dm = metrics();
        return Math.max(dm.widthPixels, dm.heightPixels) >= TALL_RATIO * Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static boolean isFullScreen() {
        return isTallScreen();
    }

    public static boolean isFullScreenDevice() {
        return isTallScreen();
    }

    public static boolean hasNotch() {
        return isTallScreen() && getStatusBarHeight() > dpToPx(24);
    }

    public static boolean isTablet() {
        DisplayMetrics dm = metrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / dm.density >= 600;
    }

    /** Free space of the external storage, in MB. */
    public static long getAvailableStorage() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes() / (1024 * 1024);
    }

    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return android.os.Build.HARDWARE;
    }

    /** Share of the CPU time this process used since it started, in percent. */
    public static float getCpuUsage() {
        long cpuMs = android.os.Process.getElapsedCpuTime();
        long upMs = android.os.SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime();
        return upMs <= 0 ? 0f : 100f * cpuMs / upMs;
    }
}
