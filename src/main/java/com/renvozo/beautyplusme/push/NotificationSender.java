/*
 * Builds and posts status-bar notifications from a NotificationBarPush. notificationBar makes a
 * big-text notification with a title and emoji-decoded content. notificationPicBar uses custom
 * layouts: a collapsed one, plus an expanded one on Jelly Bean and later, with images loaded from
 * file paths. Both pass the built Notification to sendNotification, which attaches a deep-link
 * pending intent carrying the push, posts it under an id derived from the task id, and logs an
 * analytics event chosen by push type. All members are static, and the class holds no instance
 * state.
 */
package com.renvozo.beautyplusme.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.common.utils.LanguageUtils;

import app.util2.GeometryUtils;
import com.elrovio.utils.BitmapUtils;
import com.renvozo.library.common.res.ResourceUtil;

import java.io.Serializable;

public class NotificationSender implements Serializable {


    private static final long serialVersionUID = -5737624863215519775L;

    public static final int ACTION_OPEN_APP = 1;

    public static final int ACTION_OPEN_DOWNLOAD = 2;

    public static final int ACTION_OPEN_WEB = 3;

    public static final int ACTION_OPEN_ACTIVITY = 4;

    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

    public static final int PROMPTING_RING_VIBRATION = 1;

    public static final int PROMPTING_RING = 2;

    public static final int PROMPTING_VIBRATION = 3;

    public static final int PROMPTING_MUTE = 4;

    /**
     * 解码emoji表情
     */
    private static String encodeEmojiString(String str) {
        // Null or empty text is returned unchanged.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // A marker is "#0X" followed by exactly five hex digits, and it is replaced by that code
        // point; the recursive call then handles any further markers. Example: in "Hi #0X1F600!"
        // the marker is at 3 and the digits span 6 to 11; 0x1F600 = 128512, which
        // Character.toChars turns into a surrogate pair between "Hi " and "!".
        int indexOfSign = str.indexOf("#0X");

        if (-1 == indexOfSign) {
            return str;
        }

        int indexOfBegin = indexOfSign + "#0X".length();
        int indexOfEnd = indexOfSign + "#0X".length() + "00000".length();

        // Any failure replaces the whole text with the notification_content1 string, not just the
        // marker. A short tail throws StringIndexOutOfBoundsException, and a four-digit code such
        // as "#0X263A!" reads "263A!", which fails hex parsing.
        try {
            String emoticonCode = str.substring(indexOfBegin, indexOfEnd);
            String prefix = str.substring(0, indexOfSign);
            String suffix = str.substring(indexOfEnd);
            int emoticon = Integer.valueOf(emoticonCode, 16);
            return encodeEmojiString(prefix + String.copyValueOf(Character.toChars(emoticon))
                    + suffix);
        } catch (Exception ex) {
            return BeautyPlusMeApplication.getInstance().getString(R.string.notification_content1);
        }

    }

    /**
     * 发送通知栏.
     *
     * @param manger              the manger
     * @param context             the context
     * @param notificationBarPush the notification bar push
     */
    public static void notificationBar(NotificationManager manger,
                                       Context context, NotificationBarPush notificationBarPush) {
        // With a null manager or context, nothing is built or posted and no error is reported.
        if (manger != null && context != null) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

            // An empty title falls back to the app name only for feedback deep links; a non-empty
            // title below is used in every case.
            if (TextUtils.isEmpty(notificationBarPush.getTitle()) && notificationBarPush.getUri() != null
                    && notificationBarPush.getUri().startsWith("beautyplusme://feedback")) {
                mBuilder.setContentTitle(context.getString(R.string.app_name));
                bigTextStyle.setBigContentTitle(context.getString(R.string.app_name));
            }

            if (!TextUtils.isEmpty(notificationBarPush.getTitle())) {
                mBuilder.setContentTitle(notificationBarPush.getTitle());
                bigTextStyle.setBigContentTitle(notificationBarPush.getTitle());
            }
            if (!TextUtils.isEmpty(notificationBarPush.getContent())) {
                mBuilder.setContentText(encodeEmojiString(notificationBarPush.getContent()));
                bigTextStyle.bigText(encodeEmojiString(notificationBarPush.getContent()));
            }

            mBuilder.setSmallIcon(R.drawable.push);
            mBuilder.setColor(context.getResources().getColor(R.color.color_ff6e8d));

            mBuilder.setStyle(bigTextStyle);
            // The fields below are set on the built Notification, so they override what the
            // builder produced: the ticker from decoded content (null or empty passes through
            // unchanged), the current time, auto-cancel, and default sound and vibration added to
            // the defaults bits.
            Notification not = mBuilder.build();

            not.tickerText = encodeEmojiString(notificationBarPush.getContent());

            not.icon = R.drawable.push;
            not.when = System.currentTimeMillis();
            not.flags |= Notification.FLAG_AUTO_CANCEL;// 点击自动消失
            not.defaults |= Notification.DEFAULT_SOUND;
            not.defaults |= Notification.DEFAULT_VIBRATE;

            sendNotification(context, manger, not, notificationBarPush);
        }
    }

    /**
     * 带图片的推送.
     *
     * @param manger the manger
     * @param context the context
     * @param notificationBarPush the notification bar push
     */
    public static void notificationPicBar(NotificationManager manger, Context context, NotificationBarPush notificationBarPush) {
        if (manger != null && context != null) {
            RemoteViews contentView;
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.drawable.push);
            mBuilder.setColor(context.getResources().getColor(R.color.color_ff6e8d));
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
            // An image is used only when a path is given and the decoded bitmap passes
            // BitmapUtils.isValid; otherwise no bitmap is set on that view.
            if (!TextUtils.isEmpty(notificationBarPush.getSmallIconPath())) {
                Bitmap bitmap = BitmapFactory.decodeFile(notificationBarPush.getSmallIconPath());
                if (BitmapUtils.isValid(bitmap)) {
                    contentView.setImageViewBitmap(R.id.imageView, bitmap);
                }
            }

            // No title or text is set on the builder; the collapsed view shows only the custom
            // layout, and the content goes only to the ticker.
            Notification not = mBuilder.build();
            not.tickerText = encodeEmojiString(notificationBarPush.getContent());
            not.icon = R.drawable.push;
            not.when = System.currentTimeMillis();
            not.flags |= Notification.FLAG_AUTO_CANCEL;// 点击自动消失
            not.defaults |= Notification.DEFAULT_SOUND;
            not.defaults |= Notification.DEFAULT_VIBRATE;
            not.contentView = contentView;
            // The expanded view is attached only from API 16 (JELLY_BEAN), so older devices get
            // just the collapsed layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (!TextUtils.isEmpty(notificationBarPush.getIconPath())) {
                    Bitmap bitmap = BitmapFactory.decodeFile(notificationBarPush.getIconPath());
                    if (BitmapUtils.isValid(bitmap)) {
                        RemoteViews bigViews = null;
                        bigViews = new RemoteViews(context.getPackageName(), R.layout.notification_expanded);
                        not.bigContentView = bigViews;
                        not.bigContentView.setImageViewBitmap(R.id.imageView, bitmap);
                    }

                }
            }
            sendNotification(context, manger, not, notificationBarPush);
        }

    }


    private static void sendNotification(Context context, NotificationManager manger, Notification not, NotificationBarPush notificationBarPush) {
        // The push travels as a serializable extra under the same key
        // NotificationBroadcastReceiver reads for clicks.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("beautyplusme://"));
        intent.putExtra(NotificationBroadcastReceiver.EXTRA_PUSH_NOTIFICATION, notificationBarPush);
        // The request code and the notification id both come from
        // GeometryUtils.parseTrailingInt(taskId). Extras do not make PendingIntents distinct, so
        // pushes with the same derived id share one intent, FLAG_UPDATE_CURRENT refreshes it with
        // the newest push, and the notification itself is replaced. Different ids keep separate
        // intents and notifications.
        not.contentIntent = PendingIntent.getActivity(context, GeometryUtils.parseTrailingInt(notificationBarPush.getTaskId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manger.notify(GeometryUtils.parseTrailingInt(notificationBarPush.getTaskId()), not);
        // Push type 1, set by the ten-days push, logs the call-up event; type 0 logs a show count
        // with the task id; any other type logs nothing.
        if (notificationBarPush.getPushType() == 1) {
            FirebaseAnalytics.getInstance(context).logEvent(context.getResources().getString(R.string.meitu_statistics_callupappr), null);
        } else if (notificationBarPush.getPushType() == 0) { // push 数据统计 展示量
            statisticsPushShow(context, notificationBarPush.getTaskId());
        }
    }

    private static void statisticsPushShow() {
    }

    /**
     * 推送展示量统计
     *
     * @param context
     * @param taskId
     */
    private static void statisticsPushShow(Context context, String taskId) {
        // Each show is logged with a fixed event_key label, the task id as event_value, and the
        // device language code.
        Bundle bundle = new Bundle();
        bundle.putString("event_key", "展示量");
        bundle.putString("event_value", taskId);
        bundle.putString("language", LanguageUtils.getLanguageCode(context));
        FirebaseAnalytics.getInstance(context).logEvent(ResourceUtil.getString(R.string.meitu_statistics_outpushappr), bundle);
    }
}
