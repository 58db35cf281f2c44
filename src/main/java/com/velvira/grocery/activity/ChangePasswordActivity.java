/*
 * Lets the signed-in user replace their password after checking the current one against the value
 * stored in SessionManager under "password". Tapping the button runs, in order, the network check,
 * the current-password match, the non-empty check and the confirmation match. Only then does
 * forgotPassword send a Login holding the new password and the session's "mobile" value through
 * APIService.forgotPassword. On a "true" status the stored session password is replaced, so later
 * checks compare against the new one, and the screen closes.
 */
package com.velvira.grocery.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvira.grocery.R;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.Login;
import com.velvira.grocery.model.RegistrationResponse;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChangePasswordActivity extends AppCompatActivity {
    private FloatingActionButton fab_next;
    private EditText et_current, et_password, et_confirm_password;
    private SessionManager session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Change Password");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.light_blue_600);

        //On click toolbar back button
        toolbar.setNavigationOnClickListener(view -> finish());
        fab_next = findViewById(R.id.fab_next);
        et_current = findViewById(R.id.et_current);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        session = new SessionManager(this);

        fab_next.setOnClickListener(view -> {
            if (Common.isNetwork(this)) {
                // The current password is checked only locally against the session copy; a
                // mismatch sends no request.
                if (session.getString("password").equals(et_current.getText().toString())) {
                    // Only an exactly empty string is rejected; whitespace is not trimmed, so a
                    // password of spaces passes.
                    if (et_password.getText().toString().equals("")) {
                        Common.showMessage(this, "Please enter new password");
                    } else if (!et_password.getText().toString().equals(et_confirm_password.getText().toString())) {
                        Common.showMessage(this, "Password does not match");
                    } else {
                        // The catch covers building the Login and starting the request, not
                        // failures reported later by the callback.
                        try {
                            forgotPassword(new Login(
                                    et_password.getText().toString(),
                                    session.getString("mobile")
                            ));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Common.sendCrashReport(this, e.getMessage());
                        }
                    }
                } else {
                    Common.showMessage(this, "Your current password is not matching.") ;
                }
            } else {
                Common.showMessage(this, "Please check your internet connection and try again later.");
            }

        });
    }

    /**
     * Shows a progress dialog, builds a Retrofit client with a Gson converter, and enqueues the
     * request; both callbacks close the dialog before anything else.
     */
    void forgotPassword(Login forgotPassword) {
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build();
        APIService apiService = retrofit.create(APIService.class);
        Call<RegistrationResponse> call = apiService.forgotPassword(forgotPassword);
        call.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(@NonNull Call<RegistrationResponse> call, @NonNull Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                // Logs the HTTP response summary under the "onResponse: " tag for debugging.
                Log.d("onResponse: ", response.toString());
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals("true")) {
                        Common.showMessage(ChangePasswordActivity.this, "Your password changed successfully");
                        // Reads et_password when the response arrives, not when the request was
                        // sent, so text edited during the request is what gets stored.
                        session.addString("password", et_password.getText().toString());
                        finish();
                    } else {
                        // A status other than "true" shows a fixed message; the server's own
                        // message is not displayed.
                        Common.showMessage(ChangePasswordActivity.this, "Something went wrong!");
                    }

                } else {
                    // Non-2xx HTTP responses land here, leaving the stored password unchanged.
                    Common.showMessage(ChangePasswordActivity.this, "Please try after some time!");
                }
            }

            @Override
            public void onFailure(@NonNull Call<RegistrationResponse> call, @NonNull Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(ChangePasswordActivity.this, t.getMessage());
                Common.showMessage(ChangePasswordActivity.this, "Something went wrong, please try after some time");
            }
        });

    }
}
