/*
 * Posts a reminder notification whenever this broadcast receiver fires. onReceive builds a pending
 * intent that opens SplashActivity, reads the stored username for the message, and picks the
 * builder form by API level: up to 25 it uses the builder without a channel, from 26 it first
 * registers a notification channel and passes its id. Both paths end in buildNotification, which
 * sets icon, texts, tap action and default sound and vibration, and posts under
 * App.NOTIFICATION_CODE.
 */
package com.synotor.braintrain;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent contentIntent = new Intent(context, SplashActivity.class);
        // With FLAG_UPDATE_CURRENT, a matching pending intent already held under this request code
        // is updated rather than created again.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, App.NOTIFICATION_CODE, contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Empty when no name is stored, in which case the message starts with ", Lets".
        String username = sharedPreferences.getString(context.getString(R.string.username_key), "");

        String notificationContent = username + ", Lets do some Maths, Get in!";
        String channelID = context.getString(R.string.notification_channel_id);
        CharSequence channelName = context.getString(R.string.notification_channel_name);
        String channelDescription = context.getString(R.string.notification_channel_description);
        NotificationCompat.Builder builder;

        // N_MR1 is API 25; notification channels exist only from API 26, so this branch must not
        // touch NotificationChannel.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            builder = new NotificationCompat.Builder(context);
            buildNotification(notificationManager, builder, "Math Reminder", notificationContent, contentPendingIntent);

        } else {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            final NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, importance);
            notificationChannel.setDescription(channelDescription);
            // Creating a channel with an id that already exists does not add a second channel, so
            // this can run on every broadcast.
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, channelID);
            buildNotification(notificationManager, builder, "Math Reminder", notificationContent, contentPendingIntent);
        }
    }

    private void buildNotification(NotificationManager notificationManager, NotificationCompat.Builder builder,
                                   String title, String notificationContent, PendingIntent contentPendingIntent) {
        builder.setSmallIcon(R.drawable.ic_notifications_white_24dp)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(notificationContent)
                .setContentIntent(contentPendingIntent)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        // getSystemService may return null, and then nothing is posted.
        if (notificationManager != null) {
            // The fixed id NOTIFICATION_CODE makes each reminder replace the previous one instead
            // of stacking.
            notificationManager.notify(App.NOTIFICATION_CODE, builder.build());
        }
    }
}
