/*
 * Shows a locally triggered reminder notification when a broadcast with ACTION_TEN_DAYS_PUSH
 * arrives. Each reminder records the stage passed in the intent and rotates through three string
 * resources, storing in SettingPreferences which one comes next. It then posts the reminder
 * through NotificationSender without a PushInfo.
 */
package com.elrovio.push;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.settings.SettingPreferences;
import com.renvozo.beautyplusme.push.NotificationBarPush;

import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.Debug.Debug;

@SuppressLint("SimpleDateFormat")
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_TEN_DAYS_PUSH = "com.elrovio.beautyplus.TenDaysPushNotification";

    /**
     * Extra holding the stage. Only PUSH_STAGE_ONE and PUSH_STAGE_TWO are stored; any other value,
     * including the default 0, leaves the saved state alone.
     */
    public static final String EXTRA_DATE_PUSH = "DATE_PUSH";
    public static final String EXTRA_PUSH_NOTIFICATION = "PUSH_NOTIFICATION";
    public static final int PUSH_STAGE_ONE = 1;
    public static final int PUSH_STAGE_TWO = 2;



    private void showTenDaysPush(Context context, Intent intent) {
        NotificationBarPush notificationBarPush = new NotificationBarPush();
        int datePush = intent.getIntExtra(EXTRA_DATE_PUSH, 0);
        if (datePush == PUSH_STAGE_ONE) {
            SettingPreferences.setPushState(context, PUSH_STAGE_ONE);
        } else if (datePush == PUSH_STAGE_TWO) {
            SettingPreferences.setPushState(context, PUSH_STAGE_TWO);
        }

        int content;
        // Stored rotation index: 0 shows content1 and stores 1, 1 shows content2 and stores 2, and
        // any other value shows content3 and wraps back to 0.
        int mPushStage = SettingPreferences.getLastPushResId(context);

        if (mPushStage == 0) {
            content = R.string.notification_content1;
            SettingPreferences.setLastPushResId(context, 1);
        } else if (mPushStage == 1) {
            content = R.string.notification_content2;
            SettingPreferences.setLastPushResId(context, 2);
        } else {
            content = R.string.notification_content3;
            SettingPreferences.setLastPushResId(context, 0);
        }

        // The task id is the index before advancing, and NotificationSender derives the
        // notification id and request code from it.
        notificationBarPush.setTaskId(mPushStage + "");
        notificationBarPush.setTitle(context.getString(R.string.app_name));
        notificationBarPush.setUri("beautyplus://");
        notificationBarPush.setContent(context.getString(content));
        // Push type 1 keeps NotificationSender from logging a display event, which it logs only
        // for type 0.
        notificationBarPush.setPushType(1);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationSender.notificationBar(notificationManager, context, notificationBarPush, null);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and exceptions are logged instead of escaping the receiver.
        try {
            if (ACTION_TEN_DAYS_PUSH.equals(intent.getAction())) {
                showTenDaysPush(context, intent);
            }
        } catch (Exception e) {
            Debug.logThrowable(e);
        }
    }
}
