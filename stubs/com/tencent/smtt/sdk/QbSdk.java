// Stand-in for the Tencent X5 QbSdk: there is no X5 core to load, so initialisation reports the
// core as finished and the X5 view as not available, and the platform WebView is used.
package com.tencent.smtt.sdk;

import android.content.Context;

import com.tencent.smtt.utils.TbsLogClient;

public class QbSdk {
    private static boolean forceSystem;
    private static TbsLogClient logClient;
    private static TbsListener listener;

    public static int getTbsVersion(Context context) {
        return 0;
    }

    public static void forceSysWebView() {
        forceSystem = true;
    }

    public static void unForceSysWebView() {
        forceSystem = false;
    }

    public static boolean isForceSysWebView() {
        return forceSystem;
    }

    public static void setTbsLogClient(TbsLogClient client) {
        logClient = client;
    }

    public static void setTbsListener(TbsListener tbsListener) {
        listener = tbsListener;
    }

    public static boolean isTbsCoreInited() {
        return false;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (logClient != null) {
            logClient.i("QbSdk", "no X5 core: the system WebView is used");
        }
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean success);
    }
}
