/*
 * Java side of native core setup. ndkInit gathers the AssetManager, creates the temp directory if
 * needed, resolves the installed APK path and passes all of them to nInit. setMaterialDir creates
 * a material folder the same way before handing it to native code. checkNativeVersion parses the
 * native version string split on "|" and throws unless the first part equals NATIVE_VERSION and
 * the second is at least NATIVE_MIN_REVISION_VERSION.
 */
package com.renvozo.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.renvozo.core.types.NDebug;

import java.io.File;

public class JNIConfig extends NativeBaseClass {
    private static final String TAG = "JNIConfig";
    public static final String NATIVE_VERSION = "1.1";
    public static final String NATIVE_MIN_REVISION_VERSION = "1";

    /**
     * Created on the first instance() call and returned on later calls.
     */
    private static JNIConfig makeupJNIConfig;

    public static JNIConfig instance() {
        if (makeupJNIConfig == null) {
            makeupJNIConfig = new JNIConfig();
        }
        return makeupJNIConfig;
    }


    private static native boolean nCheckSecurity();


    private static void checkNativeVersion() {
        // Example: "1.1|3|abc" splits into ["1.1","3","abc"]; "1.1" matches and 3 >= 1, so it
        // passes and logs "Native Version: 1.1.3[abc]". Both the log and the error message read
        // version[2], so the string needs three parts.
        String version[] = nGetNativeVersion().split("\\|");
        boolean isVersionLegal = false;
        if (version[0].equals(NATIVE_VERSION)) {
            if (Integer.parseInt(version[1]) >= Integer.parseInt(NATIVE_MIN_REVISION_VERSION)) {
                isVersionLegal = true;
            }
        }

        if (!isVersionLegal) {
            // A different major string, or a revision below 1, ends here with a RuntimeException
            // that reports both the required and the current version.
            throw new RuntimeException("Native Version ERROR:require min version:" + NATIVE_VERSION + "." + NATIVE_MIN_REVISION_VERSION + " ,current is " + version[0] + "." + version[1] + "[" + version[2] + "]");
        }

        NDebug.i(NDebug.TAG, "Native Version: " + version[0] + "." + version[1] + "[" + version[2] + "]");
    }

    public static AssetManager getAssetManager() {
        return MteApplication.getInstance().getContext().getAssets();
    }

    public String getNativeVersion() {
        return nGetNativeVersion();
    }

    public static boolean isApplicationLegal() {
        return nCheckSecurity();
    }

    private static native boolean nCheckDebug(Context context);

    /**
     * ndk初始化
     *
     * @param context  上下文
     * @param tempPath 研发工具自己定义的存放缓存文件的路径
     */
    public boolean ndkInit(Context context, String tempPath) {
        //获取context
        AssetManager mgr = null;
        // A null context only logs an error here and leaves mgr null for nInit.
        if (context == null) {
            NDebug.e("JNIConfig", "ndkInit error: context is null");
        } else {
            mgr = context.getAssets();
        }

        //调用安全校验
        if (!isApplicationLegal()) {
            // nCheckDebug runs only when nCheckSecurity reports false; any throwable from it is
            // printed and swallowed, so initialization continues.
            try {
                nCheckDebug(context);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        //判断Path
        if (tempPath == null) {
            // A null tempPath throws before any directory work or native init.
            throw new RuntimeException("ndkInit error: tempPath is null");
        }

        File saveFileName = null;
        if (tempPath != null) {
            saveFileName = new File(tempPath);

            // Missing directories, parents included, are created before native code receives the
            // path.
            if (!saveFileName.exists()) {
                saveFileName.mkdirs();//自动创建目录
            }
        }

        //获取Apk路径
        PackageManager applicationPackageManager = context.getPackageManager();
        String apkPath = null;
        try {
            String packageName = context.getPackageName();
            ApplicationInfo appInfo =
                    applicationPackageManager.getApplicationInfo(packageName, 0);
            if (appInfo != null) {
                // sourceDir is the path of the installed APK file; if appInfo were null, apkPath
                // would stay null and be passed on as null.
                apkPath = appInfo.sourceDir;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the app's own package cannot be found, init stops with a RuntimeException.
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        //初始化
        boolean result = false;
        // Exceptions from nInit are printed and turn into false; Errors such as
        // UnsatisfiedLinkError are not caught here.
        try {
            result = nInit(context, mgr, apkPath, tempPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    private static native boolean nInit(Context context, AssetManager mgr, String apkPath, String savePath);


    public boolean setMaterialDir(String dir) {
        //判断Path
        if (dir == null) {
            // A null dir throws; the message says ndkInit even though it comes from
            // setMaterialDir.
            throw new RuntimeException("ndkInit error: dir is null");
        }

        File saveFileName = null;
        if (dir != null) {
            saveFileName = new File(dir);

            if (!saveFileName.exists()) {
                saveFileName.mkdirs();//自动创建目录
            }
        }

        // Returns the native success flag for the directory just created or confirmed.
        return nSetMaterialDir(dir);
    }


    private static native boolean nSetMaterialDir(String dir);

    private static native String nGetNativeVersion();

}
