/*
 * Collects a star rating and optional text and posts them to the server as feedback. onCreate sets
 * up the toolbar and captures today's date once. The button handler checks connectivity and a
 * nonzero rating, then builds a Feedback from the text, the rating, that date and the "id" value
 * that LoginActivity writes to the session, and hands it to sendFeedback. sendFeedback shows a
 * progress dialog, enqueues a Retrofit call and reports the outcome through Common.showMessage.
 */
package com.velvira.grocery.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;

import com.velvira.grocery.R;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.Feedback;
import com.velvira.grocery.model.RegistrationResponse;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FeedbackActivity extends AppCompatActivity {
    private Button btn_feedback;
    private EditText et_feedback;
    /**
     * strRating starts empty and is overwritten from the rating bar on every click; strDate is set
     * once in onCreate and reused by every send.
     */
    private String strRating = "", strDate;
    private AppCompatRatingBar rb_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = findViewById(R.id.toolbar);
        rb_feedback = findViewById(R.id.rb_feedback);
        et_feedback = findViewById(R.id.et_feedback);
        SessionManager session = new SessionManager(FeedbackActivity.this);
        btn_feedback = findViewById(R.id.btn_feedback);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar, so it is
        // not null here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Feedback");
        Common.changeToolbarFont(toolbar, FeedbackActivity.this);
        Common.setSystemBarColor(this, R.color.light_blue_600);
        toolbar.setNavigationOnClickListener(view -> finish());
        // The pattern gives a four-digit year, a two-digit month and a two-digit day joined by
        // dashes; the date is taken when the screen is created, not when the button is pressed.
        strDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        btn_feedback.setOnClickListener(view -> {
            // The float rating becomes text, so 4 stars give "4.0" and a half step such as 3.5
            // gives "3.5"; it is read before the network check.
            strRating = String.valueOf(rb_feedback.getRating());
            if (Common.isNetwork(FeedbackActivity.this)) {
                // A zero rating means no star was picked; the feedback text itself is not checked
                // and may be empty.
                if (rb_feedback.getRating() == 0) {
                    Common.showMessage(FeedbackActivity.this, "Please give some rating");
                } else {
                    try {
                        Feedback feedback = new Feedback("", et_feedback.getText().toString(), strRating,
                                strDate, session.getString("id"));
                        sendFeedback(feedback);
                    } catch (Exception e) {
                        Common.showMessage(FeedbackActivity.this,
                                "Something went wrong,Please try after some time");
                        Common.sendCrashReport(FeedbackActivity.this, e.getMessage());
                    }
                }
            } else {
                Common.showMessage(FeedbackActivity.this,
                        "Please check your internet connection and try again later");
            }
        });
    }

    void sendFeedback(Feedback feedback) {
        // The dialog stays up until one of the callbacks below closes it, which is why both paths
        // call closeProgressDialog first.
        Common.showProgressDialog(this);
        // A new Retrofit client is built per call against the ServerConnection base URL, with Gson
        // turning Feedback into the JSON body and the reply into RegistrationResponse.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService req = retrofit.create(APIService.class);
        Call<RegistrationResponse> serviceReq = req.sendFeedback(feedback);
        // enqueue runs the request off the main thread and delivers the callbacks on Android's
        // main thread, so views can be touched inside them.
        serviceReq.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                // isSuccessful covers HTTP 2xx; the server then signals acceptance with the
                // literal string "true" in the status field.
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals("true")) {
                        Common.showMessage(FeedbackActivity.this, "Your valuable feedback is sent to our " +
                                "system for better enhancement.");
                        // Only the text box is cleared on success; the rating bar keeps its value.
                        et_feedback.setText("");
                    } else {
                        Common.showMessage(FeedbackActivity.this, "Feedback is not sent to our system, " +
                                "please try again.");
                    }
                } else {
                    Common.showMessage(FeedbackActivity.this, "Something went wrong, Please try after" +
                            " some time.");
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(FeedbackActivity.this, t.getMessage());
                Common.showMessage(FeedbackActivity.this, "Something went wrong, please try after some time");
            }
        });
    }
}
