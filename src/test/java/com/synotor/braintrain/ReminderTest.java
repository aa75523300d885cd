/*
 * Checks the daily reminder from start to finish under Robolectric. Starting with a name must
 * schedule a repeating wake-up alarm at 21:00 and enable BootReceiver. Firing that alarm must post
 * a notification that opens SplashActivity. Turning the reminder preference off and on must remove
 * and then restore both the alarm and the receiver state. A boot broadcast must then schedule a
 * future alarm. The default time zone is shifted for the boot step and restored in a finally
 * block, so later tests keep the original zone.
 */
package com.synotor.braintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class ReminderTest extends AppTestCase {

    /**
     * Fetched fresh on each call; the shadow records every alarm set or cancelled on the
     * activity's AlarmManager.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Compared against the ENABLED and DISABLED constants, because the receiver's state is
     * expected to follow the reminder setting.
     */
    private int bootReceiverState() {
        return activity.getPackageManager().getComponentEnabledSetting(
                new ComponentName(activity, BootReceiver.class));
    }

    /**
     * Each call flips the reminder preference once through the settings screen, so two calls
     * return it to where it started.
     */
    private void toggleReminder() {
        openSettings();
        tapPreference(REMINDER);
        leaveSettings();
    }

    @Test
    public void dailyReminderIsScheduledPostedCancelledAndRestoredAfterBoot() throws Exception {
        start("Ada");
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, so the alarm repeats once a day.
        assertEquals(24 * 60 * 60 * 1000, alarm.getIntervalMs());
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(21, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, trigger.get(Calendar.MINUTE));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());

        // Sending the PendingIntent runs the reminder broadcast at once instead of waiting for the
        // trigger time; idle() lets the queued work finish before the notification is read.
        alarm.operation.send();
        idle();
        Notification reminder = shadowOf((NotificationManager) activity.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(App.NOTIFICATION_CODE);
        assertEquals("Math Reminder", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ada, Lets do some Maths, Get in!", reminder.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(string(R.string.notification_channel_id), reminder.getChannelId());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        toggleReminder();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
        toggleReminder();
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Clearing the alarm first means the count checked after boot covers only the alarm the
        // boot broadcast creates.
        alarmManager.cancel(alarms().peekNextScheduledAlarm().operation);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // After boot at 22:00 local time the reminder waits for tomorrow's 21:00.
        TimeZone zone = TimeZone.getDefault();
        int day = 24 * 60 * 60 * 1000;
        // Picks the offset that makes local time now exactly 22:00: for example, if the current
        // UTC time of day is 15:30, floorMod(22:00 - 15:30, day) gives 6h30m, and 15:30 + 6:30 =
        // 22:00.
        int offset = (int) Math.floorMod(22L * 60 * 60 * 1000 - Calendar.getInstance().getTimeInMillis(), day);
        // Offsets over 12 hours are moved into the negative range: 20h becomes -4h, which shows
        // the same local clock time. The SimpleTimeZone has no daylight-saving rules, so the
        // offset stays fixed.
        TimeZone.setDefault(new SimpleTimeZone(offset > day / 2 ? offset - day : offset, "Evening"));
        try {
            activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            idle();
            assertEquals(1, alarms().getScheduledAlarms().size());
            trigger.setTimeInMillis(alarms().peekNextScheduledAlarm().getTriggerAtMs());
            // Both calendars compare by instant, not by zone. Because today's 21:00 has already
            // passed at 22:00, a trigger after now means the next day.
            assertTrue(trigger.after(Calendar.getInstance()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
