/*
 * Starts password recovery by creating a four-digit code, storing it in the session and sending it
 * with the entered mobile number to the server. The code is made once in onCreate, so every retry
 * from the same screen sends the same code. Once the server accepts, control moves to OTPActivity
 * with extras marking the forgot-password flow and carrying the number; NewPasswordActivity later
 * blanks the stored code after a new password is saved.
 */
package com.velvira.grocery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.velvira.grocery.R;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.MobileVerification;
import com.velvira.grocery.model.RegistrationResponse;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.security.SecureRandom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ForgotPasswordActivity extends AppCompatActivity {
    private EditText et_mobile, et_password, et_confirm_password;
    private FloatingActionButton fab_next;
    /**
     * Shared with generateOtp, so it must be assigned before generateOtp runs in onCreate.
     */
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        fab_next = findViewById(R.id.fab_next);
        et_mobile = findViewById(R.id.et_mobile);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        session = new SessionManager(ForgotPasswordActivity.this);
        // Called only after session is created, since generateOtp writes through it.
        generateOtp();
        fab_next.setOnClickListener(view -> {
            if (Common.isNetwork(ForgotPasswordActivity.this)) {
                // Empty input is checked first so it gets its own message before the length rule.
                if (et_mobile.getText().toString().equals("")) {
                    Common.showMessage(ForgotPasswordActivity.this, "Please enter your mobile no.");
                } else if (et_mobile.getText().toString().length() < 10) {
                    Common.showMessage(ForgotPasswordActivity.this, "Please enter valid mobile no.");
                } else {
                    try {
                        // The code sent is the one read back from the session under
                        // "mobileVerification", which generateOtp wrote.
                        MobileVerification verification = new MobileVerification(session.getString("mobileVerification"),
                                et_mobile.getText().toString());
                        forgotPassword(verification);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Common.showMessage(ForgotPasswordActivity.this,
                                "Something went wrong, please try after some time");
                        Common.sendCrashReport(ForgotPasswordActivity.this, e.getMessage());
                    }
                }
            } else {
                Common.showMessage(ForgotPasswordActivity.this, "Please check your internet connection");
            }
        });
    }

    public void generateOtp() {
        SecureRandom rnd = new SecureRandom();
        // nextInt(10000) yields a value from 0 to 9999 inclusive.
        int n = rnd.nextInt(10000);
        // "%04d" left-pads with zeros so the code always has four characters, e.g. 42 becomes
        // "0042" while 9999 stays "9999".
        session.addString("mobileVerification", String.format("%04d", n));
    }

    void forgotPassword(MobileVerification forgot) {
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService req = retrofit.create(APIService.class);
        // Uses the forgotPassword method with a MobileVerification body; NewPasswordActivity calls
        // a forgotPassword method with a Login body instead.
        Call<RegistrationResponse> serviceReq = req.forgotPassword(forgot);
        serviceReq.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                Log.d("onResponse: ", response.toString());
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals("true")) {
                        Common.showMessage(ForgotPasswordActivity.this,
                                "OTP has been sent successfully on your registered mobile no.");
                        // The extras "forgot" = "yes" and "mobile" go to OTPActivity; finish
                        // removes this screen so back does not return to it.
                        Intent i = new Intent(ForgotPasswordActivity.this, OTPActivity.class);
                        i.putExtra("forgot", "yes");
                        i.putExtra("mobile", et_mobile.getText().toString());
                        startActivity(i);
                        finish();
                    } else {
                        Common.showMessage(ForgotPasswordActivity.this, "Something went wrong!");
                    }
                } else {
                    // Reached for non-2xx HTTP codes; network errors go to onFailure instead.
                    Common.showMessage(ForgotPasswordActivity.this, "Please try after some time!");
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(ForgotPasswordActivity.this, t.getMessage());
                Common.showMessage(ForgotPasswordActivity.this, "Something went wrong, please try after some time");
            }
        });
    }
}
