/*
 * Shows the signed-in user's subscriptions with one switch that starts or stops them all at once.
 * getSubscriptionList fetches the list for the session "id", fills the RecyclerView or the empty
 * view, and sets the switch from the statuses it counts. Flipping the switch calls
 * updateAllSubscription, which reloads the list on success and flips the switch back on failure.
 * The isTouched flag is set by onUserInteraction and cleared in getSubscriptionList and at the
 * start of updateAllSubscription, so switch changes made by code send no request. The static
 * isUpdated flag makes onResume reload the list once when it is true.
 */
package com.velvira.grocery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;
import com.velvira.grocery.adapter.SubscriptionListAdapter;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.RegistrationResponse;
import com.velvira.grocery.model.Subscription;
import com.velvira.grocery.model.UpdateAllSubscription;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SubscriptionListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ArrayList<Subscription> subscriptionArrayList;
    private SubscriptionListAdapter adapter;
    private LinearLayout ll_empty_subscription;
    private SessionManager session;
    private Switch switch_stop;
    /**
     * Gate for the switch listener: it is true only after a user interaction, so setChecked calls
     * made while loading or reverting do not fire a server update.
     */
    private boolean isTouched = false;
    /**
     * Counts of subscriptions whose status is exactly "Start" or "Stop", reset and rebuilt on each
     * successful load; a status matching neither is counted in neither.
     */
    private int startCount = 0;
    private int stopCount = 0;
    /**
     * Public and static, so it outlives this instance; when it is true, onResume reloads the list
     * and resets it to false.
     */
    public static boolean isUpdated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        ll_empty_subscription = findViewById(R.id.ll_empty_subscription);
        Button btn_add_subscription = findViewById(R.id.btn_add_subscription);

        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.light_blue_600);
        session = new SessionManager(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        switch_stop = findViewById(R.id.switch_stop);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any exception thrown while building or enqueuing the request is reported instead of
        // ending the activity.
        if (Common.isNetwork(this)) {
            try {
                getSubscriptionList();
            } catch (Exception e) {
                e.printStackTrace();
                Common.sendCrashReport(this, e.getMessage());
            }
        } else {
            Common.showMessage(this, "Please check your internet connection");
        }

        // This button only closes the screen, returning to the previous one.
        btn_add_subscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Checked sends an UpdateAllSubscription with the session id and "Start", unchecked sends
        // one with "Stop"; without the isTouched check, the setChecked calls in
        // getSubscriptionList and in the revert paths would fire these requests too.
        switch_stop.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isTouched) {
                if (isChecked) {
                    if (Common.isNetwork(this)) {
                        try {
                            updateAllSubscription(new UpdateAllSubscription(session.getString("id"), "Start"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Common.sendCrashReport(this, e.getMessage());
                        }
                    } else {
                        Common.showMessage(this, "Please check your internet connection");
                    }
                } else {
                    if (Common.isNetwork(this)) {
                        try {
                            updateAllSubscription(new UpdateAllSubscription(session.getString("id"), "Stop"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Common.sendCrashReport(this, e.getMessage());
                        }
                    } else {
                        Common.showMessage(this, "Please check your internet connection");
                    }
                }
            }
        });

    }

    /**
     * Builds a new Retrofit client on each call and loads asynchronously; the progress dialog
     * shown here is closed in both callbacks. A response that is not successful leaves the current
     * list and switch untouched.
     */
    void getSubscriptionList() {

        Common.showProgressDialog(this);
        APIService service = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
        service.getSubscriptionList(session.getString("id")).enqueue(new Callback<ArrayList<Subscription>>() {
            @Override
            public void onResponse(Call<ArrayList<Subscription>> call, Response<ArrayList<Subscription>> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    // Cleared before the setChecked calls below so the listener ignores them.
                    isTouched = false;
                    subscriptionArrayList = response.body();
                    startCount = 0;
                    stopCount = 0;
                    // Example: statuses Start, Start, Stop give startCount 2 and stopCount 1;
                    // neither equals 3, so the switch goes unchecked with the text "Some Start".
                    if (subscriptionArrayList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_empty_subscription.setVisibility(View.GONE);
                        adapter = new SubscriptionListAdapter(subscriptionArrayList, SubscriptionListActivity.this);

                        for (int i = 0; i < subscriptionArrayList.size(); i++) {
                            if (subscriptionArrayList.get(i).getSubscription_status().equals("Start")) {
                                startCount++;
                            }

                            if (subscriptionArrayList.get(i).getSubscription_status().equals("Stop")) {
                                stopCount++;
                            }
                        }

                        // Only an all-Start list checks the switch; all-Stop and mixed lists both
                        // leave it unchecked, so turning it on from a mixed state sends "Start".
                        if (subscriptionArrayList.size() == startCount) {
                            switch_stop.setChecked(true);
                            switch_stop.setText("All Start");
                        } else if (subscriptionArrayList.size() == stopCount) {
                            switch_stop.setChecked(false);
                            switch_stop.setText("All Stop");
                        } else {
                            switch_stop.setChecked(false);
                            switch_stop.setText("Some Start");
                        }
                    } else {
                        // An empty list gets an empty adapter and shows the empty view; the switch
                        // keeps its previous state and text.
                        recyclerView.setVisibility(View.GONE);
                        ll_empty_subscription.setVisibility(View.VISIBLE);
                        adapter = new SubscriptionListAdapter(new ArrayList<Subscription>(), SubscriptionListActivity.this);
                    }

                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Subscription>> call, Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(SubscriptionListActivity.this, t.getMessage());
                Common.showMessage(SubscriptionListActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * The framework calls this for any touch, key or trackball event in this activity, so any user
     * input arms the switch listener, not only a tap on the switch.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        isTouched = true;
    }

    /**
     * Public reload entry, also called after a successful bulk update; unlike onCreate and
     * onResume it makes no network check, and it reports exceptions thrown while starting the
     * request.
     */
    public void updateStatus() {
        try {
            getSubscriptionList();
        } catch (Exception e) {
            e.printStackTrace();
            Common.sendCrashReport(this, e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared whether or not the reload ran, so a resume while offline does not
        // retry on the next resume.
        if (isUpdated) {
            if (Common.isNetwork(this)) {
                try {
                    getSubscriptionList();
                } catch (Exception e) {
                    e.printStackTrace();
                    Common.sendCrashReport(this, e.getMessage());
                }
            } else {
                Common.showMessage(this, "Please check your internet connection");
            }
            isUpdated = false;
        }
    }

    /**
     * Disarms the switch listener first, so the setChecked reverts in the callbacks below cannot
     * start another request before the user interacts again.
     */
    void updateAllSubscription(UpdateAllSubscription data) {
        isTouched = false;
        Common.showProgressDialog(this);
        APIService service = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
        service.updateSubscription(data).enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    // The server status is compared as the string "true"; any other value is
                    // handled as a failure.
                    if (response.body().getStatus().equals("true")) {
                        updateStatus();
                    } else {
                        // Flips the switch back to its state before the user's change; with
                        // isTouched false this sends nothing.
                        switch_stop.setChecked(!switch_stop.isChecked());
                        Common.showMessage(SubscriptionListActivity.this, "Something went wrong, please try after some time.");
                    }
                } else {
                    switch_stop.setChecked(!switch_stop.isChecked());
                    Common.showMessage(SubscriptionListActivity.this, "Something went wrong, please try after some time.");
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(SubscriptionListActivity.this, t.getMessage());
                switch_stop.setChecked(!switch_stop.isChecked());
                Common.showMessage(SubscriptionListActivity.this, "Please check your internet connection and try again later.");
            }
        });
    }
}
