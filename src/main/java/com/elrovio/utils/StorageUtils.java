package com.elrovio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.elrovio.beautyplus.web.WebEntity;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.web.WebUriDispatcher;

import java.io.File;

/**
 * The external storage: whether it is there, its free space, and the app's folder on it.
 */
public class StorageUtils {

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isAvailable() {
        return isSdCardMounted();
    }

    /** Free space of the external storage in MB; 0 when it is not mounted. */
    public static long getAvailableSpaceMb() {
        if (!isSdCardMounted()) {
            return 0;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes() / (1024 * 1024);
    }

    public static boolean hasEnoughSpace(long needMb) {
        return getAvailableSpaceMb() >= needMb;
    }

    /** The app's own folder on the external storage, or the internal files folder without one. */
    public static String getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Opens the feedback page for a failed purchase restore; the text says where it came from. */
    public static void openFeedback(Context context, String failureFrom) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.renvozo.template.feedback.FeedbackActivity");
        intent.putExtra("from", "restore_failure");
        intent.putExtra("failure_from", failureFrom);
        context.startActivity(intent);
    }

    /** Makes the app's folder on the storage, where captures are written. */
    public static void prepare(Context context) {
        new File(getStorageDir(context)).mkdirs();
    }

    /**
     * Opens the screen a link entity names, as its app link would (host "zipai": the selfie
     * camera with the entity's mode, item and theme).
     */
    public static void openWeb(Activity activity, WebEntity entity) {
        Uri.Builder builder = new Uri.Builder().scheme("beautyplusme").authority(entity.getHost());
        if (entity.getMode() != null) {
            builder.appendQueryParameter("mode", entity.getMode());
        }
        if (entity.getItem() != null) {
            builder.appendQueryParameter("item", entity.getItem());
        }
        if (entity.getTheme() != null) {
            builder.appendQueryParameter("theme", entity.getTheme());
        }
        WebUriDispatcher.routeUri(activity, builder.build());
    }

    /** Opens the system's storage settings, where space can be freed. */
    public static void openCleaner(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils.show(context, R.string.unable_to_save_explain);
        }
    }
}
