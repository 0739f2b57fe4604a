/*
 * Chooses and switches the process-wide web engine between the X5 (TBS) core and the system
 * WebView, using static state. init stores the app context and hooks SDK logging and install
 * events. It then fetches a fresh policy from the server when the stored one has expired, or else
 * applies the stored core name. The policy writes report ratio, Ttl, core name and a
 * disabled-version regex into CoreStorage. switchCore then forces the system view or starts X5
 * init, whose callback may still force SYSTEM. A policy failure falls back to SYSTEM unless X5 is
 * already initialised.
 */
package com.renvozo.webcore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.webcore.log.LogUtil;
import com.renvozo.webcore.log.Logger;
import com.renvozo.webcore.net.HttpClient;
import com.renvozo.webcore.net.HttpRequest;
import com.renvozo.webcore.core.CoreHolder;
import com.renvozo.webcore.core.CoreStorage;
import com.renvozo.webcore.util.CoreFiles;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.TbsShareManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.utils.TbsLogClient;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Properties;

import org.json.JSONObject;

public class WebCoreManager {

    /**
     * Engine last chosen by switchCore; TBS until a switch happens.
     */
    private static MTWebConst.WebType currentType = MTWebConst.WebType.TBS;

    /**
     * Set by forceType and never cleared here; volatile so a value set on one thread is seen by
     * others.
     */
    private static volatile boolean forced = false;

    protected static CrashReporter crashListener = null;


    protected static String getAppVersion(Context context) {
        // -1 is returned when the package cannot be found.
        String version = "-1";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    static void reportCrash() {
        reportCrashIfNeeded();
    }

    /**
     * 强制使用指定内核
     */
    public static void forceType(Context context, MTWebConst.WebType type) {
        forced = true;
        LogUtil.info("Force %s view.", type.name());
        // No listener is passed, so a forced switch never notifies a WebInitListener.
        switchCore(context, type, null);
    }

    protected static void switchCore(Context context, MTWebConst.WebType type, WebInitListener listener) {
        currentType = type;
        // SYSTEM tells the listener false at once because no X5 view will load; for TBS the
        // listener is called later from CoreInitCallback.
        if (currentType == MTWebConst.WebType.SYSTEM) {
            QbSdk.forceSysWebView();
            if (listener != null) {
                listener.onViewInitFinished(false);
            }
        } else if (currentType == MTWebConst.WebType.TBS) {
            QbSdk.unForceSysWebView();
            initX5(context, listener);
        }
    }

    /**
     * 设置崩溃监听
     */
    public static void setCrashListener(CrashReporter listener) {
        crashListener = listener;
    }

    /**
     * Blocking network call. Returns true only for HTTP 200 with a non-empty JSON body naming this
     * app. Any failure, including a missing JSON field, is logged and leads to fallbackToSystem.
     */
    protected static boolean requestPolicy(Context context, WebInitListener listener) {
        String app = context.getPackageName();
        boolean result = false;
        HttpClient client = HttpClient.getInstance();
        String url = "https://strategy.app.webcore.example/webview/strategy";
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder(url);
        HttpRequest request = builder.addParam("app", app)
                .addParam("app_version", getAppVersion(context))
                .addParam("sdk_version", getSdkVersion())
                .addParam("android_version", String.valueOf(Build.VERSION.SDK_INT))
                .build();
        LogUtil.debug("Policy url: %s", request.getUrl());
        try {
            String response = client.execute(request);
            if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (TextUtils.isEmpty(response)) {
                    throw new Exception("Response is empty or null!");
                }
                LogUtil.debug("response : %s ", response);
                JSONObject result_json = new JSONObject(response);

                JSONObject data_json = result_json.getJSONObject("Data");
                String pack = data_json.getString("App");
                // Guards against applying another app's policy; the package comparison ignores
                // case.
                if (!app.equalsIgnoreCase(pack)) {
                    throw new Exception("Server return wrong app policy! " + pack + " != " + app);
                }

                CoreStorage storage = CoreHolder.getStorage();
                storage.setRatio((float) data_json.getDouble("ReportRatio"));
                // Ttl goes in as expire minutes; init compares the storage expire time with the
                // clock to decide on a refetch.
                storage.setExpireMinutes(data_json.getInt("Ttl"));
                // Upper-cased so loadPolicyType can map it to a WebType constant with valueOf.
                storage.setCoreName(data_json.getString("Core").toUpperCase());
                // CoreInitCallback matches this regex against the installed core version to
                // disable it.
                storage.setCoreRegex(data_json.getString("TBSVersion"));

                // Applied at once, so a fresh policy switches the engine within the same call.
                loadPolicyType(context, listener);
                LogUtil.info("get policy success.");
                result = true;
            } else {
                throw new Exception("Response code is not Ok! " + client.getResponseCode());
            }
        } catch (Throwable e) {
            LogUtil.debug(e);
            fallbackToSystem(context, listener);
        }
        return result;
    }

    /**
     * 设置日志是否打开
     */
    public static boolean setLogEnabled(boolean enabled) {
        return Logger.setEnabled(enabled);
    }

    protected static String getCorePackageName(Context context) {
        Properties properties = CoreFiles.loadCoreInfo(context);
        // Missing or empty core info gives an empty name, never null.
        if (properties == null || properties.isEmpty()) {
            return "";
        } else {
            return properties.getProperty("core_packagename", "");
        }
    }

    public static void clearCrashListener() {
        crashListener = null;
    }

    public static void init(Context context, WebInitListener listener) {
        // Everything below gets the application context rather than the caller's context.
        Context appContext = context.getApplicationContext();
        CoreHolder.setAppContext(appContext);
        CoreInitializer.init();
        QbSdk.setTbsLogClient(new TbsLogBridge(appContext));
        QbSdk.setTbsListener(new TbsListenerBridge(listener));
        CoreStorage storage = CoreHolder.getStorage();
        // Expired policy: fetch a new one; otherwise reuse the stored core name without a network
        // call.
        if (storage.getExpireTime() < System.currentTimeMillis()) {
            initOnMainThread(appContext, listener);
        } else {
            loadPolicyType(appContext, listener);
        }
    }

    public static void initDefault(Context context) {
        init(context, null);
    }

    public static int getTbsCoreVersion(Context context) {
        return WebView.getTbsCoreVersion(context);
    }

    public static String getSdkVersion() {
        return "1.0.04";
    }

    public static MTWebConst.WebType getCurrentType() {
        return currentType;
    }

    // 通过反射读取 WebConfig 的静态字段 g
    public static String readStaticField(Context context) {
        String pack = "null";
        try {
            Field field = WebConfig.class.getField("g");
            field.setAccessible(true);
            pack = (String) field.get(null);
        } catch (Throwable ignored) {
        }
        return pack;
    }

    private static void initX5(Context context, WebInitListener listener) {
        // Starts X5 init with a callback that may force SYSTEM, and queues the crash report on the
        // helper executor at the same time.
        QbSdk.initX5Environment(context, new CoreInitCallback(context, listener));
        CoreHolder.getHelper().execute(new CrashClearTask());
    }

    private static void loadPolicyType(Context context, WebInitListener listener) {
        CoreStorage storage = CoreHolder.getStorage();
        String coreName = storage.getCoreName();
        MTWebConst.WebType type = MTWebConst.WebType.TBS;
        try {
            // An unknown or null stored name throws and is caught, keeping the TBS default; for
            // example "system" becomes SYSTEM, while "abc" stays TBS.
            type = MTWebConst.WebType.valueOf(coreName.toUpperCase());
        } catch (Throwable e) {
            LogUtil.debug(e);
        }
        // 更新 core 类型
        switchCore(context, type, listener);
    }

    private static void reportCrashIfNeeded() {
        CoreStorage storage = CoreHolder.getStorage();
        String message = storage.getCrashMessage();
        // The message is cleared only after it reaches a listener, so with no listener set it
        // stays stored for a later run.
        if (!TextUtils.isEmpty(message) &&
                crashListener != null) {
            crashListener.report("TBS_CRASH", message);
            storage.clearCrashMessage();
        }
    }

    private static void fallbackToSystem(Context context, WebInitListener listener) {
        // An X5 core that is already initialised is left in place.
        if (!QbSdk.isTbsCoreInited()) {
            // 如果x5没有初始化，则使用系统内核
            switchCore(context, MTWebConst.WebType.SYSTEM, listener);
        }
    }

    private static void logOfficialPackage(Context context) {
        Properties info = CoreFiles.loadCoreInfo(context);
        if (info != null && !info.isEmpty()) {
            String officialPackage = info.getProperty("core_packagename", "");
            if (!context.getPackageName().equals(officialPackage)) {
                LogUtil.debug("official package name : %s , core version : %d ", officialPackage, TbsShareManager.getSharedTbsCoreVersion(context, officialPackage));
            }
        }
    }

    private static void initOnMainThread(Context context, WebInitListener listener) {
        // Off the main thread the request runs inline on the calling thread; on the main thread it
        // goes to the helper executor.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            requestPolicy(context, listener);
        } else {
            CoreHolder.getHelper().execute(new InitPolicyTask(context, listener));
        }
    }

    private static void syncCoreType(Context context) {
        CoreStorage storage = CoreHolder.getStorage();
        if (!forced) {
            String coreName = storage.getCoreName();
            if (!getCurrentType().name().toUpperCase().equalsIgnoreCase(coreName)) {
                switchCore(context, MTWebConst.WebType.valueOf(coreName), null);
            }
        }
    }

    /**
     * Forwards SDK install events to the WebInitListener given to init; install completion is
     * reported as finished with progress 100.
     */
    private static class TbsListenerBridge implements TbsListener {

        private WebInitListener listener;

        public TbsListenerBridge(WebInitListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDownloadFinish(int i) {
            LogUtil.info("tbs download finish.");
        }

        @Override
        public void onInstallFinish(int i) {
            LogUtil.info("tbs install finish. You can restart now.");
            if (listener != null) {
                listener.onProgress(true, 100);
            }
        }

        @Override
        public void onDownloadProgress(int i) {
            LogUtil.debug("download progress : %d ", i);
            if (listener != null) {
                listener.onProgress(false, 100);
            }
        }
    }

    /**
     * Mirrors SDK log lines into LogUtil with a tbs_ prefix and the level letter; e goes to error
     * level, the rest to debug.
     */
    private static class TbsLogBridge extends TbsLogClient {
        public TbsLogBridge(Context context) {
            super(context);
        }

        @Override
        public void d(String tag, String msg) {
            super.d(tag, msg);
            LogUtil.debug("tbs_d: %s %s", tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            super.e(tag, msg);
            LogUtil.error("tbs_e: %s %s", tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            LogUtil.debug("tbs_i: %s %s", tag, msg);
        }

        @Override
        public void v(String tag, String msg) {
            super.v(tag, msg);
            LogUtil.debug("tbs_v: %s %s", tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            super.w(tag, msg);
            LogUtil.debug("tbs_w: %s %s", tag, msg);
        }


    }
}
