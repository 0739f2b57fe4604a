/*
 * Checks external storage before writing files and defines the app's directory paths under the
 * storage root.
 */
package com.renvozo.beautyplusme.common.utils;

import android.content.Context;
import android.os.Environment;

import com.elrovio.utils.StorageUtils;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;

public class SdcardUtils {
    private static final String rootStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String appDirPath = (rootStoragePath + "/BeautyPlusMe");
    public static final String tempDirPath = (appDirPath + "/.temp");

    public static boolean isSdcardAvailable() {
        // Storage counts as available only when it is mounted, StorageUtils reports enough space
        // at threshold 10, and Environment reports the "mounted" state.
        if (!StorageUtils.isSdCardMounted()) {
            return false;
        }
        if (StorageUtils.hasEnoughSpace(10)) {
            return Environment.getExternalStorageState().equals("mounted");
        }
        return false;
    }

    /**
     * Like isSdcardAvailable, but with a threshold of 25 and a toast that names which check
     * failed.
     */
    public static boolean checkSdcardSpace(Context context) {
        if (!StorageUtils.isSdCardMounted()) {
            ToastUtils.showToast(context, R.string.sdcard_unable);
            return false;
        } else if (StorageUtils.hasEnoughSpace(25)) {
            return true;
        } else {
            ToastUtils.showToast(context, R.string.sdcard_space_insufficient);
            return false;
        }
    }
}
