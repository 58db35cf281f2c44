/*
 * Holds shared constants for Firebase messaging and builds the status-bar notification shown when
 * a push message arrives. displayNotification wraps an intent that opens SplashActivity with the
 * message text as an extra in a PendingIntent, and posts an auto-cancelling notification with the
 * given title and text on a fixed channel id.
 */
package com.velvira.grocery.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.velvira.grocery.R;
import com.velvira.grocery.activity.SplashActivity;

public class Config {
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String TOPIC_GLOBAL = "global";
    public static final String SHARED_PREF = "dairy24_firebase";

    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static void displayNotification(Context context, String title, String message) {
        String CHANNEL_ID = "Dairy24";// The id of the channel.

        Intent resultIntent;
        resultIntent = new Intent(context, SplashActivity.class);
        resultIntent.putExtra("message", message);

        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code
        // NOTIFICATION_ID, so tapping opens SplashActivity with the latest message extra.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                NOTIFICATION_ID,
                resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT
        );

        // On Android 8 and later a notification only shows on an existing channel: create it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID);
        // set default settings
        mBuilder.setAutoCancel(true)
                .setDefaults(NotificationCompat.FLAG_AUTO_CANCEL
                        | NotificationCompat.DEFAULT_ALL
                        | NotificationCompat.DEFAULT_LIGHTS)
                .setSmallIcon(R.mipmap.img_launcher)
                .setTicker("Hearty365")
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(resultPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Every call posts under id 1, so a new message replaces the one already shown instead of
        // stacking.
        int notificationID = 1;
        NotificationManagerCompat.from(context).notify(notificationID, mBuilder.build());
    }
}
