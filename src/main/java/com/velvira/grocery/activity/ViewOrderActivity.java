/*
 * Shows a month calendar marking the days on which the signed-in user has orders, and opens the
 * order list for a tapped day that has one. Each load asks the server for orders between the first
 * and last day of the shown month, on start and whenever the user pages forward or back. A
 * successful response replaces orderHistoryArrayList, which tap matching uses, and adds one marker
 * per delivered or open order to the events list given to the calendar. Dates move between
 * Date.toString text, yyyy-MM-dd text and Calendar objects through the two formatters.
 */
package com.velvira.grocery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvira.grocery.R;
import com.velvira.grocery.adapter.OrderHistoryFragmentAdapter;
import com.velvira.grocery.calender.CalendarView;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.CalendarDate;
import com.velvira.grocery.model.EventDay;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ViewOrderActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SessionManager session;
    private ActionBar actionBar;
    private CalendarView calendarView;
    /**
     * Only ever appended to, so it holds markers for every month loaded since the screen opened,
     * and each setEvents call passes all of them.
     */
    private List<EventDay> events;
    private OrderHistoryFragmentAdapter adapter;
    /**
     * Pattern of Date.toString() output; Locale.US keeps English day and month names parseable
     * whatever the device locale.
     */
    private SimpleDateFormat simpleDateFormat01;
    /**
     * Day form used for the request range and for comparing a tapped day with an order date.
     */
    private SimpleDateFormat simpleDateFormat02;
    /**
     * Replaced on each successful load, so a tap is matched against the orders of the most recent
     * response.
     */
    private ArrayList<CalendarDate> orderHistoryArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_order);

        toolbar = findViewById(R.id.toolbar);
        session = new SessionManager(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.light_blue_600));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("View Order");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.light_blue_600);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        events = new ArrayList<>();
        calendarView = findViewById(R.id.calendarView);
        simpleDateFormat01 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
        simpleDateFormat02 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        calendarView.setOnDayClickListener(eventDay -> {
            try {
                if (orderHistoryArrayList != null && orderHistoryArrayList.size() > 0) {
                    for (int i = 0; i < orderHistoryArrayList.size(); i++) {
                        // The tapped day's Date.toString text is parsed back and reduced to
                        // yyyy-MM-dd, then compared with the order date as normalised by
                        // Common.YMDDateFormat; the first match opens the list and returns,
                        // skipping the message below.
                        if (simpleDateFormat02.format(simpleDateFormat01.parse(eventDay.getCalendar().getTime().toString())).equals(Common.YMDDateFormat(orderHistoryArrayList.get(i).getOrder_date()))) {
                            Intent intent = new Intent(this, OrderListActivity.class);
                            // The extra carries the Date.toString form, not yyyy-MM-dd.
                            intent.putExtra("date", eventDay.getCalendar().getTime().toString());
                            startActivity(intent);
                            return;
                        }
                    }
                    Common.showMessage(this, "You don't have order on selected date.");
                } else {
                    Common.showMessage(this, "You don't have order on selected date.");
                }
            } catch (ParseException e) {
                e.printStackTrace();
                Common.sendCrashReport(this, e.getMessage());
            }
        });

        if (Common.isNetwork(this)) {
            try {
                // The first range is the current month, from its first day to its last.
                getCustomerOrder(simpleDateFormat02.format(getFirstDateOfMonth(new Date())), simpleDateFormat02.format(getLastDateOfMonth(new Date())));
            } catch (Exception e) {
                Common.sendCrashReport(this, e.getMessage());
            }
        } else {
            Common.showMessage(this, "Please check your internet connection and try again later");
        }

        calendarView.setOnForwardPageChangeListener(() -> {
            Date date = calendarView.getCurrentPageDate().getTime();
            try {
                getCustomerOrder(simpleDateFormat02.format(getFirstDateOfMonth(date)), simpleDateFormat02.format(getLastDateOfMonth(date)));
            } catch (Exception e) {
                Common.sendCrashReport(this, e.getMessage());
            }
        });

        calendarView.setOnPreviousPageChangeListener(() -> {
            Date date = calendarView.getCurrentPageDate().getTime();
            try {
                getCustomerOrder(simpleDateFormat02.format(getFirstDateOfMonth(date)), simpleDateFormat02.format(getLastDateOfMonth(date)));
            } catch (Exception e) {
                Common.sendCrashReport(this, e.getMessage());
            }
        });
    }

    void getCustomerOrder(String fromdate, String todate) {
        Common.showProgressDialog(this);
        APIService service = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
        service.getCalendarDate(fromdate, todate, session.getString("id")).enqueue(new Callback<ArrayList<CalendarDate>>() {
            @Override
            public void onResponse(Call<ArrayList<CalendarDate>> call, Response<ArrayList<CalendarDate>> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    orderHistoryArrayList = response.body();
                    if (orderHistoryArrayList.size() > 0) {
                        for (int i = 0; i < orderHistoryArrayList.size(); i++) {
                            Calendar calendar = Calendar.getInstance();
                            try {
                                // The order date is parsed as yyyy-MM-dd to midnight in the
                                // default time zone, printed in the Date.toString pattern and
                                // parsed again, which gives that same instant for the calendar. An
                                // unparseable date is reported and skipped, so later orders still
                                // get markers.
                                String convertedDate = simpleDateFormat01.format(simpleDateFormat02.parse(Common.YMDDateFormat(orderHistoryArrayList.get(i).getOrder_date())));
                                Date d = simpleDateFormat01.parse(convertedDate);
                                calendar.setTime(d);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                Common.sendCrashReport(ViewOrderActivity.this, e.getMessage());
                                continue;
                            }

                            // Only the exact statuses "Deliverd" and "Open" get a marker; any
                            // other status leaves the day unmarked.
                            if (orderHistoryArrayList.get(i).getOrder_status().equals("Deliverd")) {
                                events.add(new EventDay(calendar, R.drawable.ic_drawable_delivered));
                            } else if (orderHistoryArrayList.get(i).getOrder_status().equals("Open")) {
                                events.add(new EventDay(calendar, R.drawable.ic_derawable_undelivered));
                            }

                        }
                        // Runs only for a non-empty response, so an empty month leaves the
                        // calendar's events as they were.
                        calendarView.setEvents(events);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CalendarDate>> call, Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(ViewOrderActivity.this, t.getMessage());
                Common.showMessage(ViewOrderActivity.this, "Something went wrong, please try after some time");
            }
        });

    }


    /**
     * Moves only the day of month to its minimum, 1; the time of day of the input is kept, which
     * the yyyy-MM-dd formatting drops.
     */
    public static Date getFirstDateOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
        return cal.getTime();
    }

    /**
     * The maximum depends on month and year, for example 30 for April and 28 or 29 for February;
     * the time of day is kept, which the yyyy-MM-dd formatting drops.
     */
    public static Date getLastDateOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        return cal.getTime();
    }

}
