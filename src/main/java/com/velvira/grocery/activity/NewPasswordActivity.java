/*
 * Lets a user set a new password after recovery. The button checks connectivity and that the
 * password is non-empty and equal to the confirmation. It then sends a Login made of that password
 * and the "mobile" extra of the launching intent through the forgotPassword request. On an
 * accepted reply it blanks the "mobileVerification" code that ForgotPasswordActivity stored and
 * returns to LoginActivity.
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

public class NewPasswordActivity extends AppCompatActivity {
    private EditText et_mobile, et_password, et_confirm_password;
    private FloatingActionButton fab_next;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        fab_next = findViewById(R.id.fab_next);
        et_mobile = findViewById(R.id.et_mobile);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        session = new SessionManager(NewPasswordActivity.this);
        fab_next.setOnClickListener(view -> {
            if (Common.isNetwork(NewPasswordActivity.this)) {
                // Empty is checked first; otherwise an empty password with an empty confirmation
                // would pass the match test below.
                if (et_password.getText().toString().equals("")) {
                    Common.showMessage(NewPasswordActivity.this, "Please enter new password");
                } else if (!et_password.getText().toString().equals(et_confirm_password.getText().toString())) {
                    Common.showMessage(NewPasswordActivity.this, "Password does not match");
                } else {
                    try {
                        // This two-argument Login carries no token, unlike the three-argument one
                        // that LoginActivity builds.
                        Login login = new Login(et_password.getText().toString(),
                                getIntent().getStringExtra("mobile"));
                        forgotPassword(login);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Common.sendCrashReport(NewPasswordActivity.this, e.getMessage());
                        Common.showMessage(NewPasswordActivity.this,
                                "Something went wrong, please try after some time");
                    }
                }
            } else {
                Common.showMessage(NewPasswordActivity.this, "Please check your internet connection");
            }
        });
    }

    void forgotPassword(Login forgot) {
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService req = retrofit.create(APIService.class);
        // Same method name as in ForgotPasswordActivity but with a Login body, so APIService
        // declares it for both body types.
        Call<RegistrationResponse> serviceReq = req.forgotPassword(forgot);
        serviceReq.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                Log.d("onResponse: ", response.toString());
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals("true")) {
                        Common.showMessage(NewPasswordActivity.this, "New password has been set successfully");
                        // Blanking the stored code ends this recovery; a new code is only made
                        // when ForgotPasswordActivity is created again.
                        session.addString("mobileVerification", "");
                        // LoginActivity is started fresh and this screen finished, so back does
                        // not return to the password form.
                        Intent i = new Intent(NewPasswordActivity.this, LoginActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Common.showMessage(NewPasswordActivity.this, "Something went wrong!");
                    }
                } else {
                    Common.showMessage(NewPasswordActivity.this, "Please try after some time!");
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(NewPasswordActivity.this, t.getMessage());
                Common.showMessage(NewPasswordActivity.this, "Something went wrong, please try after some time");
            }
        });
    }
}
