/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging),
 * which would receive pushes from Google's servers. Here it is a plain Service: the host (or a test)
 * hands a subclass a message by calling onMessageReceived(new RemoteMessage(title, body)).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {

    private static final String TAG = "FirebaseMessaging";

    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived: " + remoteMessage.getNotification());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
