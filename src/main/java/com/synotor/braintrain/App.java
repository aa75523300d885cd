/*
 * Sets up process-wide state at startup: it opens the app's private SharedPreferences, reads the
 * saved color theme into static fields, and then schedules or cancels a daily reminder broadcast.
 * Other classes read sPrefs and sTheme directly, so they rely on onCreate having run first, which
 * the Application lifecycle gives. setRepeatingNotifier also switches the BootReceiver component
 * on or off so that it matches the reminder preference.
 */
package com.synotor.braintrain;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.Calendar;

public class App extends Application {

    /**
     * Request code of the reminder PendingIntent. Both branches of setRepeatingNotifier build the
     * intent with this same code and target, so cancel() matches the alarm that was registered
     * earlier.
     */
    public static final int NOTIFICATION_CODE = 201;

    /**
     * Theme ids are saved as an int under theme_key; 0 is what onCreate uses when nothing is
     * saved.
     */
    public static final int DEFAULT_THEME = 0;
    public static final int BLUE_THEME = 1;
    public static final int PINK_THEME = 2;
    public static final int TEAL_THEME = 3;
    public static final int PURPLE_THEME = 4;
    public static final int GREEN_THEME = 5;
    public static final int BLUE_GREY_THEME = 6;
    public static final int ORANGE_THEME = 7;
    public static final int GREY_THEME = 8;

    public static int sTheme; // color theme

    /**
     * Null until App.onCreate assigns it.
     */
    public static SharedPreferences sPrefs; // shared preferences

    /**
     * Reads sPrefs, so it must not run before onCreate assigns it. A missing reminder key counts
     * as enabled.
     */
    public static void setRepeatingNotifier(Context context) {
        final PendingIntent notifierIntent = PendingIntent.getBroadcast(
                context, NOTIFICATION_CODE, new Intent(context, Receiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.
                getSystemService(Context.ALARM_SERVICE);
        final boolean reminder = sPrefs.getBoolean(context.getString(R.string.reminder_notifications_key), true);
        if (reminder) {
            ComponentName receiver = new ComponentName(context, BootReceiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            // Trigger is today at 21:00:00, or tomorrow once that time has passed, since
            // AlarmManager fires a past time right away.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 21);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            if (calendar.before(Calendar.getInstance())) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, which fits in an int.
            final long interval = 24 * 60 * 60 * 1000;
            if (alarmManager != null) {
                // Inexact repeating lets the system move delivery a little; RTC_WAKEUP uses
                // wall-clock time and wakes the device.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(), interval, notifierIntent);
            }
        } else  {
            // Without the alarm service, neither the receiver is disabled nor the alarm cancelled.
            if (alarmManager != null) {
                // disable boot receiver
                ComponentName receiver = new ComponentName(context, BootReceiver.class);
                PackageManager pm = context.getPackageManager();
                pm.setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                alarmManager.cancel(notifierIntent);
            }
        }
    }

    @Override
    public void onCreate() {
        // Order matters: sPrefs must exist before the theme is read and before
        // setRepeatingNotifier uses it.
        super.onCreate();
        // initialize shared preferences
        sPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // initialize color theme
        sTheme = App.sPrefs.getInt(getString(R.string.theme_key), DEFAULT_THEME);
        // set repeating notification
        setRepeatingNotifier(this);
    }

}
