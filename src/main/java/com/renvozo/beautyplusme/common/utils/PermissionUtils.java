/*
 * Checks a permission in a way that also works on devices older than Android 6.0.
 */
package com.renvozo.beautyplusme.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    public static int checkPermission(Context context,String permissionName) {
        // Below API 23 there are no runtime permissions, so the permission is always reported as
        // granted.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return PackageManager.PERMISSION_GRANTED;
        }else {
            return ContextCompat.checkSelfPermission(context, permissionName);
        }
    }
}
