/*
 * Records the moment the user leaves the app. The first screen-off broadcast, or the first
 * close-system-dialogs broadcast whose reason is "homekey", sets a flag and stores the current
 * time through StartUpAdvertConfig.setLastBackTime. Later broadcasts are ignored until resetInvoke
 * clears the flag. isInvoke reports whether the flag is set.
 */
package com.renvozo.hwbusinesskit.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

/**
 * Kit 暗屏、Home键监听器
 */
public class InvokeBroadcastReceiver extends BroadcastReceiver {

    private boolean mIsInvoke = false;

    public boolean isInvoke() {
        return mIsInvoke;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!mIsInvoke) {
            String intentAction = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(intentAction)) {
                TestLog.log("屏幕熄灭");
            } else if (intentAction.equalsIgnoreCase(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // A missing reason or any reason other than homekey returns without setting the
                // flag or recording a time.
                if (TextUtils.isEmpty(reason) || !reason.equalsIgnoreCase("homekey")) {
                    return;
                }
                TestLog.log("Home键");
            } else {
                return;
            }
            mIsInvoke = true;
            StartUpAdvertConfig.setLastBackTime(System.currentTimeMillis());
        }
    }

    public void resetInvoke() {
        mIsInvoke = false;
    }
}
