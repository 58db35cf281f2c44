/*
 * Runs at launch and decides where the user goes next. It asks Firebase for the instance-id token
 * and stores it, records any launch message as a local notification, and fetches the Remote Config
 * value holding the latest app version. Once that fetch finishes, checkForUpdate either blocks
 * with an update dialog or, for a user marked as authenticated, logs in again with the stored
 * credentials and opens MainActivity, or sends everyone else to LoginActivity. A rejected login
 * clears the session, the local tables and the cart badge count before going to the login screen.
 */
package com.velvira.grocery.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvira.grocery.R;
import com.velvira.grocery.database.DBHelper;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.Data;
import com.velvira.grocery.model.Login;
import com.velvira.grocery.model.LoginResponse;
import com.velvira.grocery.model.Notification;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    /**
     * Set to a fixed number and only logged; the update check compares against the installed
     * package's version from getCurrentVersionCode instead.
     */
    public int versionCode;
    private DBHelper database;
    private SessionManager session;
    /**
     * Shared by remoteConfig, which sets defaults and fetches, and checkForUpdate, which reads the
     * result.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    private HashMap<String, Object> firebaseDefaultMap;
    public static final String VERSION_CODE_KEY = "latest_app_version";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        database = new DBHelper(this);
        session = new SessionManager(this);

        //Print the version code of the app on the log.
        versionCode = 19;
        Log.d(TAG, "onCreate: " + versionCode);


        // Runs asynchronously; the token goes to preferences and the session, and is broadcast as
        // "registrationComplete" with a "token" extra to receivers in this process.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(SplashActivity.this, instanceIdResult -> {
            String newToken = instanceIdResult.getToken();
            storeRegIdInPref(newToken);
            session.addString("token", newToken);
            final Intent registrationComplete = new Intent("registrationComplete");
            registrationComplete.putExtra("token", newToken);
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        });


        remoteConfig();
        try {
            if (getIntent() != null) {
                // A "message" string extra in the launch intent is saved as a Notification stamped
                // with the current date and time.
                String data = getIntent().getStringExtra("message");
                if (data != null) {
                    Notification notification = new Notification(data, Common.getCurrentDateTimeDDMMYYYY());
                    database.addNotification(notification);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Common.sendCrashReport(this, e.getMessage());
        }
    }

    private void remoteConfig() {
        firebaseDefaultMap = new HashMap<>();
        // The default is the installed version code, so if the fetch fails or the key is missing
        // the check compares equal values and moves on without an update prompt.
        firebaseDefaultMap.put(VERSION_CODE_KEY, getCurrentVersionCode());
        mFirebaseRemoteConfig.setDefaults(firebaseDefaultMap);
        mFirebaseRemoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build());
        // Both branches end in checkForUpdate, so navigation goes ahead whether or not the fetch
        // succeeds; a failure only adds a toast.
        mFirebaseRemoteConfig.fetch().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Activation makes the fetched values visible to getDouble in checkForUpdate;
                // without it the defaults would still be read.
                mFirebaseRemoteConfig.activateFetched();
                Log.d(TAG, "Fetched value: " + mFirebaseRemoteConfig.getString(VERSION_CODE_KEY));
                checkForUpdate();
            } else {
                Toast.makeText(this, "Someting went wrong please try again", Toast.LENGTH_SHORT).show();
                checkForUpdate();
            }
        });
        Log.d(TAG, "Default value: " + mFirebaseRemoteConfig.getString(VERSION_CODE_KEY));
    }

    private void storeRegIdInPref(String token) {
        // Keeps the token under "regId" in a private preferences file, apart from the session
        // copy.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("dairy24_firebase", MODE_PRIVATE);
        pref.edit().putString("regId", token).apply();
    }

    void login(Login login) {
        Common.showProgressDialog(this);
        final APIService apiService = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
        apiService.login(login).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                Common.closeProgressDialog();
                Log.d("onResponse: ", response.toString());
                if (response.isSuccessful()) {
                    // A "true" status saves the wallet value from the response data and moves on
                    // to MainActivity; any other status is treated as a rejected login.
                    if (response.body().getStatus().equals("true")) {
                        final Data data = response.body().getData();
                        session.addString("wallet", data.getCustomer_wallet());
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    } else {
                        // Clears the auth flag, the session, every local table and the static cart
                        // count before sending the user to log in.
                        session.addBoolean("auth", false);
                        session.logout();
                        database.deleteAllTable();
                        MainActivity.notificationCountCart = 0;
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                    }
                } else {
                    // On an HTTP error the user stays on the splash screen with only a message;
                    // nothing navigates.
                    Common.showMessage(SplashActivity.this, "Please try after some time!");
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(SplashActivity.this, t.getMessage());
                Common.showMessage(SplashActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * The dialog cannot be cancelled and has only the Update button, so there is no way to
     * continue into the app from here.
     */
    void showUpdateDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("New version available")
                .setMessage("Please, update app to new version to continue shopping.")
                .setPositiveButton("Update", (dialogInterface, i) -> redirectStore())
                .create().show();
    }

    private void redirectStore() {
        final Intent marketIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.velvira.grocery"));
        // The new-task flag starts the store view in its own task.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(marketIntent);

    }

    private void checkForUpdate() {
        double latestAppVersion = mFirebaseRemoteConfig.getDouble(VERSION_CODE_KEY);
        // The remote value is truncated before comparing, so 20.0 against an installed 19 shows
        // the dialog, while 19.9 becomes 19 and does not.
        if ((int) latestAppVersion > getCurrentVersionCode()) {
            showUpdateDialog();
        } else {
            if (session.getBoolean("auth")) {
                try {
                    // The token read here is whatever the session holds right now, which can be a
                    // value saved on an earlier launch if the instance-id callback has not run
                    // yet.
                    login(new Login(session.getString("password"), session.getString("mobile"), session.getString("token")));
                } catch (Exception e) {
                    e.printStackTrace();
                    Common.sendCrashReport(this, e.getMessage());
                    Common.showMessage(this, "Something went wrong, please try after some time");
                }
            } else {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }
        }
    }

    /**
     * Returns -1 if the package lookup fails; since the remote default is this same value, an
     * unchanged default then still compares equal.
     */
    private int getCurrentVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }


}
