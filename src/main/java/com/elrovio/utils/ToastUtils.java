package com.elrovio.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import core.framework.app.AppContextHolder;

/**
 * Shows the app's toasts, one at a time: a new toast replaces the one still on screen.
 */
public class ToastUtils {

    private static Toast current;

    private static void showText(Context context, CharSequence text, int duration, int gravity, int yOffset) {
        Context ctx = context != null ? context.getApplicationContext() : AppContextHolder.getContext();
        if (ctx == null || text == null) {
            return;
        }
        cancelToast();
        current = Toast.makeText(ctx, text, duration);
        if (gravity != 0) {
            current.setGravity(gravity, 0, yOffset);
        }
        current.show();
    }

    private static String string(Context context, int resId) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        return ctx == null ? null : ctx.getString(resId);
    }

    public static void cancelToast() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    public static void show(CharSequence text) {
        showText(null, text, Toast.LENGTH_SHORT, 0, 0);
    }

    public static void show(int resId) {
        show(string(null, resId));
    }

    public static void show(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT, 0, 0);
    }

    public static void show(Context context, int resId) {
        show(context, string(context, resId));
    }

    public static void showById(int resId) {
        show(resId);
    }

    public static void showShort(CharSequence text) {
        show(text);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showLong(int resId) {
        showText(null, string(null, resId), Toast.LENGTH_LONG, 0, 0);
    }

    public static void showCenter(CharSequence text) {
        showText(null, text, Toast.LENGTH_SHORT, Gravity.CENTER, 0);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    /** Shown near the top of the screen, marginTop pixels down. */
    public static void showToast(Context context, CharSequence text, int marginTop) {
        showText(context, text, Toast.LENGTH_SHORT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, marginTop);
    }

    public static void showShortToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showHintToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showInfoToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showWarning(CharSequence text) {
        show(text);
    }

    public static void showWarning(Context context, int resId) {
        show(context, resId);
    }

    public static void showError(CharSequence text) {
        show(text);
    }

    public static void showError(Context context, int resId) {
        show(context, resId);
    }

    public static void showErrorToast(Context context, int resId) {
        show(context, resId);
    }
}
