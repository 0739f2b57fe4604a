package com.renvozo.beautyplusme.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renvozo.beautyplusme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** The declared notification receiver posts the reminder notification and opens what a clicked push names. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBroadcastReceiverTest {

    @Test
    public void reminderIsPostedAndClickOpensItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = Shadows.shadowOf(manager);

        app.sendBroadcast(new Intent(NotificationBroadcastReceiver.ACTION_TEN_DAYS_PUSH_NOTIFICATION)
                .setPackage(app.getPackageName())
                .putExtra(NotificationBroadcastReceiver.EXTRA_DATE_PUSH, NotificationBroadcastReceiver.PUSH_DAY_ONE));
        ShadowLooper.idleMainLooper();
        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_content1),
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // a click without its push is ignored
        app.sendBroadcast(new Intent(NotificationBroadcastReceiver.ACTION_CLICK_NOTIFICATION).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        NotificationBarPush push = new NotificationBarPush();
        push.setOpentype(2);
        push.setUrl("https://events.test/summer");
        app.sendBroadcast(new Intent(NotificationBroadcastReceiver.ACTION_CLICK_NOTIFICATION).setPackage(app.getPackageName())
                .putExtra(NotificationBroadcastReceiver.EXTRA_PUSH_NOTIFICATION, push));
        ShadowLooper.idleMainLooper();
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("beautyplusme://webview?url=https://events.test/summer", opened.getDataString());
        assertEquals("com.renvozo.beautyplusme.app.PushSchemeActivity",
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }
}
