/*
 * Shows the signed-in customer's order history for a date range, starting with the current
 * calendar month. onCreateView binds the list and date label, writes the month's range into the
 * label and loads it at once. setUserVisibleHint reloads the current month whenever the tab is
 * shown again, and the date-range bottom sheet loads whatever range the user picks. Every load
 * goes through getCustomerOrder, which sends yyyy-MM-dd dates and the session's "id" to the server
 * and swaps in a fresh adapter when the reply arrives. The two shared date formats split display
 * (dd-MM-yyyy) from the request (yyyy-MM-dd).
 */
package com.velvira.grocery.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarViewApi;
import com.velvira.grocery.R;
import com.velvira.grocery.adapter.OrderHistoryFragmentAdapter;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.order.OrderHistory;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderFragment extends Fragment {

    /**
     * Replaced by a new adapter on every server reply; no adapter instance carries over from one
     * load to the next.
     */
    private OrderHistoryFragmentAdapter adapter;
    private RecyclerView recyclerView;
    private SessionManager session;
    private TextView tv_date;
    private ImageView iv_date;
    /**
     * simpleDateFormat01 builds the visible label and simpleDateFormat02 builds the request dates;
     * both are only assigned in onCreateView, so the tab-visibility reload and the picker depend
     * on that having run first.
     */
    private SimpleDateFormat simpleDateFormat01, simpleDateFormat02;

    public OrderFragment() {
    }

    public static OrderFragment newInstance() {
        return new OrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The layout must provide the recyclerView, tv_date and iv_date ids looked up below.
        View view = inflater.inflate(R.layout.fragment_product, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        tv_date = view.findViewById(R.id.tv_date);
        iv_date = view.findViewById(R.id.iv_date);

        session = new SessionManager(getContext());
        simpleDateFormat01 = new SimpleDateFormat("dd-MM-yyyy");
        simpleDateFormat02 = new SimpleDateFormat("yyyy-MM-dd");

        // Both ends come from today's date, so for any day in April the label reads 01-04-yyyy -
        // 30-04-yyyy with the current year.
        tv_date.setText(simpleDateFormat01.format(getFirstDateOfMonth(new Date())) + " - "
                + simpleDateFormat01.format(getLastDateOfMonth(new Date())));

        // The icon and the label open the same picker, so either can start a new range.
        iv_date.setOnClickListener(v -> showDateRangeDialog());

        tv_date.setOnClickListener(v -> showDateRangeDialog());

        // Offline, no request is sent and the list stays empty until a later reload succeeds.
        if (Common.isNetwork(getContext())) {
            try {
                // Same month range as the label, but in yyyy-MM-dd form for the request; any
                // exception thrown while starting the call has its message sent as a crash report.
                getCustomerOrder(simpleDateFormat02.format(getFirstDateOfMonth(new Date())),
                        simpleDateFormat02.format(getLastDateOfMonth(new Date())));
            } catch (Exception e) {
                e.printStackTrace();
                Common.sendCrashReport(getContext(), e.getMessage());
            }
        } else {
            Common.showMessage(getContext(),
                    "Please check your internet connection and try again later");
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reload the current month whenever the tab becomes visible
        if (isVisibleToUser && getActivity() != null) {
            if (Common.isNetwork(getContext())) {
                try {
                    // The label is reset too, so a custom range picked earlier is replaced by the
                    // current month each time the tab returns.
                    tv_date.setText(simpleDateFormat01.format(getFirstDateOfMonth(new Date())) + " - "
                            + simpleDateFormat01.format(getLastDateOfMonth(new Date())));
                    getCustomerOrder(simpleDateFormat02.format(getFirstDateOfMonth(new Date())),
                            simpleDateFormat02.format(getLastDateOfMonth(new Date())));
                } catch (Exception e) {
                    e.printStackTrace();
                    Common.sendCrashReport(getContext(), e.getMessage());
                }
            } else {
                Common.showMessage(getContext(),
                        "Please check your internet connection and try again later");
            }
        }
    }

    /**
     * Returns as soon as the call is queued; the progress dialog shown here is closed in both
     * onResponse and onFailure, so each path must keep that close call. A new Retrofit client and
     * service are built on every call.
     */
    void getCustomerOrder(String start_date, String end_date) {

        Common.showProgressDialog(getContext());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService service = retrofit.create(APIService.class);

        // The customer is identified by the string stored under "id" in the session, sent with the
        // start and end dates.
        Call<ArrayList<OrderHistory>> call = service.getCustomerOrder(start_date, end_date,
                session.getString("id"));
        call.enqueue(new Callback<ArrayList<OrderHistory>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<OrderHistory>> call,
                    @NonNull Response<ArrayList<OrderHistory>> response) {

                // Retrofit also calls onResponse for HTTP error codes, and body() is null then,
                // which falls into the empty branch below.
                Common.closeProgressDialog();
                ArrayList<OrderHistory> orderHistories = response.body();

                // A null or empty body still installs an empty adapter, so results from a previous
                // range are cleared rather than left on screen.
                if (orderHistories != null && orderHistories.size() > 0) {
                    // The adapter is handed this fragment rather than a plain context.
                    adapter = new OrderHistoryFragmentAdapter(orderHistories, OrderFragment.this);
                } else {
                    adapter = new OrderHistoryFragmentAdapter(new ArrayList<>(), OrderFragment.this);
                    Common.showMessage(getContext(), "No order found");
                }
                recyclerView.setLayoutManager(
                        new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                                false));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<OrderHistory>> call,
                    @NonNull Throwable t) {
                // On a transport or parsing failure the list keeps whatever it showed before; only
                // the dialog, the crash report and the message change.
                Common.closeProgressDialog();
                Common.sendCrashReport(getContext(), t.getMessage());
                Common.showMessage(getContext(),
                        "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * Only the day field changes, so the returned Date keeps the input's time of day, in the
     * device's default calendar and time zone.
     */
    public static Date getFirstDateOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int minDay = calendar.getActualMinimum(
                Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, minDay);
        return calendar.getTime();
    }

    /**
     * getActualMaximum follows the real month length: 28 or 29 for February, 30 for April, 31 for
     * March.
     */
    public static Date getLastDateOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int maxDay = calendar.getActualMaximum(
                Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, maxDay);
        return calendar.getTime();
    }

    /**
     * A new bottom sheet and calendar are inflated on each open, so no earlier selection is
     * carried over.
     */
    private void showDateRangeDialog() {
        final BottomSheetDialog
                mBottomSheetDialog = new BottomSheetDialog(getContext());
        View sheetView =
                getLayoutInflater().inflate(R.layout.dialog_date_picker, null);

        final DateRangeCalendarView calendarView =
                sheetView.findViewById(R.id.calendarView);
        final TextView cancelView =
                sheetView.findViewById(R.id.tv_cancel);

        calendarView.setCalendarListener(new DateRangeCalendarViewApi.CalendarListener() {
            @Override
            public void onFirstDateSelected(Calendar startDate) {
            }

            @Override
            public void onDateRangeSelected(Calendar startDate,
                    Calendar endDate) {
                Date from_date = startDate.getTime();
                Date to_date = endDate.getTime();

                // The label is updated before the network check, so it shows the picked range even
                // when offline and no load happens.
                tv_date.setText(simpleDateFormat01.format(from_date) + " - "
                        + simpleDateFormat01.format(to_date));

                if (Common.isNetwork(getContext())) {
                    try {

                        getCustomerOrder(simpleDateFormat02.format(from_date),
                                simpleDateFormat02.format(to_date));

                    } catch (Exception e) {
                        Common.sendCrashReport(getContext(), e.getMessage());
                    }
                } else {
                    Common.showMessage(getContext(),
                            "Please check your internet connection and try again later");
                }
                // Closing the sheet comes after the request is queued, and happens in every
                // branch.
                mBottomSheetDialog.dismiss();
            }
        });

        // Cancel only closes the sheet; the label and the list keep their current range.
        cancelView.setOnClickListener(v -> mBottomSheetDialog.dismiss());

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }
}
