package com.renvozo.beautyplusme.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renvozo.beautyplusme.app.PushSchemeActivity;
import com.renvozo.beautyplusme.home.activity.HomeActivity;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.TimeZone;

import com.renvozo.beautyplusme.config.UserSettings;

/** A pushed message posts its notification; opening it reaches the screen its scheme names. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void pushIsNotifiedAndOpensHome() throws Exception {
        // pushes are shown from 08:00 to 22:59 local time: run the test at noon local time
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour > 12 ? 12 - hour - 24 : 12 - hour)));
        Application app = RuntimeEnvironment.getApplication();
        // the app is in the background: no screen of an earlier test is left open
        com.renvozo.beautyplusme.app.ActivityStackManager.getInstance().finishAllActivities();
        ShadowNotificationManager notifications =
                Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        PushInfo info = new PushInfo();
        info.id = "task-7";
        info.title = "New filters";
        info.desc = "Try the summer pack";
        info.uri = "beautyplusme://filterCenter";
        MeituPush.deliver(app, info, PushChannel.FCM);
        for (int i = 0; i < 400 && notifications.size() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("New filters", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // a token is stored the first time it comes
        MeituPush.deliverToken(app, "tok-1", PushChannel.FCM);
        ShadowLooper.idleMainLooper();
        assertEquals("tok-1", UserSettings.getPushToken(app));

        // opening the notification: its intent reaches PushSchemeActivity, which opens home with the scheme
        Intent open = Shadows.shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(PushSchemeActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        open.setClass(app, PushSchemeActivity.class);
        PushSchemeActivity scheme = Robolectric.buildActivity(PushSchemeActivity.class, open).setup().get();
        Intent home = Shadows.shadowOf(scheme).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("beautyplusme://filterCenter", ((NotificationBarPush) home.getSerializableExtra("EXTRA_SCHEME")).getUri());
        assertTrue(MeituPush.getClickedTasks().contains("task-7"));
    }

    /** Delivers info at noon local time with the app in the background; returns what is posted, or null. */
    private static Notification deliverInBackground(PushInfo info) throws Exception {
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour > 12 ? 12 - hour - 24 : 12 - hour)));
        Application app = RuntimeEnvironment.getApplication();
        com.renvozo.beautyplusme.app.ActivityStackManager.getInstance().finishAllActivities();
        ShadowNotificationManager notifications =
                Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        MeituPush.deliver(app, info, PushChannel.FCM);
        for (int i = 0; i < 100 && notifications.size() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return notifications.size() == 0 ? null : notifications.getAllNotifications().get(0);
    }

    @Test
    public void pushWithoutUriIsNotified() throws Exception {
        PushInfo info = new PushInfo();
        info.id = "task-8";
        info.title = "Hello";
        info.desc = "A new look is waiting";
        Notification posted = deliverInBackground(info);
        assertNotNull(posted);
        assertEquals("Hello", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void everyEmojiCodeOfAPushIsShownAsEmoji() throws Exception {
        PushInfo info = new PushInfo();
        info.id = "task-9";
        info.title = "Smile";
        info.desc = "Hi #0X1F600 and #0X1F601";
        info.uri = "beautyplusme://filterCenter";
        Notification posted = deliverInBackground(info);
        assertEquals("Hi \uD83D\uDE00 and \uD83D\uDE01", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
