/*
 * Lets the user create a product subscription or a one-time order, or edit an existing
 * subscription, and submits it to the server through Retrofit. onCreate picks edit mode or new
 * mode from the static SubscriptionListAdapter.isSubscriptionUpdated flag, so callers must set
 * that flag before starting this screen. Edit mode loads the "subscription" JSON extra and new
 * mode loads the "json" product extra. Both modes fill the static seven-entry daysArrayList (MON
 * to SUN), which a horizontal RecyclerView shows. Four radio-group listeners, the plus/minus
 * counter and the date pickers keep the frequency, interval, quantity and date fields in step. The
 * submit button checks the cost against the session wallet, validates the input, builds a
 * Subscription and passes it to sendSubscription, which reads the same flag to choose the update
 * or create endpoint.
 */
package com.velvira.grocery.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarViewApi;
import com.velvira.grocery.R;
import com.velvira.grocery.adapter.DaysAdapter;
import com.velvira.grocery.adapter.SubscriptionListAdapter;
import com.velvira.grocery.database.DBHelper;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.Days;
import com.velvira.grocery.model.RegistrationResponse;
import com.velvira.grocery.model.Subscription;
import com.velvira.grocery.model.TimeSlot;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Serves as the selection listener for both spinners. onItemSelected tells them apart by view id.
 */
public class SubscriptionActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * name, price and unit show the product. tv_qty is the shared quantity counter that plus/minus
     * edits and that submit parses as a whole number.
     */
    private TextView tv_date, tv_date_to, tv_description, name, price, unit, tv_order_text, tv_order_by, tv_qty;
    private RadioButton rb_one_time, rb_daily, rb_alternate, rb_days;
    private RadioGroup rg_delivery, rg_delivery_1, rg_interval, rg_interval_1;
    private RadioButton rb_2_day, rb_3_day, rb_4_day, rb_n_day;
    private Spinner sp_timeslot;
    private DatePickerDialog datePickerDialog;
    private ImageView iv_plus, iv_minus;
    /**
     * calendar is set to tomorrow in onCreate and seeds the date picker's initial day. calendarAdd
     * is only used to work out the default start date in new mode.
     */
    private Calendar calendar, calendarAdd;
    /**
     * Year, zero-based month and day of tomorrow, passed straight to DatePickerDialog as its
     * initial selection.
     */
    private int date_Year, date_Month, date_Day;
    private EditText et_order_qty;
    /**
     * For new subscriptions these two values are sent unchanged: an empty id and the status
     * "Start".
     */
    private String strSubscriptionId = "";
    private String strSubscriptionStatus = "Start";
    private String strProductId = "";
    /**
     * Each date is kept in two forms. strStartDate and strEndDate are dd-MM-yyyy, as shown in the
     * text views. strFormatedStartDate and strFormatedEndDate are yyyy-MM-dd, the form put into
     * the Subscription.
     */
    private String strStartDate, strEndDate, strSubscriptionDate, strFormatedStartDate;
    private SimpleDateFormat simpleDateFormat01, simpleDateFormat02, simpleDateFormat03;
    /**
     * strIntervalType is "2", "3", "4", "n" for a custom interval typed in et_order_qty, or the
     * raw server value in edit mode. strNextDeliveryDate stays empty unless the frequency is "On
     * Interval".
     */
    private String strOrderQty = "0", strIntervalType = "0", strNextDeliveryDate = "", strCurrentDate = "";
    /**
     * strFrequency holds one of "Daily", "On Interval", "Selected Days" or "One Time Order". The
     * submit, counter and success branches compare against these exact strings.
     */
    private String strFrequency = "Daily", strFormatedEndDate = "", strUnitId, strPrice, strSlotId, strUnitName;
    /**
     * Index 0 is MON through index 6 for SUN, in the order fillInitialData adds them. The submit
     * code maps each index to a weekday setter, so this order must not change. Being static, the
     * list is reset to empty when the screen is left by back or by toolbar navigation.
     */
    public static ArrayList<Days> daysArrayList;
    /**
     * Delivery slots from getDeliveryTime. The timeslot spinner handler searches this list by slot
     * name.
     */
    private ArrayList<TimeSlot> timeSlotArrayList;
    private RecyclerView recyclerView;
    private LinearLayout ll_qty, ll_interval, ll_order_qty;
    private Button btn_add_subscription;
    private String[] timeSlot, unitData;

    /**
     * The product's "product_Unit" array, assigned only in new mode. The unit spinner handler
     * matches the chosen label against it to update the price and unit id.
     */
    private JSONArray jsonArray;
    /**
     * jsonObject is the product passed in new mode. subscriptionJson is the stored subscription in
     * edit mode, which supplies the ids and dates the edit request sends back unchanged.
     */
    private JSONObject jsonObject, subscriptionJson;
    private DBHelper database;
    private SessionManager session;
    /**
     * Two-decimal price format, so a sell price of "45" is shown as "45.00".
     */
    private DecimalFormat df;
    /**
     * Kept as fields so that each listener can detach and then reattach its partner while it
     * clears the partner group.
     */
    private RadioGroup.OnCheckedChangeListener listener1, listener2, listener3, listener4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color));
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Subscription");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.light_blue_600);
        session = new SessionManager(this);
        df = new DecimalFormat("#0.00");
        // Clears the static day list and edit flag before finishing, the same as onBackPressed, so
        // the next launch does not inherit edit mode.
        toolbar.setNavigationOnClickListener(view -> {
            daysArrayList = new ArrayList<>();
            SubscriptionListAdapter.isSubscriptionUpdated = false;
            finish();
        });
        database = new DBHelper(this);
        rg_delivery = findViewById(R.id.rg_delivery);
        rg_delivery_1 = findViewById(R.id.rg_delivery_1);
        rb_daily = findViewById(R.id.rb_daily);
        rb_alternate = findViewById(R.id.rb_alternate);
        rb_days = findViewById(R.id.rb_days);
        rb_one_time = findViewById(R.id.rb_one_time);
        tv_order_text = findViewById(R.id.tv_order_text);
        tv_description = findViewById(R.id.tv_description);
        ImageView iv_product = findViewById(R.id.iv_product);
        tv_order_by = findViewById(R.id.tv_order_by);
        name = findViewById(R.id.name);
        price = findViewById(R.id.price);
        unit = findViewById(R.id.unit);
        tv_date = findViewById(R.id.tv_date);
        tv_date_to = findViewById(R.id.tv_date_to);
        et_order_qty = findViewById(R.id.et_order_qty);
        ll_order_qty = findViewById(R.id.ll_order_qty);
        ImageView iv_date = findViewById(R.id.iv_date);
        ImageView iv_date_to = findViewById(R.id.iv_date_to);
        recyclerView = findViewById(R.id.recyclerView);
        Spinner sp_unit = findViewById(R.id.sp_unit);
        sp_timeslot = findViewById(R.id.sp_timeslot);
        ll_qty = findViewById(R.id.ll_qty);
        ll_interval = findViewById(R.id.ll_interval);
        iv_plus = findViewById(R.id.iv_plus);
        iv_minus = findViewById(R.id.iv_minus);
        tv_qty = findViewById(R.id.tv_qty);

        rg_interval = findViewById(R.id.rg_interval);
        rg_interval_1 = findViewById(R.id.rg_interval_1);
        rb_2_day = findViewById(R.id.rb_2_day);
        rb_3_day = findViewById(R.id.rb_3_day);
        rb_4_day = findViewById(R.id.rb_4_day);
        rb_n_day = findViewById(R.id.rb_n_day);

        // 01 is the display form dd-MM-yyyy, parsed back from tv_date on submit. 02 is yyyy-MM-dd,
        // used for the start, end and next-delivery dates that are sent.
        simpleDateFormat01 = new SimpleDateFormat("dd-MM-yyyy");
        simpleDateFormat02 = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat03 = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
        // A placeholder only. initOrderViews, and later fillInitialData, replace it with the
        // seven-day list.
        daysArrayList = new ArrayList<>();
        // Each pair of radio groups acts as one group: checking in one clears the other
        listener1 = (group, checkedId) -> {
            if (checkedId != -1) {
                rg_delivery_1.setOnCheckedChangeListener(null);
                rg_delivery_1.clearCheck();
                rg_delivery_1.setOnCheckedChangeListener(listener2);
            }
            // Daily: one counter value applies to every weekday. The counter and all day
            // quantities go back to 0, so the user starts from zero after switching.
            if (checkedId == R.id.rb_daily) {
                tv_order_text.setText("Your order will be delivered daily in the morning before 7:30 AM");
                recyclerView.setVisibility(View.GONE);
                ll_qty.setVisibility(View.VISIBLE);
                strFrequency = "Daily";
                strOrderQty = "0";
                ll_interval.setVisibility(View.GONE);
                btn_add_subscription.setText("Subscribe Now");
                tv_qty.setText("0");
                // Every per-day quantity is zeroed and the adapter is rebuilt so the hidden list
                // matches the counter.
                for (int i = 0; i < daysArrayList.size(); i++)
                    daysArrayList.get(i).setQty("0");
                setDaysAdapter(daysArrayList);
            } else if (checkedId == R.id.rb_alternate) {
                tv_order_text.setText("Your order will be delivered on selected interval in the morning before 7:30 AM");
                recyclerView.setVisibility(View.GONE);
                ll_interval.setVisibility(View.VISIBLE);
                ll_qty.setVisibility(View.VISIBLE);
                tv_qty.setText("0");
                btn_add_subscription.setText("Subscribe Now");
                strFrequency = "On Interval";
                rb_2_day.setChecked(true);
                // Both branches set "0", so every day ends at 0 whatever its index.
                for (int i = 0; i < daysArrayList.size(); i++) {
                    if (i % 2 == 0) {
                        daysArrayList.get(i).setQty("0");
                    } else {
                        daysArrayList.get(i).setQty("0");
                    }
                }
                setDaysAdapter(daysArrayList);
            }
        };
        // Mirror of listener1 for the second delivery group (Selected Days, One Time Order). It
        // clears the first group when one of its own buttons is checked.
        listener2 = (group, checkedId) -> {
            if (checkedId != -1) {
                rg_delivery.setOnCheckedChangeListener(null);
                rg_delivery.clearCheck();
                rg_delivery.setOnCheckedChangeListener(listener1);
            }
            // Selected Days: the per-day RecyclerView replaces the single counter. On submit the
            // quantity is the sum of the day entries, and the counter is ignored.
            if (checkedId == R.id.rb_days) {
                tv_order_text.setText("Your order will be delivered on selected days in the morning before 7:30 AM");
                recyclerView.setVisibility(View.VISIBLE);
                ll_interval.setVisibility(View.GONE);
                ll_qty.setVisibility(View.GONE);
                btn_add_subscription.setText("Subscribe Now");
                strFrequency = "Selected Days";
                strOrderQty = "0";
                tv_qty.setText("0");
                for (int i = 0; i < daysArrayList.size(); i++)
                    daysArrayList.get(i).setQty("0");
                setDaysAdapter(daysArrayList);
            } else if (checkedId == R.id.rb_one_time) {
                tv_order_text.setText("Your order will be delivered once on selected date in the morning before 7:30 AM");
                recyclerView.setVisibility(View.GONE);
                ll_interval.setVisibility(View.GONE);
                ll_qty.setVisibility(View.VISIBLE);
                btn_add_subscription.setText("Order Now");
                strFrequency = "One Time Order";
                strOrderQty = "0";
                tv_qty.setText("0");
                for (int i = 0; i < daysArrayList.size(); i++)
                    daysArrayList.get(i).setQty("0");
                setDaysAdapter(daysArrayList);
            }
        };
        // First interval group (2 or 3 days). Checking one of its options clears the second
        // interval group through the same detach, clear and reattach pattern.
        listener3 = (group, checkedId) -> {
            if (checkedId != -1) {
                rg_interval_1.setOnCheckedChangeListener(null);
                rg_interval_1.clearCheck();
                rg_interval_1.setOnCheckedChangeListener(listener4);
            }
            // strOrderQty is also set to the interval here. For new subscriptions, submit later
            // overwrites it with the counter value for every frequency except Selected Days.
            if (checkedId == R.id.rb_2_day) {
                strOrderQty = "2";
                strIntervalType = "2";
                // INVISIBLE hides the custom-interval input but keeps its space, so the row does
                // not shift between options.
                ll_order_qty.setVisibility(View.INVISIBLE);
                for (int i = 0; i < daysArrayList.size(); i++)
                    daysArrayList.get(i).setQty("0");
                setDaysAdapter(daysArrayList);
            } else if (checkedId == R.id.rb_3_day) {
                strOrderQty = "3";
                strIntervalType = "3";
                ll_order_qty.setVisibility(View.INVISIBLE);
                for (int i = 0; i < daysArrayList.size(); i++) {
                    if (i % 2 == 0) {
                        daysArrayList.get(i).setQty("0");
                    } else {
                        daysArrayList.get(i).setQty("0");
                    }
                }
                setDaysAdapter(daysArrayList);
            }
        };
        // Second interval group (4 days or custom "n"). It clears the first interval group when
        // one of its options is checked.
        listener4 = (group, checkedId) -> {
            if (checkedId != -1) {
                rg_interval.setOnCheckedChangeListener(null);
                rg_interval.clearCheck();
                rg_interval.setOnCheckedChangeListener(listener3);
            }

            if (checkedId == R.id.rb_4_day) {
                strOrderQty = "4";
                strIntervalType = "4";
                ll_order_qty.setVisibility(View.INVISIBLE);
                for (int i = 0; i < daysArrayList.size(); i++)
                    daysArrayList.get(i).setQty("0");
                setDaysAdapter(daysArrayList);
            } else if (checkedId == R.id.rb_n_day) {
                ll_order_qty.setVisibility(View.VISIBLE);
                strIntervalType = "n";
                for (int i = 0; i < daysArrayList.size(); i++)
                    daysArrayList.get(i).setQty("0");
                setDaysAdapter(daysArrayList);
            }
        };
        rg_delivery.setOnCheckedChangeListener(listener1);
        rg_delivery_1.setOnCheckedChangeListener(listener2);
        rg_interval.setOnCheckedChangeListener(listener3);
        rg_interval_1.setOnCheckedChangeListener(listener4);
        // This must be bound before initOrderViews runs below. In new mode fillInitialData checks
        // rb_daily, which fires listener1, which calls btn_add_subscription.setText.
        btn_add_subscription = findViewById(R.id.btn_add_subscription);

        // Tomorrow: the date picker opens on this day.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        date_Year = calendar.get(Calendar.YEAR);
        date_Month = calendar.get(Calendar.MONTH);
        date_Day = calendar.get(Calendar.DAY_OF_MONTH);

        final Intent intent = getIntent();
        // Sets up the order-by text, zero day quantities and the counter handlers before either
        // mode loads its data.
        initOrderViews();
        // Edit mode: the fields come from the stored subscription, and the unit is shown as fixed
        // text instead of the spinner.
        if (SubscriptionListAdapter.isSubscriptionUpdated) {
            DecimalFormat format = new DecimalFormat("###.#");
            try {
                // Cleared and then read back from the JSON. Note that the radio checks below fire
                // listeners that overwrite some of these values again.
                strIntervalType = "";
                strOrderQty = "";
                strFrequency = "";
                subscriptionJson = new JSONObject(intent.getStringExtra("subscription"));
                name.setText(subscriptionJson.getString("product_name"));
                strPrice = subscriptionJson.getString("product_price");
                price.setText(strPrice);
                tv_description.setVisibility(View.GONE);
                Common.displayImageOriginal(this, iv_product, ServerConnection.getProductImageUrl() + subscriptionJson.getString("product_image"));
                unit.setText(subscriptionJson.getString("unit_name"));
                unit.setVisibility(View.VISIBLE);
                sp_unit.setVisibility(View.GONE);
                strFrequency = subscriptionJson.getString("frequencey");
                strSlotId = subscriptionJson.getString("slot_id");
                strOrderQty = subscriptionJson.getString("OrderQty");
                strIntervalType = subscriptionJson.getString("IntervalDay");

                // Checking a delivery button fires listener1 or listener2, which reset tv_qty,
                // strOrderQty and the day quantities to "0". For that reason the counter and the
                // day list are filled only after these checks. For Daily, strOrderQty ends as "0"
                // after having been read from the JSON.
                if (strFrequency.equals("Daily")) {
                    rb_daily.setChecked(true);
                    tv_qty.setText("" + format.format(Double.parseDouble(subscriptionJson.getString("mon_qty"))));
                    ll_interval.setVisibility(View.GONE);
                } else if (strFrequency.equals("On Interval")) {
                    rb_alternate.setChecked(true);
                    ll_interval.setVisibility(View.VISIBLE);
                } else if (strFrequency.equals("Selected Days")) {
                    rb_days.setChecked(true);
                    ll_interval.setVisibility(View.GONE);
                } else if (strFrequency.equals("One Time Order")) {
                    rb_one_time.setChecked(true);
                    ll_interval.setVisibility(View.GONE);
                }
                // Non-daily plans restore the counter from OrderQty, because the listener has just
                // zeroed it. "###.#" turns "3.00" into "3" and "1.50" into "1.5".
                if (!strFrequency.equals("Daily")) {
                    tv_qty.setText("" + format.format(Double.parseDouble(subscriptionJson.getString("OrderQty"))));
                }
                // The interval is restored for every frequency. "2", "3" and "4" check their
                // buttons. Any other value, for example "7", checks the custom option and puts "7"
                // in et_order_qty, so submit sends the typed text back.
                if (subscriptionJson.getString("IntervalDay").equals("2")) {
                    rb_2_day.setChecked(true);
                    ll_order_qty.setVisibility(View.INVISIBLE);
                } else if (subscriptionJson.getString("IntervalDay").equals("3")) {
                    rb_3_day.setChecked(true);
                    ll_order_qty.setVisibility(View.INVISIBLE);
                } else if (subscriptionJson.getString("IntervalDay").equals("4")) {
                    rb_4_day.setChecked(true);
                    ll_order_qty.setVisibility(View.INVISIBLE);
                } else {
                    rb_n_day.setChecked(true);
                    et_order_qty.setText(subscriptionJson.getString("IntervalDay"));
                    ll_order_qty.setVisibility(View.VISIBLE);
                }
                // Runs after all the radio checks, whose listeners zero the day quantities, so the
                // stored per-day quantities are what end up in the list.
                fillInitialData(format.format(Double.parseDouble(subscriptionJson.getString("mon_qty"))) + "",
                        format.format(Double.parseDouble(subscriptionJson.getString("tue_qty"))) + "",
                        format.format(Double.parseDouble(subscriptionJson.getString("wed_qty"))) + "",
                        format.format(Double.parseDouble(subscriptionJson.getString("thu_qty"))) + "",
                        format.format(Double.parseDouble(subscriptionJson.getString("fri_qty"))) + "",
                        format.format(Double.parseDouble(subscriptionJson.getString("sat_qty"))) + "",
                        format.format(Double.parseDouble(subscriptionJson.getString("sun_qty"))) + "");
                // The start date cannot be changed in edit mode; the edit request sends the
                // original s_start_date.
                tv_date.setEnabled(false);
                iv_date.setEnabled(false);
                tv_date.setText(Common.changeDateFormat(subscriptionJson.getString("s_start_date")));
                // An empty stored end date shows the "(Optional)" placeholder instead of a date.
                if (subscriptionJson.getString("s_end_date").equals("")) {
                    tv_date_to.setText("(Optional)");
                } else {
                    tv_date_to.setText(Common.changeDateFormat(subscriptionJson.getString("s_end_date")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Common.sendCrashReport(this, e.getMessage());
            }
        } else {
            // New mode: the product JSON fills the name, description, image and the unit spinner.
            try {
                sp_unit.setVisibility(View.VISIBLE);
                unit.setVisibility(View.GONE);
                jsonObject = new JSONObject(intent.getStringExtra("json"));
                strProductId = jsonObject.getString("product_id");
                name.setText(jsonObject.getString("product_name"));
                tv_description.setText(jsonObject.getString("product_desc"));
                Common.displayImageOriginal(this, iv_product, ServerConnection.getProductImageUrl() + jsonObject.getString("product_main_image"));
                // The spinner labels are the unit names in array order. onItemSelected finds the
                // unit again by its name, not by its position.
                unitData = new String[jsonObject.getJSONArray("product_Unit").length()];
                jsonArray = jsonObject.getJSONArray("product_Unit");
                for (int i = 0; i < jsonArray.length(); i++) {
                    unitData[i] = jsonArray.getJSONObject(i).getString("product_unit_name");
                }
                ArrayAdapter<String> unitAdapter = new ArrayAdapter<>(this, R.layout.spinner_dropdown, R.id.tv_name, unitData);
                unitAdapter.setDropDownViewResource(R.layout.spinner_item);
                sp_unit.setAdapter(unitAdapter);
                // The first unit is the default until the spinner reports a selection. An empty
                // unit array leaves strUnitId and strPrice unset.
                if (jsonArray.length() > 0) {
                    strUnitId = jsonArray.getJSONObject(0).getString("product_unit_id");
                    strPrice = jsonArray.getJSONObject(0).getString("product_sell_price");
                    strUnitName = jsonArray.getJSONObject(0).getString("product_unit_name");
                    price.setText("" + df.format(Double.parseDouble(jsonArray.getJSONObject(0).getString("product_sell_price"))));
                }
                // The day quantities start at "1" while tv_qty stays "0". rb_daily is already
                // checked from initOrderViews, so no listener fires again here.
                fillInitialData("1", "1",
                        "1", "1",
                        "1", "1",
                        "1");
                // The start date defaults to tomorrow. Today's date is formatted and parsed back
                // as dd-MM-yyyy, which drops the time of day, and then one day is added, so month
                // and year roll over through Calendar.
                Date currentDate = new Date();
                strSubscriptionDate = simpleDateFormat02.format(currentDate);
                strStartDate = simpleDateFormat01.format(currentDate);
                strEndDate = simpleDateFormat01.format(currentDate);
                strFormatedEndDate = "";
                calendarAdd = Calendar.getInstance();
                calendarAdd.setTime(simpleDateFormat01.parse(strStartDate));
                calendarAdd.add(Calendar.DATE, 1);

                tv_date.setText(simpleDateFormat01.format(calendarAdd.getTime()));
                strFormatedStartDate = simpleDateFormat02.format(calendarAdd.getTime());
                tv_date_to.setText("(Optional)");
                tv_date.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
                Common.sendCrashReport(this, e.getMessage());
            }
        }

        // The icons and the text views both open the native date picker, with "from" or "to"
        // choosing which date is set.
        iv_date.setOnClickListener(view -> getDateFrom("from"));
        tv_date.setOnClickListener(view -> getDateFrom("from"));
        iv_date_to.setOnClickListener(view -> getDateFrom("to"));
        tv_date_to.setOnClickListener(view -> getDateFrom("to"));
        sp_timeslot.setOnItemSelectedListener(this);
        sp_unit.setOnItemSelectedListener(this);

        // Submit path: it needs a network, then a wallet balance at least equal to the estimated
        // cost, then either the edit request or validation of a new subscription.
        btn_add_subscription.setOnClickListener(view -> {
            if (Common.isNetwork(this)) {
                // Estimated cost is the quantity times the unit price. For example, a counter of 3
                // at 40.00 gives 120.00. For Selected Days the quantity is the sum of the day
                // entries, so MON 2 plus THU 1 at 40.00 also gives 120.00. If parsing throws, the
                // product is not formed and the totals keep the values they had at that point.
                double totalQty = 0;
                double totalAmount = 0;
                try {
                    if (!strFrequency.equals("Selected Days")) {
                        totalQty = Double.parseDouble(tv_qty.getText().toString());
                        totalAmount = Double.parseDouble(strPrice);
                    } else {
                        for (int i = 0; i < daysArrayList.size(); i++) {
                            totalQty += Integer.parseInt(daysArrayList.get(i).getQty());
                        }
                        totalAmount = Double.parseDouble(strPrice);
                    }
                    totalAmount = totalQty * totalAmount;
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                // The wallet value is read from the session as a string and parsed as a double. A
                // lower balance shows the top-up dialog instead of submitting.
                if (Double.parseDouble(session.getString("wallet")) >= totalAmount) {
                    // Edit request: the ids, dates, status, unit and next delivery date come from
                    // the stored JSON. The frequency, slot, day quantities, counter and interval
                    // come from the current screen. This branch skips the quantity and date checks
                    // used for new subscriptions.
                    if (SubscriptionListAdapter.isSubscriptionUpdated) {
                        Subscription subscription = new Subscription();
                        try {
                            subscription.setSubscriptionId(subscriptionJson.getString("SubscriptionId"));
                            subscription.setReg_id(subscriptionJson.getString("reg_id"));
                            subscription.setProduct_id(subscriptionJson.getString("product_id"));
                            subscription.setFrequencey(strFrequency);
                            subscription.setSlot_id(strSlotId);
                            // The weekday setters read fixed indexes of daysArrayList: 0 is MON
                            // through 6 for SUN.
                            subscription.setSun_qty(daysArrayList.get(6).getQty());
                            subscription.setMon_qty(daysArrayList.get(0).getQty());
                            subscription.setTue_qty(daysArrayList.get(1).getQty());
                            subscription.setWed_qty(daysArrayList.get(2).getQty());
                            subscription.setThu_qty(daysArrayList.get(3).getQty());
                            subscription.setFri_qty(daysArrayList.get(4).getQty());
                            subscription.setSat_qty(daysArrayList.get(5).getQty());
                            subscription.setS_start_date(subscriptionJson.getString("s_start_date"));
                            subscription.setS_end_date(subscriptionJson.getString("s_end_date"));
                            subscription.setSubscription_date(subscriptionJson.getString("subscription_date"));
                            subscription.setSubscription_status(subscriptionJson.getString("subscription_status"));
                            subscription.setProduct_unit_id(subscriptionJson.getString("product_unit_id"));
                            subscription.setOrderQty(tv_qty.getText().toString());
                            // "n" resolves to the typed custom interval; otherwise the interval
                            // code itself is the day count.
                            subscription.setIntervalDay(strIntervalType.equals("n") ? et_order_qty.getText().toString() : strIntervalType);
                            subscription.setNextDeliverDate(subscriptionJson.getString("NextDeliverDate"));

                            String jsonString = new Gson().toJson(subscription);
                            new JSONObject(jsonString);
                            try {
                                sendSubscription(subscription);
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Common.sendCrashReport(this, e.getMessage());
                        }
                    } else {
                        // New subscription validation runs in order: a Selected Days total must be
                        // above 0, otherwise the counter must be above 0, and a custom interval
                        // must not be empty. The first failure shows a message and stops.
                        int sumQty = 0;
                        if (strFrequency.equals("Selected Days")) {
                            for (int i = 0; i < daysArrayList.size(); i++) {
                                int d = Integer.parseInt(daysArrayList.get(i).getQty());
                                sumQty += d;
                            }
                            if (sumQty <= 0) {
                                Common.showMessage(SubscriptionActivity.this, "Invalid Quantity");
                                return;
                            }
                        }
                        if (!strFrequency.equals("Selected Days")) {
                            // For every frequency other than Selected Days, the counter becomes
                            // the order quantity, replacing any interval value that listener3 or
                            // listener4 stored.
                            strOrderQty = tv_qty.getText().toString();
                            if (Integer.parseInt(strOrderQty) <= 0) {
                                Common.showMessage(SubscriptionActivity.this, "Invalid Quantity");
                                return;
                            }
                        } else {
                            strOrderQty = "0";
                        }
                        if (strIntervalType.equals("n")) {
                            if (et_order_qty.getText().length() <= 0) {
                                Common.showMessage(SubscriptionActivity.this, "Invalid Interval Day");
                                return;
                            }
                        }
                        // Next delivery is the start date plus the interval in days. With
                        // strFormatedStartDate at yyyy-MM-10 and interval "3", it becomes
                        // yyyy-MM-13. A custom interval adds the typed number instead.
                        if (strFrequency.equals("On Interval")) {
                            Calendar cal = Calendar.getInstance();
                            try {
                                cal.setTime(simpleDateFormat02.parse(strFormatedStartDate));
                                if (!strIntervalType.equals("n")) {
                                    cal.add(Calendar.DATE, Integer.parseInt(strIntervalType));
                                } else {
                                    cal.add(Calendar.DATE, Integer.parseInt(et_order_qty.getText().toString()));
                                }
                                strNextDeliveryDate = simpleDateFormat02.format(cal.getTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                                Common.sendCrashReport(this, e.getMessage());
                            }
                        }
                        // tv_date parses to midnight of the chosen day, and diff compares that
                        // with now. Today's midnight is already past, so diff is negative and
                        // today is rejected. At 10:00, tomorrow's midnight gives about +14 hours
                        // and passes this check.
                        try {
                            java.util.Date d1 = null;
                            java.util.Date d2 = null;
                            long diff = 0;
                            try {
                                d2 = new Date();
                                d1 = simpleDateFormat01.parse(tv_date.getText().toString());
                                diff = d1.getTime() - d2.getTime();
                            } catch (Exception e) {
                                Common.sendCrashReport(this, e.getMessage());
                                Toast.makeText(SubscriptionActivity.this, "Unable to find difference", Toast.LENGTH_SHORT).show();
                            }
                            if (diff > 0) {
                                // A false result from Common.compareDates on the start date shows
                                // the 5 PM cutoff message instead of sending.
                                if (Common.compareDates(strFormatedStartDate)) {
                                    // The arguments are positional and not in weekday order (WED,
                                    // start, end, frequency, FRI, SUN, TUE, user id, MON, ...).
                                    // Any change must follow the Subscription constructor's
                                    // parameter order exactly.
                                    Subscription subscription = new Subscription(daysArrayList.get(2).getQty(), strFormatedStartDate, strFormatedEndDate, strFrequency, daysArrayList
                                            .get(4).getQty(), daysArrayList.get(6).getQty(),
                                            daysArrayList.get(1).getQty(), session.getString("id"), daysArrayList.get(0).getQty(), strSubscriptionDate, daysArrayList
                                            .get(3).getQty(), strSubscriptionId, "1", strProductId,
                                            strSubscriptionStatus, daysArrayList.get(5).getQty(), strUnitId, strPrice, strOrderQty,
                                            strIntervalType.equals("n") ? et_order_qty.getText().toString() : strIntervalType, strNextDeliveryDate);
                                    String jsonString = new Gson().toJson(subscription);
                                    new JSONObject(jsonString);
                                    try {
                                        sendSubscription(subscription);
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Common.showMessage(SubscriptionActivity.this, "Sorry, you can't subscribe product for tomorrow after 5 PM");
                                }
                            } else {
                                Common.showMessage(SubscriptionActivity.this, "Please select valid start date.");
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                            Common.sendCrashReport(this, e.getMessage());
                        }
                    }
                } else {
                    showAlertDialog();
                }
            } else {
                // With no network, nothing is computed or sent.
                Common.showMessage(this, "Please check your internet connection and try again later.");
            }
        });
    }


    /**
     * Fetches the delivery slots, makes the first slot the default strSlotId and fills sp_timeslot
     * with the slot names in list order. The progress dialog is closed on both outcomes.
     */
    void getDeliveryTime() {
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerConnection.getBaseUrl()).addConverterFactory(GsonConverterFactory.create()).build();
        APIService service = retrofit.create(APIService.class);
        Call<ArrayList<TimeSlot>> call = service.getDeliveryTime();
        call.enqueue(new Callback<ArrayList<TimeSlot>>() {
            @Override
            public void onResponse(Call<ArrayList<TimeSlot>> call, Response<ArrayList<TimeSlot>> response) {
                Common.closeProgressDialog();
                timeSlotArrayList = response.body();
                // An empty slot list leaves the spinner without an adapter and strSlotId
                // unchanged.
                if (timeSlotArrayList.size() > 0) {
                    strSlotId = timeSlotArrayList.get(0).getSlot_id();
                    timeSlot = new String[timeSlotArrayList.size()];
                    for (int i = 0; i < timeSlotArrayList.size(); i++) {
                        timeSlot[i] = timeSlotArrayList.get(i).getSlot_name();
                    }
                    ArrayAdapter<String> timeSlotAdapter = new ArrayAdapter<>(SubscriptionActivity.this, R.layout.spinner_dropdown, R.id.tv_name, timeSlot);
                    sp_timeslot.setAdapter(timeSlotAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TimeSlot>> call, Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(SubscriptionActivity.this, t.getMessage());
                Common.showMessage(SubscriptionActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * Both spinners report here. A selected label is mapped back to its record by name, so when
     * two names are the same, the last match in the loop wins.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        String item;
        switch (spinner.getId()) {
            case R.id.sp_timeslot:
                item = String.valueOf(spinner.getAdapter().getItem(position));
                for (int i = 0; i < timeSlotArrayList.size(); i++) {
                    if (item.equals(timeSlotArrayList.get(i).getSlot_name())) {
                        strSlotId = timeSlotArrayList.get(i).getSlot_id();
                    }
                }
                break;
            // Switching units updates the displayed price and the unit id, name and price that
            // submit and the cost check use.
            case R.id.sp_unit:
                item = String.valueOf(spinner.getAdapter().getItem(position));
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        if (item.equals(jsonArray.getJSONObject(i).getString("product_unit_name"))) {
                            price.setText("" + df.format(Double.parseDouble(jsonArray.getJSONObject(i).getString("product_sell_price"))));
                            strUnitId = jsonArray.getJSONObject(i).getString("product_unit_id");
                            strUnitName = jsonArray.getJSONObject(i).getString("product_unit_name");
                            strPrice = jsonArray.getJSONObject(i).getString("product_sell_price");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Common.sendCrashReport(this, e.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Rebuilds the static list as seven new entries, MON to SUN, and binds a new adapter. In new
     * mode it checks rb_daily, which fires listener1 only if rb_daily was not already checked; if
     * it fires, listener1 zeroes this new list.
     */
    void fillInitialData(String MON, String TUE, String WED, String THU, String FRI, String SAT, String SUN) {
        daysArrayList = new ArrayList<>();
        if (!SubscriptionListAdapter.isSubscriptionUpdated) {
            rb_daily.setChecked(true);
        }
        Days day1 = new Days("MON", MON);
        Days day2 = new Days("TUE", TUE);
        Days day3 = new Days("WED", WED);
        Days day4 = new Days("THU", THU);
        Days day5 = new Days("FRI", FRI);
        Days day6 = new Days("SAT", SAT);
        Days day7 = new Days("SUN", SUN);
        daysArrayList.add(day1);
        daysArrayList.add(day2);
        daysArrayList.add(day3);
        daysArrayList.add(day4);
        daysArrayList.add(day5);
        daysArrayList.add(day6);
        daysArrayList.add(day7);
        setDaysAdapter(daysArrayList);
    }

    /**
     * Each call creates a new adapter and layout manager for the list passed in, so later in-place
     * setQty changes only appear after another call.
     */
    void setDaysAdapter(ArrayList<Days> daysArrayList) {
        DaysAdapter daysAdapter = new DaysAdapter(this, daysArrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(daysAdapter);
    }

    /**
     * Clears the static state after leaving, as the toolbar navigation does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        daysArrayList = new ArrayList<>();
        SubscriptionListAdapter.isSubscriptionUpdated = false;
    }

    /**
     * The same static flag chooses the endpoint: updateSubscription in edit mode, sendSubscription
     * otherwise. Success means the body's status equals the string "true". Other outcomes are
     * matched on exact message strings.
     */
    void sendSubscription(Subscription subscription) {
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerConnection.getBaseUrl()).addConverterFactory(GsonConverterFactory.create()).build();
        APIService service = retrofit.create(APIService.class);
        Call<RegistrationResponse> call;
        if (SubscriptionListAdapter.isSubscriptionUpdated) {
            call = service.updateSubscription(subscription);
        } else {
            call = service.sendSubscription(subscription);
        }
        call.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals("true")) {
                        // After an edit it clears the edit flag and sets the static refresh flags
                        // on SubscriptionListActivity and MainActivity before finishing.
                        if (SubscriptionListAdapter.isSubscriptionUpdated) {
                            Common.showMessage(SubscriptionActivity.this, "Your subscription is updated for this product, please check your subscription list.");
                            SubscriptionListAdapter.isSubscriptionUpdated = false;
                            SubscriptionListActivity.isUpdated = true;
                            MainActivity.isMainUpdated = true;
                            finish();
                        } else {
                            MainActivity.isMainUpdated = true;
                            Common.showMessage(SubscriptionActivity.this, "Your subscription is added for this product, please check your subscription list.");
                            // A successful one-time order just closes this screen. Other
                            // frequencies open the subscription list first.
                            if (!strFrequency.equals("One Time Order")) {
                                startActivity(new Intent(SubscriptionActivity.this, SubscriptionListActivity.class));
                            }
                            finish();
                        }
                    } else {
                        // "already subscribed" and "Insufficient balance" are compared exactly.
                        // Any other message is shown as the server sent it.
                        if (response.body().getMessage().equals("already subscribed")) {
                            Common.showMessage(SubscriptionActivity.this, "This product is already subscribed. Please check your subscription list");
                        } else if (response.body().getMessage().equals("Insufficient balance")) {
                            showAlertDialog();
                        } else {
                            Common.showMessage(SubscriptionActivity.this, response.body().getMessage());
                        }
                    }
                } else {
                    Common.showMessage(SubscriptionActivity.this, "Something went wrong, please try after some time.");
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(SubscriptionActivity.this, t.getMessage());
                Common.showMessage(SubscriptionActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * Bottom-sheet calendar that sets the start or end date according to type. Only the first
     * tapped date is used, and the sheet closes at once, so no range is ever selected.
     */
    private void showDateRangeDialog(final String type) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        @SuppressLint("InflateParams")
        View dialog = getLayoutInflater().inflate(R.layout.dialog_date_picker, null);
        final DateRangeCalendarView calendarView = dialog.findViewById(R.id.calendarView);
        final TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        final TextView tv_date_type = dialog.findViewById(R.id.tv_date_type);
        if (type.equals("from")) {
            tv_date_type.setText("Select From Date");
        } else {
            tv_date_type.setText("Select To Date");
        }
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/muli_regular.ttf");
        calendarView.setFonts(tf);
        calendarView.setCalendarListener(new DateRangeCalendarViewApi.CalendarListener() {
            @Override
            public void onFirstDateSelected(Calendar startDate) {
                // Each pick stores both date forms, the dd-MM-yyyy display form and the yyyy-MM-dd
                // sent form, as getDateFrom does.
                if (type.equals("from")) {
                    Date date = startDate.getTime();
                    strStartDate = simpleDateFormat01.format(date);
                    strFormatedStartDate = simpleDateFormat02.format(date);
                    tv_date.setText(strStartDate);
                } else if (type.equals("to")) {
                    Date date = startDate.getTime();
                    strEndDate = simpleDateFormat01.format(date);
                    strFormatedEndDate = simpleDateFormat02.format(date);
                    tv_date_to.setText(strEndDate);
                }
                mBottomSheetDialog.dismiss();
            }

            @Override
            public void onDateRangeSelected(Calendar startDate, Calendar endDate) {
            }
        });
        tv_cancel.setOnClickListener(view -> mBottomSheetDialog.dismiss());
        mBottomSheetDialog.setContentView(dialog);
        mBottomSheetDialog.show();
    }

    /**
     * Returns the checked button id from whichever delivery group has one. Because the pair
     * behaves as one group, at most one has a selection, and the result is -1 if neither does.
     */
    int getCheck() {
        int selectedId = rg_delivery.getCheckedRadioButtonId();
        int selectedId_1 = rg_delivery_1.getCheckedRadioButtonId();
        if (selectedId == -1) {
            selectedId = selectedId_1;
        }
        return selectedId;
    }

    /**
     * Builds the "Order By" line from four colored spans, the last being Common.getCurrentDateDMY.
     * It then zeroes the day list and installs the counter buttons.
     */
    private void initOrderViews() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableString01 = new SpannableString("Order By: ");
        // Each span covers the whole of its own piece, from 0 to the length of its text, and is
        // then appended to the builder.
        spannableString01.setSpan(new ForegroundColorSpan(Color.BLACK), 0, "Order By: ".length(), 0);
        builder.append(spannableString01);

        SpannableString spannableString02 = new SpannableString("05:00 PM Today ");
        spannableString02.setSpan(new ForegroundColorSpan(Color.parseColor("#028FD6")), 0, "05:00 PM Today ".length(), 0);
        builder.append(spannableString02);

        SpannableString spannableString03 = new SpannableString("& get the delivery by ");
        spannableString03.setSpan(new ForegroundColorSpan(Color.BLACK), 0, "& get the delivery by ".length(), 0);
        builder.append(spannableString03);

        String strCurrentDate = Common.getCurrentDateDMY();
        SpannableString spannableString04 = new SpannableString(strCurrentDate);
        spannableString04.setSpan(new ForegroundColorSpan(Color.parseColor("#028FD6")), 0, strCurrentDate.length(), 0);
        builder.append(spannableString04);
        tv_order_by.setText(builder, TextView.BufferType.SPANNABLE);
        recyclerView.setVisibility(View.GONE);
        fillInitialData("0", "0", "0",
                "0", "0", "0",
                "0");

        // The counter never goes below 0; at 0 it shows "Invalid Quantity". For Daily the new
        // value is copied into all seven days, so 2 becomes 1 and every day becomes "1". Other
        // frequencies change only the counter.
        iv_minus.setOnClickListener(view -> {
            if (strFrequency.equals("Daily")) {
                if (Integer.parseInt(tv_qty.getText().toString()) <= 0) {
                    Common.showMessage(SubscriptionActivity.this, "Invalid Quantity");
                } else {
                    tv_qty.setText("" + (Integer.parseInt(tv_qty.getText().toString()) - 1));
                    String s = tv_qty.getText().toString();
                    fillInitialData(s, s, s, s, s, s, s);
                }
            } else {
                if (Integer.parseInt(tv_qty.getText().toString()) <= 0) {
                    Common.showMessage(SubscriptionActivity.this, "Invalid Quantity");
                } else {
                    tv_qty.setText("" + (Integer.parseInt(tv_qty.getText().toString()) - 1));
                }
            }
        });

        // There is no upper limit. For Daily, every weekday again follows the counter.
        iv_plus.setOnClickListener(view -> {
            if (strFrequency.equals("Daily")) {
                tv_qty.setText("" + (Integer.parseInt(tv_qty.getText().toString()) + 1));
                String s = tv_qty.getText().toString();
                fillInitialData(s, s, s, s, s, s, s);
            } else {
                tv_qty.setText("" + (Integer.parseInt(tv_qty.getText().toString()) + 1));
            }
        });
    }

    /**
     * Native date picker for the start ("from") or end ("to") date. The chosen date must be later
     * than the current moment, and it is stored in both the display and the sent format.
     */
    private void getDateFrom(String type) {
        datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, (view, year, monthOfYear, dayOfMonth) -> {
            // DatePicker months are zero-based, so 1 is added before formatting.
            monthOfYear += 1;
            datePickerDialog.setCancelable(true);
            // "00" pads to two digits, so day 5 of month 3 becomes "05-03-" plus the year for
            // display and the year plus "-03-05" for sending. The values are whole numbers, so the
            // rounding mode never changes them.
            final DecimalFormat df = new DecimalFormat("00");
            df.setRoundingMode(RoundingMode.DOWN);
            java.util.Date d1 = null;
            java.util.Date d2 = null;
            long diff = 0;
            try {
                String currentDate = df.format(Double.valueOf(dayOfMonth)) + "-" + df.format(Double.valueOf(monthOfYear)) + "-" + year;
                d2 = new Date();
                d1 = simpleDateFormat01.parse(currentDate);
                diff = d1.getTime() - d2.getTime();
            } catch (Exception e) {
                Common.showMessage(SubscriptionActivity.this, "Unable to find difference");
                Common.sendCrashReport(this, e.getMessage());
            }
            // The parsed date is midnight of that day, so today gives a negative diff and is
            // rejected; only later days are accepted.
            if (diff > 0) {
                if (type.equals("from")) {
                    strStartDate = df.format(Double.valueOf(dayOfMonth)) + "-" + df.format(Double.valueOf(monthOfYear)) + "-" + year;
                    strFormatedStartDate = year + "-" + df.format(Double.valueOf(monthOfYear)) + "-" + df.format(Double.valueOf(dayOfMonth));
                    tv_date.setText(strStartDate);
                } else if (type.equals("to")) {
                    strEndDate = df.format(Double.valueOf(dayOfMonth)) + "-" + df.format(Double.valueOf(monthOfYear)) + "-" + year;
                    strFormatedEndDate = year + "-" + df.format(Double.valueOf(monthOfYear)) + "-" + df.format(Double.valueOf(dayOfMonth));
                    tv_date_to.setText(strEndDate);
                }
            } else {
                Common.showMessage(SubscriptionActivity.this, "Please select valid date to subscribe this product");
            }
        }, date_Year, date_Month, date_Day);
        // The minimum date lets today appear in the picker, but the diff check above still rejects
        // it.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Non-cancelable prompt shown when the wallet balance is too low. OK opens the wallet screen
     * and finishes this one, while CANCEL only closes the dialog and leaves the form as it was.
     */
    private void showAlertDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.Theme_MaterialComponents_BottomSheetDialog1);
        alertDialog.setTitle("Insufficient Balance");
        alertDialog.setMessage("You don't have sufficient wallet balance to subscribe this product with selected quantity, please click OK to add balance in your wallet");
        alertDialog.setPositiveButton("OK", (dialog, which) -> {
            dialog.cancel();
            startActivity(new Intent(this, WalletActivity.class));
            finish();
        });
        alertDialog.setNegativeButton("CANCEL", (dialog, which) -> {
            dialog.cancel();
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
