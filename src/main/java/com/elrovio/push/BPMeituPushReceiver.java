/*
 * Receives push-kit callbacks: a tapped push opens PushSchemeActivity, an incoming push is parsed
 * and possibly shown as a notification, and a new token is forwarded and stored. Incoming pushes
 * and token uploads run as TaskExecutor tasks. The push path logs an arrival event, then applies a
 * time-of-day window, a feedback side effect and a foreground check before handing the parsed push
 * to NotificationSender. Token handling keeps UserSettings in step with the latest token,
 * replacing a stored token only after FcmTokenUpgrader reports success.
 */
package com.elrovio.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.beautyplusme.config.UserSettings;

import com.appsflyer.AppsFlyerLib;
import com.renvozo.beautyplusme.app.PushSchemeActivity;
import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.statistics.AdStatistics;
import com.renvozo.beautyplusme.common.utils.AppUtils;
import com.renvozo.beautyplusme.common.utils.LanguageUtils;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;
import com.elrovio.utils.FileDownloader;
import com.renvozo.beautyplusme.home.fcm.FcmTokenUpgrader;
import com.renvozo.beautyplusme.push.NotificationBarPush;
import com.renvozo.beautyplusme.push.PushParser;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.pushkit.sdk.MeituPushReceiver;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class BPMeituPushReceiver extends MeituPushReceiver {

    /**
     * Intent extra key for the raw PushInfo, also used by NotificationSender when it builds the
     * tap intent.
     */
    public static final String EXTRA_PUSH_INFO = "PUSH_INFO";

    private static final String TAG = "BPMeituPushReceiver";

    @Override
    protected void onClickedPush(Context context, PushInfo pushInfo, PushChannel channel) {
        NotificationBarPush push = PushParser.parse(pushInfo);

        Intent intent = new Intent(context, PushSchemeActivity.class);
        // NEW_TASK is needed to start an activity from a receiver context; SINGLE_TOP reuses the
        // activity if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PUSH_NOTIFICATION", push);
        intent.putExtra(EXTRA_PUSH_INFO, pushInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onPush(Context context, PushInfo info, PushChannel channel) {
        handlePush(context, info, channel);
    }

    @Override
    protected void onReceiveToken(Context context, String token, PushChannel channel) {
        Debug.log("MLog", "onReceiveToken");

        // An empty token is ignored entirely: nothing is uploaded and nothing is stored.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        if (channel == PushChannel.FCM) {
            // Only FCM tokens go to AppsFlyer uninstall tracking; any failure there is logged and
            // swallowed so it cannot affect the token bookkeeping below.
            TaskExecutor.submit(new NamedTask("UpdateServerUninstallToken") {
                @Override
                public void run() {
                    try {
                        AppsFlyerLib.getInstance().updateServerUninstallToken(context, token);
                    } catch (Throwable t) {
                        Debug.logThrowable(t);
                    }
                }
            });
        }

        // A token left by an older app version is upgraded to the new one and cleared only once
        // the upgrade succeeds, so a failure is retried on the next token callback.
        final String oldToken = UserSettings.getOldVersionToken(context);
        if (!TextUtils.isEmpty(oldToken)) {
            TaskExecutor.submit(new NamedTask("UpdatePushTokenTask") {
                @Override
                public void run() {
                    if (FcmTokenUpgrader.upgradeToken(context, oldToken, token)) {
                        Debug.log("MLog", "UpgradeToken:oldVersionToken");
                        UserSettings.setOldVersionToken(context, "");
                    }
                }
            });
        }

        final String savedToken = UserSettings.getPushToken(context);
        // Three cases: a different saved token is upgraded and replaced only on success; no saved
        // token means the new one is stored directly; an equal saved token needs nothing.
        if (!TextUtils.isEmpty(savedToken) && !token.equals(savedToken)) {
            TaskExecutor.submit(new NamedTask("SavePushTokenTask") {
                @Override
                public void run() {
                    if (FcmTokenUpgrader.upgradeToken(context, savedToken, token)) {
                        Debug.log("MLog", "UpgradeToken:oldToken");
                        UserSettings.setPushToken(context, token);
                    }
                }
            });
        } else if (TextUtils.isEmpty(savedToken)) {
            UserSettings.setPushToken(context, token);
        }
    }

    private void handlePush(Context context, PushInfo info, PushChannel channel) {
        Debug.log("MLog", "onPush :" + info);

        TaskExecutor.submit(new NamedTask("SendNotificationTask") {
            @Override
            public void run() {
                try {
                    NotificationBarPush push = PushParser.parse(info);
                    if (null != push) {
                        // Arrival is logged before any filtering, so pushes later suppressed by
                        // the hour window or the foreground check still count as arrived.
                        reportArrival(context, push.getTaskId());

                        Date currentDate = new Date();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(currentDate);
                        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                        // Uses the device's local hour, so 8:00 through 22:59 pass, while 7:59 and
                        // 23:00 are dropped.
                        if (currentHour < 8 || currentHour >= 23) { // 只允许8:00(包含8:00)~23:00(不包含23:00)期间, 弹出推送通知
                            return;
                        }

                        // Feedback pushes set the flag and broadcast even when the app is in the
                        // foreground, but not outside the hour window.
                        if (push.getUri() != null && push.getUri().startsWith("beautyplus://feedback")) {
                            UserSettings.setReceivedFeedback(context, true);
                            context.sendBroadcast(new Intent("com.renvozo.android.RECEIVE_FEEDBACK"));
                        }
                        if (AppUtils.isAppForeground(context)) {
                            //如果在前台则不显示
                            return;
                        }

                        // The large picture is fetched only when a small picture is given; if the
                        // small picture download yields no path, no notification is shown at all.
                        if (!TextUtils.isEmpty(push.getSmallpic())) {
                            push.setSmallIconPath(FileDownloader.download(push.getSmallpic(), PathUtils.getRootDir(context) + "/notification"));
                            if (!TextUtils.isEmpty(push.getPic())) {
                                push.setIconPath(FileDownloader.download(push.getPic(), PathUtils.getRootDir(context) + "/notification"));
                            }
                            if (!TextUtils.isEmpty(push.getSmallIconPath())) {
                                NotificationSender.notificationPicBar((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), context, push, info);
                            }
                        } else {
                            // Pushes without a small picture use the plain big-text notification.
                            NotificationSender.notificationBar((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE), context, push, info);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while parsing, downloading or posting is logged, and the push is
                    // dropped.
                    Log.d(TAG, "Exception");
                    Debug.logThrowable(e);
                }
            }
        });
    }

    /**
     * 到达量回传量数
     *
     * @param taskId
     */
    private void reportArrival(Context context, String taskId) {
        // The event payload is a fixed label, the push task id and the current language code,
        // logged as "outpusharrival".
        final HashMap<String, String> map = new HashMap<>(4);
        map.put("event_key", "到达量");
        map.put("event_value", taskId);
        map.put("language", LanguageUtils.getLanguageCode(context));

        AdStatistics.logEvent(context, "outpusharrival", map);
        Log.d("MTFirebaseAnalytics", "outpusharrival:" + map);
    }
}
