/*
 * Shows the signed-in customer's orders for one day and lets the user step one day back or
 * forward. The incoming date extra is in Date.toString() form. onCreate turns it into a dd-MM-yyyy
 * label, and every later step treats that label as the current day. Each change turns the label
 * into yyyy-MM-dd and calls getCustomerOrder, which fetches that day's orders for the session's
 * user id and replaces the list adapter.
 */
package com.velvira.grocery.activity;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;
import com.velvira.grocery.adapter.OrderHistoryAdapter;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.order.OrderHistory;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView currentDateLabel;
    private ImageButton previousButton, forwardButton;
    private Calendar calendar;
    private SimpleDateFormat simpleDateFormat01, simpleDateFormat02, simpleDateFormat03;
    private SessionManager session;
    private OrderHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.light_blue_600));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Order List");

        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.light_blue_600);

        toolbar.setNavigationOnClickListener(view -> finish());

        session = new SessionManager(this);

        currentDateLabel = findViewById(R.id.currentDateLabel);
        previousButton = findViewById(R.id.previousButton);
        forwardButton = findViewById(R.id.forwardButton);
        recyclerView = findViewById(R.id.recyclerView);

        // Shows the raw extra first, so the label still has text if the parsing below fails.
        currentDateLabel.setText(getIntent().getStringExtra("date"));
        simpleDateFormat01 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
        simpleDateFormat02 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        simpleDateFormat03 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            // Turns the extra into dd-MM-yyyy for display, then parses the label back into
            // yyyy-MM-dd for the request. If parsing fails, the raw text stays and no request is
            // sent.
            currentDateLabel.setText(simpleDateFormat02.format(simpleDateFormat01.parse(getIntent().getStringExtra("date"))));
            getCustomerOrder(simpleDateFormat03.format(simpleDateFormat02.parse(currentDateLabel.getText().toString())));
        } catch (ParseException e) {
            e.printStackTrace();
            Common.sendCrashReport(OrderListActivity.this, e.getMessage());
        }


        // Parses the label, takes away one day and rebuilds the label. Calendar.add rolls over
        // months and years, so the first of a month becomes the last day of the month before.
        // calendar.getTime().toString() gives the same pattern as simpleDateFormat01, so it is
        // parsed with that format.
        previousButton.setOnClickListener(view -> {
            calendar = Calendar.getInstance();
            try {
                calendar.setTime(simpleDateFormat02.parse(currentDateLabel.getText().toString()));
                calendar.add(Calendar.DATE, -1);
                currentDateLabel.setText(simpleDateFormat02.format(simpleDateFormat01.parse(calendar.getTime().toString())));
                getCustomerOrder(simpleDateFormat03.format(simpleDateFormat02.parse(currentDateLabel.getText().toString())));
            } catch (ParseException e) {
                e.printStackTrace();
                Common.sendCrashReport(OrderListActivity.this, e.getMessage());
            }
        });

        // Same steps as previousButton, with one day added.
        forwardButton.setOnClickListener(view -> {
            calendar = Calendar.getInstance();
            try {
                calendar.setTime(simpleDateFormat02.parse(currentDateLabel.getText().toString()));
                calendar.add(Calendar.DATE, 1);
                currentDateLabel.setText(simpleDateFormat02.format(simpleDateFormat01.parse(calendar.getTime().toString())));
                getCustomerOrder(simpleDateFormat03.format(simpleDateFormat02.parse(currentDateLabel.getText().toString())));
            } catch (ParseException e) {
                e.printStackTrace();
                Common.sendCrashReport(OrderListActivity.this, e.getMessage());
            }
        });
    }

    /**
     * Fetches the orders for a yyyy-MM-dd date and the session's id. On success a new adapter
     * replaces the old one. An empty list still installs an empty adapter, so the previous day's
     * rows disappear, and a message is shown. After an unsuccessful response the dialog closes and
     * the list stays as it was.
     */
    void getCustomerOrder(String date) {
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiServiceCall = retrofit.create(APIService.class);
        Call<ArrayList<OrderHistory>> call = apiServiceCall.getCalendarDateData(date, session.getString("id"));
        call.enqueue(new Callback<ArrayList<OrderHistory>>() {
            @Override
            public void onResponse(Call<ArrayList<OrderHistory>> call, Response<ArrayList<OrderHistory>> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    ArrayList<OrderHistory> list = response.body();
                    if (list.size() > 0) {
                        adapter = new OrderHistoryAdapter(list, OrderListActivity.this);
                    } else {
                        adapter = new OrderHistoryAdapter(new ArrayList<>(), OrderListActivity.this);
                        Common.showMessage(OrderListActivity.this, "No order found");
                    }
                    recyclerView.setLayoutManager(new LinearLayoutManager(OrderListActivity.this,
                            LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<OrderHistory>> call, Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(OrderListActivity.this, t.getMessage());
                Common.showMessage(OrderListActivity.this, "Something went wrong, please try after some time");
            }
        });
    }
}
