/*
 * Shows the notifications stored in the local database as a vertical list with dividers, or a "no
 * data" text when there are none. Everything happens once in onCreate: the toolbar is set up,
 * DBHelper.getAllNotification supplies the list, and whether it is empty decides which of the two
 * views is made visible. The list is not reloaded while the screen stays open.
 */
package com.velvira.grocery.activity;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;
import com.velvira.grocery.adapter.NotificationAdapter;
import com.velvira.grocery.database.DBHelper;
import com.velvira.grocery.model.Notification;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {
    private TextView tv_no_data;
    private ArrayList<Notification> notificationArrayList;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private SessionManager session;
    private DBHelper database;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Notification");
        Common.changeToolbarFont(toolbar, NotificationActivity.this);
        Common.setSystemBarColor(this, R.color.light_blue_600);
        tv_no_data = findViewById(R.id.tv_no_data);
        session = new SessionManager(this);

        // The toolbar's back arrow just finishes this screen, returning to the previous one.
        toolbar.setNavigationOnClickListener(v -> finish());

        database = new DBHelper(NotificationActivity.this);
        try {
            // The read runs on the main thread, once, when the screen opens.
            notificationArrayList = database.getAllNotification();
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            // The adapter, layout manager and divider are attached only for a non-empty list; the
            // empty case only swaps visibility.
            if (notificationArrayList.size() > 0) {
                NotificationAdapter mAdapter = new NotificationAdapter(NotificationActivity.this,
                        notificationArrayList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(NotificationActivity.this);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.addItemDecoration(new DividerItemDecoration(NotificationActivity.this,
                        DividerItemDecoration.VERTICAL));
                recyclerView.setAdapter(mAdapter);
                tv_no_data.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                tv_no_data.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Common.sendCrashReport(NotificationActivity.this, e.getMessage());
        }
    }
}
