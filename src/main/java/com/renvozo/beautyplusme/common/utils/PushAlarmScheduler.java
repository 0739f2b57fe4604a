package com.renvozo.beautyplusme.common.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.settings.SettingPreferences;

import java.util.Calendar;

public class PushAlarmScheduler {

    /**
     * Schedules two reminders: one at 20:00 seven days after the base day, and one at 20:00 thirty
     * days after it. isRestore reuses the saved base time so the dates stay the same. A fresh call
     * saves the current time and resets the push state to 0.
     */
    public static void schedulePushNotifications(final Context context, boolean isRestore) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long currentTimeStamp = System.currentTimeMillis();
        if (isRestore) {
            currentTimeStamp = SettingPreferences.getPushTimeSave(context);
        } else {
            SettingPreferences.setPushTimeSave(context, currentTimeStamp);
            SettingPreferences.setPushState(context, 0);
        }

        Intent firstDayIntent = new Intent("com.renvozo.beautyplusme.TenDaysPushNotification");
        firstDayIntent.putExtra("DATE_PUSH", 1);
        // Both intents use the same action and differ only in extras, so request codes 0 and 1
        // keep the two PendingIntents distinct. FLAG_CANCEL_CURRENT replaces any earlier one.
        PendingIntent firstDayPendingService = PendingIntent.getBroadcast(context, 0, firstDayIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendarFirst = Calendar.getInstance();
        calendarFirst.setTimeInMillis(currentTimeStamp);

        // Example with a base time of Monday 15:30: now = 930 and base - now = 510. The offset is
        // 510 + 8640 + 1200 = 10350 minutes, which is midnight, plus 6 days, plus 20 hours, giving
        // the next Monday at 20:00.
        int now = calendarFirst.get(Calendar.HOUR_OF_DAY) * 60 + calendarFirst.get(Calendar.MINUTE);
        int base = 60 * 24;  //base - now 为到今天结束剩余的分钟数; 第一次推送在七天后的20:00
        calendarFirst.add(Calendar.SECOND, (base - now + 8640 + 1200) * 60);

        Intent secondDayIntent = new Intent("com.renvozo.beautyplusme.TenDaysPushNotification");
        secondDayIntent.putExtra("DATE_PUSH", 2);
        PendingIntent secondDayPendingService = PendingIntent.getBroadcast(context, 1, secondDayIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendarSecond = Calendar.getInstance();
        calendarSecond.setTimeInMillis(currentTimeStamp);
        calendarSecond.add(Calendar.SECOND, (base - now + 41760 + 1200) * 60); //三十天后的20:00

        int pushState = SettingPreferences.getPushState(context);

        // A missed first push is sent at once only while the state is 0 and the second push is not
        // yet due. Once the second push is due, the first one is skipped.
        if (pushState == 0) {
            if (calendarFirst.getTimeInMillis() <= System.currentTimeMillis() && calendarSecond.getTimeInMillis() > System.currentTimeMillis()) {
                context.sendBroadcast(firstDayIntent);
            }
        }

        // Only future times are armed. The cancel call first clears any earlier alarm for the same
        // PendingIntent.
        if (calendarFirst.getTimeInMillis() > System.currentTimeMillis()) {
            alarmManager.cancel(firstDayPendingService);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendarFirst.getTimeInMillis(), firstDayPendingService);
        }

        // A missed second push is sent at once while the state is 0 or 1.
        if (pushState == 0 || pushState == 1) {
            if (calendarSecond.getTimeInMillis() <= System.currentTimeMillis()) {
                context.sendBroadcast(secondDayIntent);
            }
        }

        if (calendarSecond.getTimeInMillis() > System.currentTimeMillis()) {
            alarmManager.cancel(secondDayPendingService);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendarSecond.getTimeInMillis(), secondDayPendingService);
        }
    }
}
