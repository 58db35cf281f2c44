/*
 * Runs the payment-request screen: it lists the signed-in user's earlier payment requests and lets
 * them file a new one through a bottom-sheet style dialog. On create it loads the list from the
 * server if a network is available, and the floating button opens the dialog. The dialog collects
 * an amount, a remark, a date from a date picker and a time slot from a spinner; these are kept in
 * fields shared with the picker callback and the submit handler. Submitting posts a PaymentRequest
 * through Retrofit, and on success the dialog closes and the list is fetched again.
 */
package com.velvira.grocery.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;
import com.velvira.grocery.adapter.PaymentRequestAdapter;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.PaymentRequest;
import com.velvira.grocery.model.RegistrationResponse;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestPaymentActivity extends AppCompatActivity {

    private EditText et_amount, et_remark;
    private Spinner sp_time, sp_mode;
    /**
     * These labels are what the time spinner shows, and the selection listener copies the chosen
     * label text unchanged into strTime, which is the value sent with the request.
     */
    private String[] PICK_TIME = {"Morning ( 6 AM to 12 PM )", "Afternoon ( 12 PM to 5 PM )", "Evening ( 5 PM 8 PM )"};
    private Dialog dialog;
    private ArrayAdapter<String> timeAdapter;
    private ArrayAdapter<String> paymentModeAdapter;
    private String strTime;
    private ImageView iv_date;
    private SimpleDateFormat simpleDateFormat01, simpleDateFormat02;
    private DatePickerDialog datePickerDialog;
    /**
     * strStartDate is the dd-MM-yyyy text shown in tv_date, and strFormatedStartDate is the
     * yyyy-MM-dd form that goes into the request; both are reset on every dialog opening and
     * overwritten by the date picker.
     */
    private String strStartDate, strFormatedStartDate;
    /**
     * Seed values for the date picker, copied from the calendar in showCustomDialog; date_Month is
     * zero-based, as Calendar.MONTH returns it.
     */
    private int date_Day, date_Month, date_Year;
    private Calendar calendar;
    private TextView tv_date;
    /**
     * The only mode the spinner offers; the submit handler passes the literal "Cash" and does not
     * read the spinner.
     */
    private String[] PAYMENT_MODE = {"Cash"};
    private SessionManager session;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_payment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Payment Request");
        session = new SessionManager(this);
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.light_blue_600);
        toolbar.setNavigationOnClickListener(v -> finish());

        session = new SessionManager(this);
        simpleDateFormat01 = new SimpleDateFormat("dd-MM-yyyy");
        simpleDateFormat02 = new SimpleDateFormat("yyyy-MM-dd");

        recyclerView = findViewById(R.id.recyclerView);
        // The history list loads here once and again after each successful submission; with no
        // network only a message is shown and the list stays empty.
        try {
            if (Common.isNetwork(this)) {
                getPaymentRequest();
            } else {
                Common.showMessage(this, "Please check your internet connction and try again later");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each tap builds a new dialog and rebinds every dialog view field, so the fields always
        // point at the dialog currently open.
        findViewById(R.id.fab).setOnClickListener(v -> showCustomDialog());
    }


    /* This method is used for select start date */
    private void getDateFrom() {
        // The callback rebuilds both date strings from the picked day, month and year and shows
        // the display form in the dialog.
        datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, (view, year, month, dayOfMonth) -> {
            // DatePicker reports months from 0, so one is added before formatting.
            month++;
            datePickerDialog.setCancelable(true);
            // The "00" pattern pads day and month to two digits, so 5 becomes 05.
            DecimalFormat mFormat = new DecimalFormat("00");
            mFormat.setRoundingMode(RoundingMode.DOWN);
            long customDate = 0;
            long currentDate = 0;

            // A parse failure here only shows a message and sends a crash report; the date strings
            // below are still built and displayed.
            try {
                String date = mFormat.format(Double.valueOf(dayOfMonth)) + "-" + mFormat.format(Double.valueOf(month)) + "-" + year;
                Date selectedDate = new Date();
                customDate = simpleDateFormat01.parse(date).getTime();
                currentDate = selectedDate.getTime();
            } catch (Exception e) {
                Common.showMessage(this, "Unable to find difference");
                Common.sendCrashReport(this, e.getMessage());
            }

            // Example: day 5 in zero-based month 2 becomes month 3, giving "05-03-" plus the year
            // for display and the year plus "-03-05" for the request.
            strStartDate = mFormat.format(Double.valueOf(dayOfMonth)) + "-" + mFormat.format(Double.valueOf(month)) + "-" + year;
            strFormatedStartDate = year + "-" + mFormat.format(Double.valueOf(month)) + "-" + mFormat.format(Double.valueOf(dayOfMonth));
            tv_date.setText(strStartDate);
        }, date_Year, date_Month, date_Day);
        // Days before today are blocked; subtracting one second keeps the minimum no later than
        // the picker's current time, so today stays selectable.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    private void pickTime() {
        // Both spinners use the same row layout, putting each string into its R.id.tv_name text
        // view.
        timeAdapter = new ArrayAdapter<>(this, R.layout.spinner_dropdown_account, R.id.tv_name, PICK_TIME);
        sp_time.setAdapter(timeAdapter);
    }

    private void paymentMode() {
        paymentModeAdapter = new ArrayAdapter<>(this, R.layout.spinner_dropdown_account, R.id.tv_name, PAYMENT_MODE);
        sp_mode.setAdapter(paymentModeAdapter);
    }

    private void showCustomDialog() {
        dialog = new Dialog(this, R.style.Theme_MaterialComponents_BottomSheetDialog1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_payment_request);
        dialog.setCancelable(true);

        et_amount = dialog.findViewById(R.id.et_amount);
        et_remark = dialog.findViewById(R.id.et_remark);

        sp_time = dialog.findViewById(R.id.sp_time);
        sp_mode = dialog.findViewById(R.id.sp_mode);

        tv_date = dialog.findViewById(R.id.tv_date);
        iv_date = dialog.findViewById(R.id.iv_date);
        // Every opening resets the date to today, so a date picked in an earlier dialog does not
        // carry over.
        calendar = Calendar.getInstance();
        date_Year = this.calendar.get(Calendar.YEAR);
        date_Month = this.calendar.get(Calendar.MONTH);
        date_Day = this.calendar.get(Calendar.DATE);
        strStartDate = simpleDateFormat01.format(calendar.getTime());
        tv_date.setText(strStartDate);
        strFormatedStartDate = simpleDateFormat02.format(calendar.getTime());
        iv_date.setOnClickListener(v ->
                getDateFrom()

        );
        tv_date.setOnClickListener(v ->
                getDateFrom()
        );

        pickTime();
        paymentMode();


        // The id check ties the handler to the time spinner; the item read from the adapter is the
        // label string itself.
        sp_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Spinner spinner = (Spinner) parent;
                if (spinner.getId() == R.id.sp_time) {
                    strTime = String.valueOf(spinner.getAdapter().getItem(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


        dialog.findViewById(R.id.btn_request).setOnClickListener(v -> {
            // Only an empty amount is rejected; the text is sent as typed, with no numeric check
            // here.
            if (et_amount.getText().toString().equals("")) {
                Common.showMessage(this, "Please enter request amount");
            } else {
                try {
                    if (Common.isNetwork(this)) {
                        // Fields passed in order: status "Pending", the yyyy-MM-dd date, mode
                        // "Cash", an empty string, the amount, today's date from Common, the time
                        // label, the user id from the session and the remark.
                        makeRequestMoney(new PaymentRequest("Pending", strFormatedStartDate, "Cash", "", et_amount.getText().toString(), Common.getCurrentDate(), strTime, session.getString("id"), et_remark.getText().toString()));
                    } else {
                        Common.showMessage(this, "Please check your internet connection and try again later");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Both dimensions wrap the dialog's content rather than keeping the sizes copied from its
        // window.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        // The copied and resized attributes are applied after show(), so they are the ones the
        // visible window ends up with.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows a progress dialog until the callback; a body status of "true" closes the dialog and
     * reloads the list, while any other status or an HTTP error only shows a message and leaves
     * the dialog open for another try.
     */
    private void makeRequestMoney(PaymentRequest paymentRequest) {
        Common.showProgressDialog(this);
        // A new Retrofit client is built per call from the ServerConnection base URL, with Gson
        // for the JSON body.
        APIService apiService = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
        apiService.sendRequest(paymentRequest).enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals("true")) {
                        Common.showMessage(RequestPaymentActivity.this, "Payment request sent successfully");
                        dialog.dismiss();
                        getPaymentRequest();
                    } else {
                        Common.showMessage(RequestPaymentActivity.this, "Something went wrong");
                    }
                } else {
                    Common.showMessage(RequestPaymentActivity.this, "Some server error may encountered");
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Common.closeProgressDialog();
                Common.showMessage(RequestPaymentActivity.this, "Some server error may encountered");
            }
        });
    }


    /**
     * Fetches every request for the session's user id and replaces the RecyclerView's adapter and
     * layout manager with fresh ones on each load.
     */
    private void getPaymentRequest() {
        Common.showProgressDialog(this);
        APIService apiService = new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
        apiService.getPayment(session.getString("id")).enqueue(new Callback<ArrayList<PaymentRequest>>() {
            @Override
            public void onResponse(Call<ArrayList<PaymentRequest>> call, Response<ArrayList<PaymentRequest>> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    final ArrayList<PaymentRequest> paymentRequests = response.body();
                    // An empty list shows a message and leaves any adapter already set in place; a
                    // non-successful response only closes the progress dialog.
                    if (paymentRequests.size() > 0) {
                        final PaymentRequestAdapter paymentRequestAdapter = new PaymentRequestAdapter(RequestPaymentActivity.this, paymentRequests);
                        recyclerView.setLayoutManager(new LinearLayoutManager(RequestPaymentActivity.this));
                        recyclerView.setAdapter(paymentRequestAdapter);
                    } else {
                        Common.showMessage(RequestPaymentActivity.this, "No data found");
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PaymentRequest>> call, Throwable t) {
                Common.closeProgressDialog();
                Common.showMessage(RequestPaymentActivity.this, "Some server error may encountered");
            }
        });
    }

}
