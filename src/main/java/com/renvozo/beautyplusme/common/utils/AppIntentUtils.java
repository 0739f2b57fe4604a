package com.renvozo.beautyplusme.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.elrovio.util.ThreadUtils;

import java.io.File;
import java.util.List;

public class AppIntentUtils {

    public static final String BEAUTYPLUS_PACKAGE = "com.elrovio.beautyplus";
    public static final String MAKEUP_PACKAGE = "com.renvozo.makeup";

    public static final String WHEECAM_PACKAGE = "com.renvozo.wheecam";

    public static final String ONE_KEY_MAKEUP_ACTION = "com.renvozo.makeup.intent.action.ONEKEYMAKEUPBEAUTY";
    public static final String SELFIE_CITY_EDIT_ACTION = "com.renvozo.selfiecity.intent.action.EDIT";

    /**
     * The ID report is started in the background and does not delay the view intent. No NEW_TASK
     * flag is set, so the caller should pass an Activity context.
     */
    public static void openUrlResource(Context context, int reportResId, int urlResId) {
        ThreadUtils.runInBackground(new DeviceInfoTask(context, reportResId));

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(context.getString(urlResId)));
        context.startActivity(intent);
    }

    /**
     * Throws ActivityNotFoundException when no activity in packageName handles actionName for
     * images, so check canHandleImageIntent first.
     */
    public static void shareImageToPackage(final Context context, final String packageName, final String actionName, String filePath) {
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction(actionName);
        File imageFile = new File(filePath);
        Uri uri = Uri.fromFile(imageFile);
        intent.setDataAndType(uri, "image/*");
        context.startActivity(intent);
    }

    /**
     * An uninstalled package ends in NameNotFoundException and returns false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean canHandleImageIntent(Context context, String packageName, String action) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction(action);
        intent.setType("image/*");
        // MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT, the same ones
        // startActivity can resolve for this implicit intent.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        int size = list.size();
        if (size > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing when context or PackageManager is null, or when the package has no launch
     * intent.
     */
    public static void launchApp(Context context, String packageName) {
        if (context == null) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }

        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK allows a start from a non-Activity context. RESET_TASK_IF_NEEDED and
            // CLEAR_TOP bring an existing task of that app forward instead of stacking another
            // copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
}
