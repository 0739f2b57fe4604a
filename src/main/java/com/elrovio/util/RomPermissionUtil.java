package com.elrovio.util;

import android.content.Context;
import android.os.Build;

/**
 * Whether the device's system adds its own permission manager (as some makers' systems do), where
 * a refused permission is granted again in that manager rather than in the app's settings.
 */
public class RomPermissionUtil {

    private static final String[] MANAGED = {"xiaomi", "huawei", "honor", "oppo", "vivo", "meizu"};

    public static boolean hasPermissionManager(Context context) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String name : MANAGED) {
            if (maker.contains(name)) {
                return true;
            }
        }
        return false;
    }
}
