/*
 * Lets the user choose a unit and quantity for one product, which arrives as JSON in the "json"
 * intent extra, and submits it as an order line. onCreate parses the product and fills the unit
 * spinner from its "product_Unit" array. It then preselects the first unit's id, name and price,
 * and the spinner listener keeps strUnitId, strUnitName and strPrice matched to the chosen unit.
 * Plus and minus buttons edit the quantity, which is held only as text in tv_qty. The add button
 * checks network, quantity, unit and the date cut-off, builds an AddProduct from the selection and
 * session values, and hands it to addProduct, which posts it and closes the screen on success.
 */
package com.velvira.grocery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvira.grocery.R;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.AddProduct;
import com.velvira.grocery.model.RegistrationResponse;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;
import com.google.gson.Gson;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddOrderActivity extends AppCompatActivity {

    /**
     * Parsed product from the intent; any missing key makes the parse stop in the catch below,
     * leaving later fields unset.
     */
    private JSONObject jsonObject;
    private SessionManager session;
    private TextView tv_description;
    private TextView tv_qty, name, price, tv_order_by;
    private ImageButton ib_minus, ib_plus;
    /**
     * Two-decimal price format, e.g. "45" is shown as "45.00" and 12.5 as "12.50".
     */
    private DecimalFormat df;
    /**
     * Unit entries of the product, shared between onCreate and the spinner listener to look up the
     * price and id of the selected unit.
     */
    private JSONArray jsonArray;
    private String strUnitId, strProductId, strUnitName;
    /**
     * Stays null until a unit with a price is known; the add button treats null as "no unit
     * selected".
     */
    private String strPrice;
    /**
     * Unit names in the same order as jsonArray, so spinner position i shows the name of unit
     * entry i.
     */
    private String[] unitData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        session = new SessionManager(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Add Order");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.light_blue_600);

        //On click toolbar back button
        toolbar.setNavigationOnClickListener(view -> finish());

        Intent intent = getIntent();

        tv_description = findViewById(R.id.tv_description);
        ImageView iv_product = findViewById(R.id.iv_product);
        tv_qty = findViewById(R.id.tv_qty);
        name = findViewById(R.id.name);
        price = findViewById(R.id.price);
        Spinner sp_unit = findViewById(R.id.sp_unit);
        ib_minus = findViewById(R.id.ib_minus);
        ib_plus = findViewById(R.id.ib_plus);
        tv_order_by = findViewById(R.id.tv_order_by);
        df = new DecimalFormat("#0.00");
        try {
            // Throws JSONException on a missing key. For example, without "product_Unit" the
            // spinner gets no adapter, strPrice stays null, and the add button later reports
            // "Please select valid unit."
            jsonObject = new JSONObject(intent.getStringExtra("json"));
            strProductId = jsonObject.getString("product_id");
            name.setText(jsonObject.getString("product_name"));
            tv_description.setText(jsonObject.getString("product_desc"));
            Common.displayImageOriginal(this, iv_product, ServerConnection.getProductImageUrl() + jsonObject.getString("product_main_image"));
            unitData = new String[jsonObject.getJSONArray("product_Unit").length()];
            jsonArray = jsonObject.getJSONArray("product_Unit");

            for (int i = 0; i < jsonArray.length(); i++) {
                unitData[i] = jsonArray.getJSONObject(i).getString("product_unit_name");
            }
            ArrayAdapter<String> unitAdapter = new ArrayAdapter<>(this, R.layout.spinner_dropdown, R.id.tv_name, unitData);
            unitAdapter.setDropDownViewResource(R.layout.spinner_item);
            sp_unit.setAdapter(unitAdapter);
            // With an empty unit array the price stays blank and the unit fields stay null, so no
            // order can be sent.
            if (jsonArray.length() > 0) {
                strUnitId = jsonArray.getJSONObject(0).getString("product_unit_id");
                strPrice = jsonArray.getJSONObject(0).getString("product_sell_price");
                strUnitName = jsonArray.getJSONObject(0).getString("product_unit_name");
                price.setText("" + df.format(Double.parseDouble(jsonArray.getJSONObject(0).getString("product_sell_price"))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Common.sendCrashReport(this, e.getMessage());
        }

        sp_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                Spinner spinner = (Spinner) adapterView;
                switch (spinner.getId()) {
                    case R.id.sp_unit:
                        // Matches the selection by unit name rather than by position. The loop
                        // does not break, so if two units share a name, the last matching entry
                        // sets the price, id and name.
                        String unitName = String.valueOf(spinner.getAdapter().getItem(i));
                        for (int j = 0; j < jsonArray.length(); j++) {
                            try {
                                if (unitName.equals(jsonArray.getJSONObject(j).getString("product_unit_name"))) {
                                    price.setText("" + df.format(Double.parseDouble(jsonArray.getJSONObject(j).getString("product_sell_price"))));
                                    strUnitId = jsonArray.getJSONObject(j).getString("product_unit_id");
                                    strUnitName = jsonArray.getJSONObject(j).getString("product_unit_name");
                                    strPrice = jsonArray.getJSONObject(j).getString("product_sell_price");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Common.sendCrashReport(AddOrderActivity.this, e.getMessage());
                            }
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ib_plus.setOnClickListener(view -> {
            tv_qty.setText("" + (Integer.parseInt(tv_qty.getText().toString()) + 1));
        });

        ib_minus.setOnClickListener(view -> {
            // Quantity cannot go below zero: at "0" a message is shown instead of writing "-1".
            // The parse assumes tv_qty holds an integer.
            if (Integer.parseInt(tv_qty.getText().toString()) <= 0) {
                Common.showMessage(this, "Invalid quantity");
            } else {
                tv_qty.setText("" + (Integer.parseInt(tv_qty.getText().toString()) - 1));
            }
        });

        findViewById(R.id.btn_add_order).setOnClickListener(view -> {
            if (Common.isNetwork(this)) {
                // A quantity of 0, which the minus button can reach, is rejected here before any
                // request is made.
                if (Integer.parseInt(tv_qty.getText().toString()) <= 0) {
                    Common.showMessage(this, "Please select valid quantity.");
                } else if (strPrice == null) {
                    Common.showMessage(this, "Please select valid unit.");
                } else {
                    // The order is sent only when Common.compareDates accepts
                    // Common.getNextDate(); otherwise the 5 PM cut-off message is shown.
                    if (Common.compareDates(Common.getNextDate())) {
                        // Positional strings must follow AddProduct's constructor order. The total
                        // is quantity times unit price concatenated from a double and not
                        // formatted, e.g. quantity 3 at "12.5" gives "37.5". The order id, user id
                        // and date are read from the session.
                        AddProduct addProduct = new AddProduct(
                                "",
                                "0",
                                "0",
                                "" + (Double.parseDouble(tv_qty.getText().toString()) * Double.parseDouble(strPrice)),
                                strProductId,
                                strUnitId,
                                session.getString("customer_order_id"),
                                strPrice,
                                "0",
                                tv_qty.getText().toString(),
                                "0",
                                session.getString("id"),
                                session.getString("date")
                        );
                        Gson gson = new Gson();
                        String json = gson.toJson(addProduct);
                        // If parsing the Gson output throws, addProduct is never called and the
                        // error goes only to the crash report.
                        try {
                            // Validate the serialized product before sending
                            new JSONObject(json);

                            addProduct(addProduct);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Common.sendCrashReport(this, e.getMessage());
                        }
                    } else {
                        Common.showMessage(this, "Sorry, you are not able to add order for this date after 5 PM");
                    }
                }
            } else {
                Common.showMessage(this, "Please check your internet connection and try again later.");
            }

        });

        setText();

    }

    /**
     * Shows a progress dialog, builds a Retrofit client with a Gson converter for this call, and
     * enqueues the request asynchronously. Both callbacks close the dialog first, so it never
     * outlives the request.
     */
    void addProduct(AddProduct addProduct) {
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build();
        APIService apiService = retrofit.create(APIService.class);
        Call<RegistrationResponse> call = apiService.addProduct(addProduct);
        call.enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(@NonNull Call<RegistrationResponse> call, @NonNull Response<RegistrationResponse> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    // Success is the status string "true" compared as text; any other status shows
                    // the server's own message. The body is assumed present on a successful HTTP
                    // response.
                    if (response.body().getStatus().equals("true")) {
                        Common.showMessage(AddOrderActivity.this, "Product added to your today's subscription list.");
                        // finish() only schedules closing, so the static
                        // MainActivity.isMainUpdated flag on the next line is still raised.
                        finish();
                        MainActivity.isMainUpdated = true;
                    } else {
                        Common.showMessage(AddOrderActivity.this, response.body().getMessage());
                    }
                } else {
                    Common.showMessage(AddOrderActivity.this, "Something went wrong, please try after some time.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<RegistrationResponse> call, @NonNull Throwable t) {
                Common.closeProgressDialog();
                // Network or conversion failures are reported to the crash log, then the user sees
                // a generic connectivity message.
                Common.sendCrashReport(AddOrderActivity.this, t.getMessage());
                Common.showMessage(AddOrderActivity.this, "Please check your internet connection and try again later.");
            }
        });

    }

    /**
     * Builds the line "Order By: 05:00 PM Today & get the delivery by <date>", alternating black
     * pieces with pieces in a highlight color. Each span covers exactly its own piece, because
     * every setSpan runs from 0 to that piece's length before it is appended.
     */
    void setText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString ss1 = new SpannableString("Order By: ");
        ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ss1.length(), 0);
        builder.append(ss1);

        SpannableString ss2 = new SpannableString("05:00 PM Today ");
        ss2.setSpan(new ForegroundColorSpan(Color.parseColor("#028FD6")), 0, ss2.length(), 0);
        builder.append(ss2);

        SpannableString ss3 = new SpannableString("& get the delivery by ");
        ss3.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ss3.length(), 0);
        builder.append(ss3);

        // The delivery date text comes from Common.getCurrentDateDMY at the time onCreate runs; it
        // is not refreshed later.
        SpannableString ss4 = new SpannableString(Common.getCurrentDateDMY());
        ss4.setSpan(new ForegroundColorSpan(Color.parseColor("#028FD6")), 0, ss4.length(), 0);
        builder.append(ss4);

        tv_order_by.setText(builder, TextView.BufferType.SPANNABLE);
    }
}
