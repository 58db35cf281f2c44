/*
 * Confirms a mobile number with a four-digit code, then either opens the password reset screen or
 * registers the account. onCreate reads the flow from the "forgot" extra and starts the location
 * settings check, the two-minute resend timer and the location lookups, then wires the verify and
 * resend buttons. The four digit fields move focus between each other through edtTextWatcher, and
 * the verify button appears only when the last field holds a character. The entered code is
 * compared with the value stored in SessionManager under mobileVerification, which generateOtp
 * replaces on each resend before otpVerification sends it to the server. strAddress, strLat and
 * strLong are filled by the location callbacks and go into the registration request and the
 * session.
 */
package com.velvira.grocery.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velvira.grocery.R;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.MobileVerification;
import com.velvira.grocery.model.RegistrationRequest;
import com.velvira.grocery.model.RegistrationResponse;
import com.velvira.grocery.services.AppLocationService;
import com.velvira.grocery.services.LocationAddress;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressLint("RestrictedApi")
public class OTPActivity extends AppCompatActivity {

    private EditText et_first, et_second, et_third, et_fourth;
    private FloatingActionButton fab_verify;
    private Button btn_resend_otp;
    /**
     * forgot is "yes" for a password reset and "no" for a new registration. name, email and
     * password are read only in the "no" case and stay empty otherwise. strLat, strLong and
     * strAddress stay null until a location fix or geocoder reply arrives.
     */
    private String strToken, strOTP = "", mobile = "", name = "", email = "", password = "", forgot = "", strLat, strLong,
            strAddress;
    private SessionManager session;
    private TextView tv_counter;
    private DecimalFormat df;
    private static final String TAG = "OTPActivity";
    private AppLocationService appLocationService;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Common.setSystemBarColor(this, R.color.light_blue_600);
        et_first = findViewById(R.id.et_first);
        et_second = findViewById(R.id.et_second);
        et_third = findViewById(R.id.et_third);
        et_fourth = findViewById(R.id.et_fourth);

        fab_verify = findViewById(R.id.fab_verify);
        fab_verify.setVisibility(View.GONE);

        btn_resend_otp = findViewById(R.id.btn_resend_otp);
        tv_counter = findViewById(R.id.tv_counter);
        // The two-digit pattern pads the timer display, so one minute five seconds shows as 01:05.
        df = new DecimalFormat("00");
        df.setRoundingMode(RoundingMode.DOWN);
        btn_resend_otp.setEnabled(false);

        session = new SessionManager(OTPActivity.this);

        edtTextWatcher();

        Intent intent = getIntent();
        appLocationService = new AppLocationService(
                OTPActivity.this);
        forgot = intent.getStringExtra("forgot");
        mobile = intent.getStringExtra("mobile");

        // Only a new account gets the profile fields; the reset flow needs just the mobile number.
        if (forgot.equals("no")) {
            name = intent.getStringExtra("name");
            email = intent.getStringExtra("email");
            password = intent.getStringExtra("password");
        }

        // The settings check may show a system prompt, and its result in onActivityResult repeats
        // getAddress and getLatLong. Here those two run at once with whatever fix
        // AppLocationService already holds.
        displayFirebaseRegId();
        enableLocation();
        countdownTimer();
        getAddress();
        getLatLong();

        fab_verify.setOnClickListener(view -> {
            if (Common.isNetwork(OTPActivity.this)) {

                // Joins the four single-character fields, so 1, 2, 3 and 4 give "1234". A blank
                // field gives a shorter string, which will not equal a four-character code.
                strOTP = et_first.getText().toString() + et_second.getText().toString() +
                        et_third.getText().toString() + et_fourth.getText().toString();

                // The check is local: the entered code must equal the string stored under
                // mobileVerification in the session, and the server is not asked here.
                if (strOTP.equals(session.getString("mobileVerification"))) {
                    Common.showMessage(OTPActivity.this, "Mobile number is verified successfully");

                    if(forgot.equals("yes")) {
                        startActivity(new Intent(OTPActivity.this, NewPasswordActivity.class)
                                .putExtra("mobile", mobile));
                        finish();
                    } else if(forgot.equals("no")) {

                        try {

                            // strAddress, strLat and strLong may still be null if no fix or
                            // geocoder reply arrived before the tap.
                            RegistrationRequest request = new RegistrationRequest(password, mobile, email,
                                    name, "User", strAddress, strLat, strLong,
                                    Common.getCurrentDate(), "1", "Active", "0.00");

                            String json = new Gson().toJson(request);
                            // Parsing the Gson output as a JSONObject throws on malformed JSON.
                            // The catch below then reports it, and no request is sent.
                            new JSONObject(json);
                            registerUser(request);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Common.sendCrashReport(OTPActivity.this, e.getMessage());
                        }
                    }
                } else
                    Common.showMessage(OTPActivity.this, "Please check your OTP");
            } else {
                Common.showMessage(OTPActivity.this, "Please check your internet connection");
            }
        });

        btn_resend_otp.setOnClickListener(view -> {
            try {
                // The fresh code is stored in the session first, so the request below carries it
                // and the verify button compares against it at once.
                generateOtp();
                MobileVerification resendOTP = new MobileVerification(
                        session.getString("mobileVerification"),
                        mobile);
                otpVerification(resendOTP);
            } catch (Exception e) {
                e.printStackTrace();
                Common.sendCrashReport(OTPActivity.this, e.getMessage());
            }
        });
    }

    /**
     * Chains the four single-character fields: typing a character moves focus forward, clearing a
     * field moves it back, and the verify button is hidden on every change except when the fourth
     * field holds a character. Each watcher reads the field's whole text, so any length other than
     * one counts as cleared. The first field has no backward step.
     */
    private void edtTextWatcher() {
        et_first.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (et_first.getText().toString().length() == 1) {
                    et_second.requestFocus();
                    fab_verify.animate().alpha(0.0f);
                    fab_verify.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        et_second.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (et_second.getText().toString().length() == 1) {
                    et_third.requestFocus();
                    fab_verify.animate().alpha(0.0f);
                    fab_verify.setVisibility(View.GONE);
                } else {
                    et_first.requestFocus();
                    fab_verify.animate().alpha(0.0f);
                    fab_verify.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        et_third.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (et_third.getText().toString().length() == 1) {
                    et_fourth.requestFocus();
                    fab_verify.animate().alpha(0.0f);
                    fab_verify.setVisibility(View.GONE);
                } else {
                    et_second.requestFocus();
                    fab_verify.animate().alpha(0.0f);
                    fab_verify.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        et_fourth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // When the last digit is entered, the keyboard is hidden and the verify button
                // shown; no other watcher makes the button visible.
                if (et_fourth.getText().toString().length() == 1) {
                    Common.hideKeyboard(OTPActivity.this);
                    fab_verify.animate().alpha(1.0f);
                    fab_verify.setVisibility(View.VISIBLE);
                } else {
                    et_third.requestFocus();
                    fab_verify.setVisibility(View.GONE);
                    fab_verify.animate().alpha(0.0f);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    /**
     * Posts the request with a Retrofit client built for this call against ServerConnection's base
     * URL. A body status of "true" means the account was created: the message is stored as the
     * user id, the profile and location go into the session, which is marked authenticated, the
     * stored code is blanked, and AccountActivity opens with type no_data. Any other status is
     * shown as an already registered number. HTTP errors and network failures show a retry
     * message.
     */
    void registerUser(RegistrationRequest request) {
        Common.showProgressDialog(OTPActivity.this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiServiceCall = retrofit.create(APIService.class);
        Call<RegistrationResponse> call = apiServiceCall.registration(request);
        call.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(@NonNull Call<RegistrationResponse> call,
                                   @NonNull Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    Log.d("onResponse: ", response.toString());
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals("true")) {
                            session.addString("mobileVerification", "");
                            // On success the message field carries the new user id.
                            session.addString("id", response.body().getMessage());
                            session.addBoolean("auth", true);
                            session.addString("name", name);
                            session.addString("email", email);
                            session.addString("mobile", mobile);
                            session.addString("password", password);
                            session.addString("wallet", "0.00");
                            session.addString("address1", strAddress);
                            session.addString("lat", strLat);
                            session.addString("long", strLong);

                            Intent intent = new Intent(OTPActivity.this, AccountActivity.class);
                            intent.putExtra("type", "no_data");
                            startActivity(intent);
                            finish();
                        } else {
                            Common.showMessage(OTPActivity.this, "Mobile number is already registered with us");
                        }
                    } else {
                        Common.showMessage(OTPActivity.this, "Please try after some time!");
                    }
                } else {
                    Common.showMessage(OTPActivity.this, "Please try after some time!");
                }
            }

            @Override
            public void onFailure(@NonNull Call<RegistrationResponse> call, @NonNull Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(OTPActivity.this, t.getMessage());
                Common.showMessage(OTPActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * Offers to open the system location source settings, and Cancel just dismisses the dialog.
     * getAddress and getLatLong each call this when there is no GPS fix, so a missing fix at
     * startup shows it twice.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(OTPActivity.this);
        // Setting Dialog Title
        alertDialog.setTitle("SETTINGS");
        // Setting Dialog Message
        alertDialog.setMessage("Enable Location Provider! Go to settings menu?");
        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", (dialog, which) -> {
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        });
        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Reads the GPS-provider fix from AppLocationService without waiting and stores it as strings
     * for the request and the session. Without a fix the fields keep their earlier values.
     */
    void getLatLong() {
        Location gpsLocation = appLocationService.getLocation(LocationManager.GPS_PROVIDER);
        if (gpsLocation != null) {
            strLat = String.valueOf(gpsLocation.getLatitude());
            strLong = String.valueOf(gpsLocation.getLongitude());

            String result = "Latitude: " + gpsLocation.getLatitude() + " Longitude: " + gpsLocation.getLongitude();
            Log.d(TAG, "handleMessage: " + result);
        } else {
            showSettingsAlert();
        }
    }

    /**
     * Starts reverse geocoding of the current GPS fix. The address arrives later through
     * GeocoderHandler, so strAddress may still be null when the user taps verify.
     */
    void getAddress() {
        Location gpsLocation = appLocationService.getLocation(LocationManager.GPS_PROVIDER);
        if (gpsLocation != null) {
            double latitude = gpsLocation.getLatitude();
            double longitude = gpsLocation.getLongitude();
            LocationAddress locationAddress = new LocationAddress();
            locationAddress.getAddressFromLocation(latitude, longitude,
                    getApplicationContext(), new GeocoderHandler());
        } else {
            showSettingsAlert();
        }
    }

    @SuppressLint("HandlerLeak")
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }

            Log.d(TAG, "handleMessage: " + locationAddress);
            strAddress = locationAddress;
        }
    }

    /**
     * Asks Play services whether the current settings meet a high-accuracy location request. If
     * the user can change them, the system dialog starts with request code 100, which
     * onActivityResult matches. Other status codes and errors while starting the dialog are
     * ignored.
     */
    void enableLocation() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnCompleteListener(task1 -> {
            try {
                task1.getResult(ApiException.class);
            } catch (ApiException e) {
                switch (e.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                            resolvableApiException.startResolutionForResult(OTPActivity.this, 100);
                        } catch (IntentSender.SendIntentException ignored) {

                        } catch (ClassCastException ignored) {

                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Location was switched on from the prompt of enableLocation: read it now
        if (requestCode == 100 && resultCode == RESULT_OK) {
            getAddress();
            getLatLong();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from updating views of a destroyed activity. onCreate sets countDownTimer
        // before any button can be used.
        countDownTimer.cancel();
    }

    private void displayFirebaseRegId() {
        strToken = session.getString("token");
    }

    /**
     * Starts a two-minute countdown with one-second ticks and keeps resend disabled until it ends.
     * Each call makes a new timer and replaces the field. otpVerification calls it again after a
     * resend succeeds, which locks resend for another two minutes.
     */
    private void countdownTimer() {
        btn_resend_otp.setEnabled(false);
        countDownTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the time left into whole minutes and leftover seconds. For 95500 ms this
                // gives 1 minute, then 35500 ms gives 35 seconds, shown as 01:35.
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished
                        - TimeUnit.MINUTES.toMillis(minutes));
                //Convert milliseconds into minutes and seconds
                tv_counter.setText(df.format(minutes) + ":" + df.format(seconds));
            }

            @Override
            public void onFinish() {
                // onTick is not guaranteed to report zero, so the label is set here.
                tv_counter.setText("00:00");
                btn_resend_otp.setEnabled(true);
            }
        }.start();
    }

    /**
     * Sends the mobile number and the newly stored code to the mobile verification endpoint. On
     * status "true" the countdown restarts. Other statuses show the server's message, and HTTP
     * errors and failures show a retry message.
     */
    void otpVerification(MobileVerification mobileVerification) {
        Common.showProgressDialog(OTPActivity.this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiServiceCall = retrofit.create(APIService.class);
        Call<RegistrationResponse> call = apiServiceCall.mobileVerification(mobileVerification);
        call.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(@NonNull Call<RegistrationResponse> call,
                                   @NonNull Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                Log.d("onResponse: ", response.toString());
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals("true")) {
                        Common.showMessage(OTPActivity.this, "Otp request resent successfully");
                        countdownTimer();
                    } else {
                        Common.showMessage(OTPActivity.this, response.body().getMessage());
                    }
                } else {
                    Common.showMessage(OTPActivity.this, "Please try after some time!");
                }
            }

            @Override
            public void onFailure(@NonNull Call<RegistrationResponse> call, @NonNull Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(OTPActivity.this, t.getMessage());
                Common.showMessage(OTPActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * Draws a number from 0 to 9999 with SecureRandom and pads it with zeros to four digits, so 42
     * becomes "0042". The result replaces the session's mobileVerification value, which the verify
     * button compares against.
     */
    public void generateOtp() {
        SecureRandom r = new SecureRandom();
        String otpGenerated = String.format("%04d", r.nextInt(10000));

        if (otpGenerated.length() < 4) {
            generateOtp();
        }
        session.addString("mobileVerification", otpGenerated);
    }

}
