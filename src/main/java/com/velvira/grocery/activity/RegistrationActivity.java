/*
 * Collects sign-up details, checks them in a fixed order, and posts a locally generated four-digit
 * code with the mobile number to the verification API. On a "true" status it opens OTPActivity
 * with the entered details. generateOtp runs once in onCreate and saves the code in SessionManager
 * under "mobileVerification", and the register click reads that key back. The checkbox listener
 * keeps isCheckedCondition in step with the terms box, and the floating button switches to
 * LoginActivity.
 */
package com.velvira.grocery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.velvira.grocery.R;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.MobileVerification;
import com.velvira.grocery.model.RegistrationResponse;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;

import java.security.SecureRandom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RegistrationActivity extends AppCompatActivity
{
    private Button btn_register;
    private CheckBox cb_condition;
    private EditText et_name, et_mobile, et_email, et_password, et_confirm_password;
    /**
     * Mirrors the terms checkbox; it starts false, so registration is refused until the box is
     * ticked.
     */
    private boolean isCheckedCondition = false;
    public static String TAG = "RegistrationActivity";
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        Common.setSystemBarColor(this, R.color.light_blue_600); // Color of status bar
        et_name = findViewById(R.id.et_name);
        et_mobile = findViewById(R.id.et_mobile);
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        cb_condition = findViewById(R.id.cb_condition);
        session = new SessionManager(this);
        btn_register = findViewById(R.id.btn_register);
        // The flag simply takes the new checked state on every toggle.
        cb_condition.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            if (isChecked)
            {
                isCheckedCondition = true;
            } else {
                isCheckedCondition = false;
            }
        });
        findViewById(R.id.fab).setOnClickListener(view ->
        {
            startActivity(new Intent(RegistrationActivity.this, LoginActivity.class));
            // Finishing removes the registration screen, so Back from the login screen does not
            // return here.
            finish();
        });
        // Generating OTP
        generateOtp();
        // Register Button Click
        btn_register.setOnClickListener(view ->
        {
        // Checks run in order and only the first failure is shown: network, name, mobile present,
        // mobile length, email, password, terms, then password match. Example: name "Asha" with
        // mobile "98765" gets "Please enter valid mobile no.". Only a minimum length of 10 is
        // checked.
        if (Common.isNetwork(RegistrationActivity.this))
        {
            if(et_name.getText().toString().equals(""))
            {
                Common.showMessage(RegistrationActivity.this, "Please enter your name");
            }
            else if(et_mobile.getText().toString().equals(""))
            {
                Common.showMessage(RegistrationActivity.this, "Please enter your mobile no.");
            }
            else if(et_mobile.getText().toString().length()<10)
            {
                Common.showMessage(RegistrationActivity.this, "Please enter valid mobile no.");
            }
            else if(et_email.getText().toString().equals(""))
            {
                Common.showMessage(RegistrationActivity.this, "Please enter your email");
            }
            else if(et_password.getText().toString().equals(""))
            {
                Common.showMessage(RegistrationActivity.this, "Please enter your password");
            }
            else if (!isCheckedCondition)
            {
                Common.showMessage(RegistrationActivity.this, "Please accept terms and conditions.");
            }
            else if(et_password.getText().toString().equals(et_confirm_password.getText().toString()))
            {
                try {
                    // Reads back the code that generateOtp stored in onCreate, so repeated clicks
                    // in one activity instance send the same code.
                    otpVerification(new MobileVerification(session.getString("mobileVerification"), et_mobile.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    Common.sendCrashReport(this, e.getMessage());
                }
            }
            else
            {
                Common.showMessage(RegistrationActivity.this, "Password does not match");
            }
        } else {
            Common.showMessage(RegistrationActivity.this, "Please check your internet connection");
        }
        });
    }

    public void generateOtp()
    {
        // nextInt(10000) gives 0 to 9999 and "%04d" left-pads with zeros, e.g. 42 becomes "0042",
        // so the string has four characters.
        SecureRandom rand = new SecureRandom();
        String otp = String.format("%04d", rand.nextInt(10000));
        if (otp.length()<4)
        {
            generateOtp();
        }
        // Saved under the key that the register click reads when building the MobileVerification
        // request.
        session.addString("mobileVerification", otp);
    }

    void otpVerification(MobileVerification mobileVerification)
    {
        // The field values are captured when the request starts, so the extras carry what was
        // entered at click time even if the fields change while the request is pending.
        String mobile = et_mobile.getText().toString();
        String name = et_name.getText().toString();
        String email = et_email.getText().toString();
        String password = et_password.getText().toString();
        Common.showProgressDialog(RegistrationActivity.this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<RegistrationResponse> call = apiService.mobileVerification(mobileVerification);
        call.enqueue(new Callback<RegistrationResponse>()
        {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response)
            {
                Common.closeProgressDialog();
                if (response.isSuccessful())
                {
                    // The status is compared as the text "true"; any other value shows the
                    // server's own message.
                    if (response.body().getStatus().equals("true"))
                    {
                        Intent intent = new Intent(RegistrationActivity.this, OTPActivity.class);
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("name", name);
                        intent.putExtra("email", email);
                        intent.putExtra("password", password);
                        intent.putExtra("forgot", "no");
                        // finish() is not called, so this screen stays on the back stack beneath
                        // OTPActivity.
                        startActivity(intent);
                    } else {
                        Common.showMessage(RegistrationActivity.this, response.body().getMessage());
                    }
                } else {
                    // A non-2xx reply gets a generic message and the body is not read.
                    Common.showMessage(RegistrationActivity.this, "Please try after some time!");
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t)
            {
                Common.closeProgressDialog();
                // A transport failure is reported with its message before the user sees a generic
                // retry message.
                Common.sendCrashReport(RegistrationActivity.this, t.getMessage());
                Common.showMessage(RegistrationActivity.this, "Something went wrong, please try after some time");
            }
        });
    }
}
