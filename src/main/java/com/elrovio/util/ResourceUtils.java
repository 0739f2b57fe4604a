package com.elrovio.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import core.framework.app.AppContextHolder;

/**
 * Resources of the running app.
 */
public class ResourceUtils {

    public static String getString(int id) {
        return AppContextHolder.getContext().getString(id);
    }

    public static String getString(int id, Object... args) {
        return AppContextHolder.getContext().getString(id, args);
    }

    public static Drawable getDrawable(int id) {
        return AppContextHolder.getContext().getDrawable(id);
    }

    public static int getColor(int id) {
        return AppContextHolder.getContext().getColor(id);
    }

    public static Bitmap decodeBitmap(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    /** A dimension in px. */
    public static float getDimension(int id) {
        return AppContextHolder.getContext().getResources().getDimension(id);
    }
}
