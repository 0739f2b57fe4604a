/*
 * Detects a hot start, when the app comes back to the foreground through a main or action-less
 * intent after all of its activities had stopped. It does this by counting started activities
 * through lifecycle callbacks registered on the application. The count falls on each stop and
 * rises on each start. The exception is a stop while another process of the same package is in the
 * foreground: it is not counted, and neither is its matching start. When the count reaches zero
 * the time is stored through StartUpAdvertConfig, and isHotStartup reports the result of the
 * latest activity start.
 */
package com.renvozo.hwbusinesskit.core.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.library.application.BaseApplication;

import java.util.List;

public class StartupLifecycleManager {

    /** 是否是冷启动 */
    private boolean mIsColdStartup = true;

    /** 是否是热启动 */
    private boolean mIsHotStartup = false;

    /** Activity个数 */
    private int mActivityCount;

    /** 是否回调了Activity.onStop() */
    private boolean mIsCallbackStop;

    /** onStop()是否是同应用其他进程切到前台导致的 */
    private boolean mIsStopCausedBySameApp = false;

    private ActivityManager mActivityManager;
    private String mPackageName;

    /**
     * Each instance registers its own callbacks with the application, so a second instance would
     * keep a second, separate state.
     */
    public StartupLifecycleManager() {
        mActivityManager =
                (ActivityManager) BaseApplication.a().getSystemService(Context.ACTIVITY_SERVICE);
        mPackageName = BaseApplication.a().getPackageName();

        BaseApplication.a().registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
    }

    /**
     * 当前是否有同应用的其他进程处于前台
     */
    private boolean isCurrentProcessFromSameApp() {
        List<ActivityManager.RunningAppProcessInfo> processInfos
                = mActivityManager.getRunningAppProcesses();

        if (processInfos == null) {
            return false;
        }

        // The longer-than-package test skips the main process itself: for package com.pkg.name, a
        // foreground com.pkg.name:process2 counts but com.pkg.name does not. A null list counts as
        // no such process.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // 前台进程，且其processName以包名为前缀且长于包名(如com.pkg.name:process2)
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName.startsWith(mPackageName) && info.processName.length() > mPackageName.length()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否是热启动：应用从后台经主入口intent回到前台，且开启了热启动
     */
    public boolean isHotStartup() {
        return mIsHotStartup;
    }

    private final class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            if (mIsColdStartup) {
                mIsColdStartup = false;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

            // A zero count here means every activity had stopped before one was destroyed, so the
            // stop flag is cleared and the next start after a full exit is not treated as a hot
            // start.
            if (mActivityCount == 0) {
                mIsCallbackStop = false;
                mIsColdStartup = true;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            TestLog.log("onActivityStarted: " + activity.getClass().getSimpleName());

            // 拿到activity打开的intent，检测是否是launcher、is action_main intent
            String action = activity.getIntent().getAction();
            boolean mainIntent = TextUtils.isEmpty(action) || Intent.ACTION_MAIN.equalsIgnoreCase(action);

            // 所有Activity都已停止、回调过onStop且是主入口intent时，才可能是热启动
            boolean needCheckBackTime = mActivityCount == 0 && mIsCallbackStop && mainIntent;
            // Example: pressing home from the only activity takes the count from 1 to 0 and sets
            // the stop flag, then the launcher's MAIN intent takes this branch; opening a second
            // activity while one is visible starts at count 1 and does not.
            if (needCheckBackTime) {
                if (MTHWBusinessConfig.isEnableHotStartup()) {
                    mIsHotStartup = true;
                    TestLog.log("热启动");
                } else {
                    mIsHotStartup = false;
                }
            } else {
                // 不是首个界面，肯定是非热启动
                mIsHotStartup = false;
            }

            // The matching stop skipped its decrement because another process of this app was in
            // front, so this start skips the increment to keep the count balanced.
            if (mIsStopCausedBySameApp) { // 上个应用和当前应用同源，就要复原标记位了
                mIsStopCausedBySameApp = false;
            } else { // 正常情况：activity计数器递增
                mActivityCount++;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mIsCallbackStop = true;

            if (isCurrentProcessFromSameApp()) {
                mIsStopCausedBySameApp = true;
            } else {
                mActivityCount--;
            }

            TestLog.log("onActivityStopped: " + activity.getClass().getSimpleName());
            // Zero means no activity of this app is started, so this stop is where the app goes to
            // the background.
            if (mActivityCount == 0) {
                TestLog.log("应用回到后台");
                StartUpAdvertConfig.setLastBackTime(System.currentTimeMillis());
            }
        }
    }
}
