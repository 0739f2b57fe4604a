package com.renvozo.library.util.display;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen density and size helpers.
 */
public class DensityUtil {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static DisplayMetrics metrics(Context context) {
        return context == null ? metrics() : context.getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int dpToPx(float dp) {
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPxInt(float dp) {
        return dpToPx(dp);
    }

    public static float dpToPxFloat(float dp) {
        return dp * getDensity();
    }

    public static float dpToPxF(float dp) {
        return dpToPxFloat(dp);
    }

    public static float dpToFloat(float dp) {
        return dpToPxFloat(dp);
    }

    public static float dip2fpx(float dp) {
        return dpToPxFloat(dp);
    }

    public static float dip2fpx(Context context, float dp) {
        return dp * metrics(context).density;
    }

    public static float dip2pxFloat(float dp) {
        return dpToPxFloat(dp);
    }

    public static float dp2pxFloat(float dp) {
        return dpToPxFloat(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static int dimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        return dimen(Resources.getSystem(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context == null ? Resources.getSystem() : context.getResources(), "navigation_bar_height");
    }

    /** Screens taller than 16:9 (18:9 and up). */
    public static boolean isTallScreen() {
        DisplayMetrics m = metrics();
        int shortSide = Math.min(m.widthPixels, m.heightPixels);
        int longSide = Math.max(m.widthPixels, m.heightPixels);
        return shortSide > 0 && longSide * 9 > shortSide * 16;
    }

    public static boolean isFullScreen() {
        return isTallScreen();
    }

    public static boolean isFullScreenDevice() {
        return isTallScreen();
    }

    public static boolean hasNotch() {
        return false;
    }

    public static boolean isTablet() {
        return (Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Free space of the external storage, in megabytes. */
    public static long getAvailableStorage() {
        android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /** The app's share of one CPU since it started, in percent ("12%"), for the debug FPS line. */
    public static String getCpuUsage() {
        long elapsed = android.os.SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime();
        long cpu = android.os.Process.getElapsedCpuTime();
        return (elapsed <= 0 ? 0 : cpu * 100 / elapsed) + "%";
    }
}
