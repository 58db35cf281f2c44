/*
 * Handles incoming Firebase push messages: for each one carrying a notification payload it saves
 * the body with the current date in the local notification table, shows a system notification, and
 * refreshes the wallet balance in the background. The session field is set on each message before
 * the background task that reads it starts.
 */
package com.velvira.grocery.firebase;

import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import com.velvira.grocery.database.DBHelper;
import com.velvira.grocery.model.Notification;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseService";
    private SessionManager session;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        DBHelper db = new DBHelper(getApplicationContext());
        session = new SessionManager(getApplicationContext());

        Log.d(TAG, "onMessageReceived: " + remoteMessage.getNotification());

        // Messages without a notification payload are only logged.
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            // A plain thread launches an AsyncTask, which runs getWalletBalance on the AsyncTask
            // background executor with the user id stored in the session.
            Thread newThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    new AsyncGetWallet().execute();

                }
            };
            newThread.start();
            db.addNotification(new Notification(body, Common.getCurrentDateTimeDDMMYYYY()));
            Config.displayNotification(getApplicationContext(), title, body);
        }
    }

    /**
     * Inner class so doInBackground can read the service's session field; it returns null and has
     * no result handling.
     */
    public class AsyncGetWallet extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Common.getWalletBalance(session.getString("id"), session);
            return null;
        }

    }

}
