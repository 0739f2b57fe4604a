package lib.common.util.tools.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;

import java.io.File;

/**
 * Questions about this app and others installed on the device.
 */
public class PackageUtils {

    private static Context app() {
        return BaseApplication.getApplication();
    }

    private static PackageInfo selfInfo() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = selfInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersion() {
        PackageInfo info = selfInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            app().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when some installed app opens the scheme (a url like "xyz://"), or the package is installed. */
    public static boolean isAppInstalled(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        if (!scheme.contains(":")) {
            return isPackageInstalled(scheme);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        return !app().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean launchPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static void installApk(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app().startActivity(intent);
    }
}
