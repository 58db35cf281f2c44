/*
 * Signs a user in by mobile number and password and routes them by whether the server returned an
 * address. On creation it asks for whichever of seven runtime permissions are still missing,
 * fetches the Firebase instance token into the session under "token" and broadcasts it locally,
 * and checks the high-accuracy location setting. The login button validates input and calls login,
 * which posts a Login built from the password, number and stored token, then copies the returned
 * profile into the session. Users with a flat number go to MainActivity, others to
 * AccountActivity, and the back key asks before closing.
 */
package com.velvira.grocery.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvira.grocery.R;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.Data;
import com.velvira.grocery.model.Login;
import com.velvira.grocery.model.LoginResponse;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends AppCompatActivity {
    private EditText et_username, et_password;
    private Button btn_login;
    private TextView tv_forgot_password, tv_skip;
    private SessionManager session;
    private String strType, strToken;


    /**
     * Checked and requested as one group; below Android 6.0 both steps are skipped, since runtime
     * grants apply only from that level.
     */
    private String[] permissions = {
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS,
            android.Manifest.permission.CALL_PHONE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Common.setSystemBarColor(this, R.color.light_blue_600);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
        tv_forgot_password = findViewById(R.id.tv_forgot_password);
        session = new SessionManager(LoginActivity.this);

        // checkSelfPermission and requestPermissions need API 23, which is why both helpers carry
        // @RequiresApi and are only called inside this guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!arePermissionsEnabled()) {
                requestMultiplePermissions();
            }
        }

        try {
            // The token arrives asynchronously, so a login click can run before "token" is
            // written; binding the listener to this activity removes it if the activity stops
            // first.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, instanceIdResult -> {
                String mToken = instanceIdResult.getToken();
                // Saving reg id to shared preferences
                session.addString("token", mToken);
                // Notify that registration has completed
                Intent registrationComplete = new Intent("registrationComplete");
                registrationComplete.putExtra("token", mToken);
                LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(registrationComplete);
            });
        } catch (Exception e) {
            Common.sendCrashReport(LoginActivity.this, e.getMessage());
        }

        btn_login.setOnClickListener(view -> {
            if (Common.isNetwork(LoginActivity.this)) {
                // The order of checks decides the message: empty number, then a number shorter
                // than ten characters, then an empty password.
                if (et_username.getText().toString().equals("")) {
                    Common.showMessage(LoginActivity.this, "Please enter your mobile no.");
                } else if (et_username.getText().toString().length() < 10) {
                    Common.showMessage(LoginActivity.this, "Please enter valid mobile no.");
                } else if (et_password.getText().toString().equals("")) {
                    Common.showMessage(LoginActivity.this, "Please enter your password");
                } else {
                    try {
                        // Login takes the password first, then the mobile number, then the token
                        // read from the session.
                        Login login = new Login(et_password.getText().toString(), et_username.getText().toString(), session.getString("token"));
                        login(login);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Common.sendCrashReport(LoginActivity.this, e.getMessage());
                        Common.showMessage(LoginActivity.this,
                                "Something went wrong, please try after some time");
                    }
                }
            } else {
                Common.showMessage(LoginActivity.this, "Please check your internet connection");
            }
        });
        // Registration opens on top without finishing this screen, so back returns here, unlike
        // the forgot-password link below, which finishes it.
        findViewById(R.id.fab).setOnClickListener(v -> startActivity(new Intent(LoginActivity.this,
                RegistrationActivity.class)));

        tv_forgot_password.setOnClickListener(v -> {
            startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            finish();
        });

        // Runs on every creation, independently of the permission request above.
        enableLocation();
    }

    void enableLocation() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(LoginActivity.this);
        // The check is asynchronous; its outcome arrives in the completion listener below.
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(task1 -> {
            try {
                // getResult rethrows the task's failure as ApiException; when the settings already
                // satisfy the request it returns and nothing more happens.
                task1.getResult(ApiException.class);
            } catch (ApiException e) {
                switch (e.getStatusCode()) {
                    // Only RESOLUTION_REQUIRED is handled; any other status code leaves the switch
                    // without action.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException resolve = (ResolvableApiException) e;
                            // Shows the system dialog that asks the user to turn location on;
                            // request code 100 tags the result returned to this activity.
                            resolve.startResolutionForResult(LoginActivity.this, 100);
                        } catch (IntentSender.SendIntentException | ClassCastException ex) {
                            // ignored
                        }
                        break;
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean arePermissionsEnabled() {
        // Stops at the first permission not granted, so one missing permission makes the whole set
        // count as disabled.
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestMultiplePermissions() {
        // Only permissions still missing are collected, so ones already granted are not asked for
        // again; request code 101 tags the result.
        List<String> remainingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                remainingPermissions.add(permission);
            }
        }
        requestPermissions(remainingPermissions.toArray(
                new String[remainingPermissions.size()]), 101);
    }

    void login(Login login) {
        Common.showProgressDialog(LoginActivity.this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService req = retrofit.create(APIService.class);
        Call<LoginResponse> serviceReq = req.login(login);
        serviceReq.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                Common.closeProgressDialog();
                // Retrofit leaves the body null for non-2xx replies, so it is only dereferenced
                // after isSuccessful passes.
                LoginResponse loginResponse = response.body();
                Log.d("onResponse: ", response.toString());
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals("true")) {
                        Data data = loginResponse.getData();
                        // These seven keys are written for both routes below; FeedbackActivity,
                        // for one, reads "id" from the session when sending feedback.
                        session.addString("id", data.getReg_id());
                        session.addString("name", data.getCustomer_name());
                        session.addString("email", data.getCustomer_email());
                        session.addString("mobile", data.getCustomer_mobile());
                        session.addString("password", data.getCustomer_password());
                        session.addString("wallet", data.getCustomer_wallet());
                        session.addString("cust_type", data.getCust_type());

                        // A null flat number sends the user down the other route: the address
                        // fields and the "auth" and "address" flags are written only when it is
                        // present.
                        if (data.getFlat_no() != null) {
                            session.addBoolean("auth", true);
                            session.addBoolean("address", true);
                            session.addString("image", data.getProfile_image());
                            session.addString("flat", data.getFlat_no());
                            session.addString("pincode", data.getPin_code());
                            session.addString("society", data.getCustomer_society_name());
                            session.addString("area", data.getArea());
                            session.addString("landmark", data.getLandmark());
                            session.addString("city", data.getCity());
                            session.addString("state", data.getAddress_state());
                            session.addString("wing", data.getWing());
                            session.addString("delivery", data.getDeliverypreferences());
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else {
                            // The extra "type" = "no_data" goes to AccountActivity; this screen is
                            // finished on both routes, so back does not return to login.
                            Intent intent = new Intent(LoginActivity.this, AccountActivity.class);
                            intent.putExtra("type", "no_data");
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        // A status other than "true" in a 2xx reply is reported as invalid
                        // username or password.
                        Common.showMessage(LoginActivity.this, "Please enter your valid username and password");
                    }
                } else {
                    Common.showMessage(LoginActivity.this, "Please try after some time!");
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(LoginActivity.this, t.getMessage());
                Common.showMessage(LoginActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true so the default finish does not run; other keys fall
        // through to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitByBackKey();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void exitByBackKey() {
        // Yes finishes only this activity; No has an empty handler, so the dialog just closes.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("Do you want to exit application?")
                .setPositiveButton("Yes", (dialog, which) -> finish())
                .setNegativeButton("No", (dialog, which) -> {
                }).show();
    }

    private void displayFirebaseRegId() {
        strToken = session.getString("token");
    }
}
