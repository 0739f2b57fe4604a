/*
 * Builds and posts notifications for parsed pushes in two forms: a big-text notification, or a
 * custom-layout notification showing downloaded images. Both builders fill a
 * NotificationCompat.Builder, then set legacy Notification fields (ticker, icon, auto-cancel,
 * default sound and vibration) and pass the result to sendNotification. sendNotification creates
 * the channel, attaches a tap intent, posts the notification and logs a display event for push
 * type 0. Content text goes through encodeEmojiString, which turns "#0X" markers into characters.
 */
package com.elrovio.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.elrovio.statistics.AdStatistics;
import com.renvozo.beautyplusme.common.utils.LanguageUtils;
import app.util2.GeometryUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.bitmap.BitmapChecker;
import com.renvozo.beautyplusme.push.NotificationBarPush;
import com.renvozo.pushkit.sdk.info.PushInfo;

import core.framework.app.AppContextHolder;

import java.io.Serializable;
import java.util.HashMap;

public class NotificationSender implements Serializable {

    private static final long serialVersionUID = -5737624863215519775L;

    /**
     * Shared by both builders and by the channel created in sendNotification, so every
     * notification goes to this one channel.
     */
    public static final String CHANNEL_ID = "1";


    public static void notificationBar(NotificationManager notificationManager, Context context, NotificationBarPush push, PushInfo pushInfo) {
        // With no manager or no context, nothing is posted.
        if (null == notificationManager || null == context) {
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        // 反馈推送如果title未填, 默认取应用名作为标题
        if (TextUtils.isEmpty(push.getTitle()) && push.getUri() != null
                && push.getUri().startsWith("beautyplus://feedback")) {
            builder.setContentTitle(context.getString(R.string.app_name));
            bigTextStyle.setBigContentTitle(context.getString(R.string.app_name));
        }

        // A non-empty push title sets both the collapsed and the expanded title, overriding the
        // app-name fallback above.
        if (!TextUtils.isEmpty(push.getTitle())) {
            builder.setContentTitle(push.getTitle());
            bigTextStyle.setBigContentTitle(push.getTitle());
        }

        if (!TextUtils.isEmpty(push.getContent())) {
            // The collapsed text and the big-text body both carry the decoded content; with empty
            // content, no text is set.
            builder.setContentText(encodeEmojiString(push.getContent()));
            bigTextStyle.bigText(encodeEmojiString(push.getContent()));
        }

        builder.setSmallIcon(R.drawable.push);
        builder.setColor(context.getResources().getColor(R.color.color_ff6e8d));

        builder.setStyle(bigTextStyle);

        Notification notification = builder.build();
        notification.tickerText = encodeEmojiString(push.getContent());
        notification.icon = R.drawable.push;
        notification.when = System.currentTimeMillis();
        // Set on the built object: auto-cancel removes the notification when it is tapped, and the
        // defaults add the system sound and vibration.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        sendNotification(context, notificationManager, notification, push, pushInfo);
    }


    public static void notificationPicBar(NotificationManager notificationManager, Context context, NotificationBarPush push, PushInfo pushInfo) {
        if (null == notificationManager || null == context) {
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

        builder.setSmallIcon(R.drawable.push);
        builder.setColor(context.getResources().getColor(R.color.color_ff6e8d));

        // The collapsed view is this custom layout, whose image shows the small icon; the image
        // stays unset when the file does not decode.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);

        if (!TextUtils.isEmpty(push.getSmallIconPath())) {
            Bitmap bigBitmap = BitmapFactory.decodeFile(push.getSmallIconPath());
            if (BitmapChecker.isAvailable(bigBitmap)) {
                contentView.setImageViewBitmap(R.id.imageView, bigBitmap);
            }
        }

        Notification notification = builder.build();
        notification.tickerText = encodeEmojiString(push.getContent());
        notification.icon = R.drawable.push;
        notification.when = System.currentTimeMillis();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        notification.contentView = contentView;

        // The expanded view is added only when the large picture path is set and the file decodes;
        // otherwise the notification has only the collapsed layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !TextUtils.isEmpty(push.getIconPath())) {
            Bitmap bigBitmap = BitmapFactory.decodeFile(push.getIconPath());
            if (BitmapChecker.isAvailable(bigBitmap)) {
                RemoteViews bigContentView = new RemoteViews(context.getPackageName(), R.layout.notification_expanded);
                notification.bigContentView = bigContentView;
                bigContentView.setImageViewBitmap(R.id.imageView, bigBitmap);
            }
        }

        sendNotification(context, notificationManager, notification, push, pushInfo);
    }


    private static void sendNotification(Context context, NotificationManager notificationManager, Notification notification, NotificationBarPush push, PushInfo pushInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later, a notification shows only on an existing channel, so the
            // channel is created here before every post.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setDescription("BeautyPlus");
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("beautyplus://"));
        intent.putExtra("PUSH_NOTIFICATION", push);
        intent.putExtra(BPMeituPushReceiver.EXTRA_PUSH_INFO, pushInfo);
        // The same number derived from the task id serves as both request code and notification
        // id. A push whose derived id matches an earlier one replaces it, and FLAG_UPDATE_CURRENT
        // refreshes the stored extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, GeometryUtils.parseTrailingInt(push.getTaskId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.contentIntent = contentIntent;

        notificationManager.notify(GeometryUtils.parseTrailingInt(push.getTaskId()), notification);

        // 展示统计
        if (push.getPushType() == 0) {
            statisticsPushShow(context, push.getTaskId());
        }
    }


    private static void statisticsPushShow(Context context, String taskId) {
        final HashMap<String, String> map = new HashMap<>(4);
        // Display-count event "outpushappr", carrying a fixed label, the task id and the language.
        map.put("event_key", "\u5c55\u793a\u91cf");
        map.put("event_value", taskId);
        map.put("language", LanguageUtils.getLanguage(context));
        AdStatistics.logEvent(context, "outpushappr", map);
    }

    /**
     * 推送emoji的编码转换
     *
     * @param content
     */
    private static String encodeEmojiString(String content) {
        // Null or empty content is returned unchanged.
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // Each "#0X" marker is replaced, and it must be followed by exactly five hex
        // digits. Example: "Hi #0X1F600!" gives index 3, code "1F600" from positions 6 to 11,
        // prefix "Hi " and suffix "!". The result is "Hi " + U+1F600 + "!".
        int index = content.indexOf("#0X");
        if (-1 == index) {
            return content;
        }
        try {
            String codeString = content.substring(index + 3, index + 8);
            String prefix = content.substring(0, index);
            String suffix = content.substring(index + 8);
            int code = Integer.valueOf(codeString, 16);
            char[] chars = Character.toChars(code);
            // The recursive call handles any further markers, left to right, until none remain.
            return encodeEmojiString(prefix + new String(chars) + suffix);
        } catch (Exception e) {
            // Any failure, such as fewer than five characters after the marker, non-hex digits or
            // an invalid code point, replaces the whole text with the first reminder string.
            return AppContextHolder.getContext().getString(R.string.notification_content1);
        }
    }

}
