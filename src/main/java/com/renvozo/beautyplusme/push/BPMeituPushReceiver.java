/*
 * Handles push SDK events: pass-through payloads, notification clicks and token deliveries.
 * Payloads are parsed on a background task, their arrival is logged to Firebase Analytics, and a
 * notification is posted only between 08:00 and 22:59 local time and only when the app is not in
 * the foreground, with picture downloads when a small picture is given. Clicks open the scheme
 * activity carrying the parsed payload. Token deliveries migrate previously stored tokens on the
 * server and save the new one locally, while updated FCM tokens are passed to AppsFlyer.
 */
package com.renvozo.beautyplusme.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.elrovio.utils.FileDownloader;
import com.elrovio.util.TaskExecutor;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.app.PushSchemeActivity;
import com.renvozo.beautyplusme.config.UserSettings;
import com.renvozo.beautyplusme.common.utils.AppUtils;
import com.renvozo.beautyplusme.common.utils.LanguageUtils;
import com.elrovio.utils.StorageUtils;
import com.renvozo.beautyplusme.home.fcm.FcmTokenUpgrader;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.MeituPushReceiver;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import java.util.Calendar;
import java.util.Date;

public class BPMeituPushReceiver extends MeituPushReceiver {

    private static final String TAG = "BPMeituPushReceiver";

    /**
     * 收到push透传信息
     * 
     * @param info
     *            push详细信息
     * @param channel
     *            push类型
     */
    @Override
    protected void onPush(final Context context, final PushInfo info, PushChannel channel) {
        handlePush(context, info, channel);
    }

    /**
     * 收到push点击信息
     * 
     * @param info
     *            push详细信息
     * @param channel
     *            push类型
     */
    @Override
    protected void onClickedPush(Context context, PushInfo info, PushChannel channel) {
        NotificationBarPush bpNotificationPush = PushParser.parse(info);

        Intent notificationIntent = new Intent(context, PushSchemeActivity.class);
        // NEW_TASK is needed because the start comes from a context that is not an activity;
        // SINGLE_TOP reuses the scheme activity when it is already on top, delivering the intent
        // through onNewIntent.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("PUSH_NOTIFICATION", bpNotificationPush);
        context.startActivity(notificationIntent);
    }

    /**
     * 接到token信息
     */
    @Override
    protected void onReceiveToken(final Context context, final String token) {
        Debug.h("MLog", "onReceiveToken");
        // An empty token is ignored entirely. The stored old-version token is upgraded on a
        // background task and cleared only when the upgrade reports success, so a failed attempt
        // is retried on the next token delivery.
        if (!TextUtils.isEmpty(token)) {
            final String oldVersionToken = UserSettings.getOldVersionToken(context);
            if (!TextUtils.isEmpty(oldVersionToken)) {
                TaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        if (FcmTokenUpgrader.upgradeToken(context, oldVersionToken, token)) {
                            Debug.h("MLog", "UpgradeToken:oldVersionToken");
                            UserSettings.setOldVersionToken(context, "");
                        }
                    }
                });
            }
            final String oldToken = UserSettings.getPushToken(context);
            // When a different token is already stored, the server upgrade runs in the background
            // and the new token is saved only on success; e.g. stored A, received B: upgrade A to
            // B, then store B. Equal tokens do nothing, and with none stored the token is saved at
            // once without an upgrade.
            if (!TextUtils.isEmpty(oldToken) && !token.equals(oldToken)) {
                TaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        if (FcmTokenUpgrader.upgradeToken(context, oldToken, token)) {
                            Debug.h("MLog", "UpgradeToken:oldToken");
                            UserSettings.setPushToken(context, token);
                        }
                    }
                });
            } else if (TextUtils.isEmpty(oldToken)) {
                UserSettings.setPushToken(context, token);
            }

        }
    }

    /**
     * token有更新
     */
    @Override
    protected void onUpdatedToken(Context context, String token) {
        Debug.h("MLog", "onUpdatedToken");
        // Only tokens on the FCM channel reach AppsFlyer uninstall tracking, using the application
        // context; other channels are ignored.
        if (MeituPush.getPushChannel() == PushChannel.FCM) {// FCM推送
            AppsFlyerLib.getInstance().updateServerUninstallToken(BeautyPlusMeApplication.getInstance().getApplicationContext(), token);
        }
    }

    private void handlePush(final Context context, final PushInfo info, PushChannel channel) {
        Debug.h("MLog", "onPush :" + info);
        // Parsing, downloads and notification posting run off the calling thread. Any exception
        // is printed so that one bad payload does not end the task.
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // A payload that parses to null is dropped without reporting or notifying;
                    // otherwise arrival is reported before the hour check, so pushes suppressed
                    // below still count as arrived.
                    NotificationBarPush bpNotificationPush = PushParser.parse(info);
                    if (bpNotificationPush != null) {

                        // 到达量 汇报
                        reportArrival(context, bpNotificationPush.getTaskId());

                        // 判断push时间控制
                        boolean pushTimeControl = true;
                        Date date = new Date();
                        Calendar calendar = Calendar.getInstance();
                        // 设定时间
                        calendar.setTime(date);
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        // Uses the device's local hour: delivery is allowed from 08:00 to 22:59;
                        // e.g. hour 22 passes, while hours 23 and 7 suppress the push, including
                        // the feedback handling below.
                        if (hour < 8 || hour >= 23) {
                            pushTimeControl = false;
                        }

                        if (pushTimeControl) {

                            // 收到True feedback
                            if (bpNotificationPush.getUri() != null
                                    && bpNotificationPush.getUri().startsWith("beautyplusme://feedback")) {
                                // The feedback flag and broadcast happen within allowed hours
                                // whether or not the app is in the foreground.
                                UserSettings.setReceivedFeedback(context, true);
                                context.sendBroadcast(new Intent("com.renvozo.android.RECEIVE_FEEDBACK"));
                            }

                            // App 位于前端 不进行推送
                            if (!AppUtils.isAppForeground(context)) {
                                // 进行后台推送
                                if (!TextUtils.isEmpty(bpNotificationPush.getSmallpic())) {
                                    // Downloads run synchronously on this background task; the
                                    // large picture is fetched only when a small picture exists,
                                    // and the picture notification is posted only when
                                    // getSmallIconPath is non-empty afterwards, otherwise this
                                    // payload shows no notification.
                                    bpNotificationPush.setSmallIconPath(FileDownloader.download(
                                            bpNotificationPush.getSmallpic(), StorageUtils.getStorageDir(context) + "/notification"));
                                    if (!TextUtils.isEmpty(bpNotificationPush.getPic())) {
                                        bpNotificationPush.setIconPath(FileDownloader.download(bpNotificationPush.getPic(),
                                                StorageUtils.getStorageDir(context) + "/notification"));
                                    }
                                    if (!TextUtils.isEmpty(bpNotificationPush.getSmallIconPath())) {
                                        NotificationSender.notificationPicBar((NotificationManager) context
                                                .getSystemService(Context.NOTIFICATION_SERVICE), context,
                                                bpNotificationPush);
                                    }
                                } else {
                                    // Without a small picture a plain notification is posted, and
                                    // a large picture alone is never downloaded.
                                    NotificationSender.notificationBar((NotificationManager) context
                                            .getSystemService(Context.NOTIFICATION_SERVICE), context,
                                            bpNotificationPush);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 推送到达量
     */
    private void reportArrival(Context context, String taskId) {

        Bundle params = new Bundle();
        // Logged as the outpusharrival event with the task id as value and the current language
        // code, so arrivals can be split by task and language.
        params.putString("event_key", "到达量");
        params.putString("event_value", taskId);
        params.putString("language", LanguageUtils.getLanguageCode(context));

        FirebaseAnalytics.getInstance(context).logEvent("outpusharrival", params);
    }
}
