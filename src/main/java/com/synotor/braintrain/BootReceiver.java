package com.synotor.braintrain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms are cleared by a reboot, so this schedules the daily reminder again. App enables it only
 * while reminders are on.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            App.setRepeatingNotifier(context);
        }
    }
}
