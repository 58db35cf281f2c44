/*
 * Lets the user view and edit a delivery address and save it to the server. On create, the fields
 * are filled from the session store and the area list is requested; picking an area loads that
 * area's societies into the autocomplete field, and picking a society calls back into
 * onClickSociety. The fields strAreaName, strSocietyId and strSocietyName are shared between these
 * callbacks and the save button. After a save with status "true", the same values are written back
 * to the session, and the "type" extra decides whether MainActivity is opened before the screen
 * closes.
 */
package com.velvira.grocery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvira.grocery.R;
import com.velvira.grocery.adapter.SocietySearchAdapter;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.LoginResponse;
import com.velvira.grocery.model.registration.Area;
import com.velvira.grocery.model.registration.Customer;
import com.velvira.grocery.model.registration.Society;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements SocietySearchAdapter.SocietySelected so that the society dropdown rows can report the
 * chosen society back through onClickSociety.
 */
public class AccountActivity extends AppCompatActivity implements SocietySearchAdapter.SocietySelected {

    private Spinner sp_area;
    private AutoCompleteTextView actv_society;
    private EditText et_flat, et_wing, et_landmark, et_city, et_state, et_pincode, et_delivery;
    private SessionManager session;
    /**
     * Holds the areas from the last getArea response. The spinner adapter is built from this list
     * in the same order, so a spinner position is also an index into it. It starts empty and is
     * replaced on each successful response.
     */
    private ArrayList<Area> areaArrayList = new ArrayList<>();
    /**
     * strAreaName starts with the stored area and is used both to preselect the spinner and as the
     * value sent on save. strSocietyId is set only by onClickSociety, so it stays null until a
     * society is picked on this screen, even when a stored society name is shown.
     */
    private String type, strAreaName = "", strSocietyId, strSocietyName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("My Address");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.light_blue_600);
        toolbar.setNavigationOnClickListener(view -> finish());

        session = new SessionManager(this);
        // Null when the extra is absent. Only the value "no_data" changes behaviour: after a
        // successful save it opens MainActivity as well.
        type = getIntent().getStringExtra("type");

        sp_area = findViewById(R.id.sp_area);
        actv_society = findViewById(R.id.actv_society);
        et_flat = findViewById(R.id.et_flat);
        et_wing = findViewById(R.id.et_wing);
        et_landmark = findViewById(R.id.et_landmark);
        et_city = findViewById(R.id.et_city);
        et_state = findViewById(R.id.et_state);
        et_pincode = findViewById(R.id.et_pincode);
        et_delivery = findViewById(R.id.et_delivery);
        // Lets the suggestion dropdown open after a single typed character.
        actv_society.setThreshold(1);

        // Saved address (empty for a new customer)
        strAreaName = session.getString("area");
        // Only this line and onClickSociety set strSocietyName. Text typed into the field is never
        // read back, so a save sends the stored name or the last picked one.
        strSocietyName = session.getString("society");
        actv_society.setText(strSocietyName);
        et_flat.setText(session.getString("flat"));
        et_wing.setText(session.getString("wing"));
        et_landmark.setText(session.getString("landmark"));
        et_city.setText(session.getString("city"));
        et_state.setText(session.getString("state"));
        et_pincode.setText(session.getString("pincode"));
        et_delivery.setText(session.getString("delivery"));

        sp_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The name comes from areaArrayList at the spinner position, which relies on the
                // adapter having been built from that same list.
                strAreaName = areaArrayList.get(position).getArea_name();
                if (Common.isNetwork(AccountActivity.this)) {
                    try {
                        // Replaces the society suggestions with the societies of the newly chosen
                        // area.
                        getSociety(areaArrayList.get(position).getArea_id());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Common.sendCrashReport(AccountActivity.this, e.getMessage());
                    }
                } else {
                    Common.showMessage(AccountActivity.this, "Please check your internet connection");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(view -> {
            if (Common.isNetwork(this)) {
                try {
                    // Arguments are positional, so their order must match the Customer
                    // constructor. Identity fields come from the session, address fields from the
                    // views, and area and society from the fields set by the spinner and dropdown
                    // callbacks; the other slots are passed as null.
                    updateCustomer(new Customer(session.getString("id"), session.getString("name"),
                            session.getString("email"), session.getString("mobile"),
                            et_flat.getText().toString(), et_pincode.getText().toString(), strAreaName,
                            et_city.getText().toString(), et_landmark.getText().toString(),
                            et_state.getText().toString(), null, null, null, strSocietyName, null,
                            et_delivery.getText().toString(), et_wing.getText().toString(), strSocietyId,
                            null, null, null, null));
                } catch (Exception e) {
                    e.printStackTrace();
                    Common.sendCrashReport(this, e.getMessage());
                }
            } else {
                Common.showMessage(this, "Please check your internet connection");
            }
        });

        // Runs after the spinner listener is set, so that the adapter and selection applied in
        // getArea reach onItemSelected.
        if (Common.isNetwork(this)) {
            try {
                getArea();
            } catch (Exception e) {
                e.printStackTrace();
                Common.sendCrashReport(this, e.getMessage());
            }
        } else {
            Common.showMessage(this, "Please check your internet connection");
        }
    }

    @Override
    public void onClickSociety(String strId, String strName) {
        strSocietyId = strId;
        strSocietyName = strName;
        actv_society.setText(strName, false);
        actv_society.setSelection(strName.length());
        actv_society.dismissDropDown();
    }

    /**
     * Builds a fresh Retrofit client for each call. The progress dialog shown here is closed in
     * both callbacks.
     */
    void getArea() {
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ArrayList<Area>> call = apiService.getArea();
        call.enqueue(new Callback<ArrayList<Area>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Area>> call, @NonNull Response<ArrayList<Area>> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    // The response list replaces the old one, keeping the spinner positions and
                    // areaArrayList indices in step.
                    areaArrayList = response.body();
                    String[] areaData = new String[areaArrayList.size()];
                    // Preselects the last area whose name equals the stored one, or index 0 if
                    // there is no match. Example: areas A, B, C with stored "B" give 1, and with
                    // stored "" give 0.
                    int selected = 0;
                    for (int i = 0; i < areaArrayList.size(); i++) {
                        areaData[i] = areaArrayList.get(i).getArea_name();
                        if (areaData[i].equals(strAreaName)) {
                            selected = i;
                        }
                    }
                    // The closed spinner uses spinner_dropdown with its tv_name text view, and the
                    // open list uses spinner_item.
                    ArrayAdapter<String> areaAdapter = new ArrayAdapter<>(AccountActivity.this, R.layout.spinner_dropdown, R.id.tv_name, areaData);
                    areaAdapter.setDropDownViewResource(R.layout.spinner_item);
                    sp_area.setAdapter(areaAdapter);
                    sp_area.setSelection(selected);
                } else {
                    Common.showMessage(AccountActivity.this, "Something went wrong, please try after some time");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Area>> call, @NonNull Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(AccountActivity.this, t.getMessage());
                Common.showMessage(AccountActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * Each successful call sets a new SocietySearchAdapter, so the earlier suggestions are
     * discarded. The progress dialog is closed in both callbacks.
     */
    void getSociety(String areaId) {
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build();
        APIService apiService = retrofit.create(APIService.class);
        Call<ArrayList<Society>> call = apiService.getSociety(areaId);
        call.enqueue(new Callback<ArrayList<Society>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Society>> call, @NonNull Response<ArrayList<Society>> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    actv_society.setAdapter(new SocietySearchAdapter(AccountActivity.this, response.body()));
                } else {
                    Common.showMessage(AccountActivity.this, "Something went wrong, please try after some time");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Society>> call, @NonNull Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(AccountActivity.this, t.getMessage());
                Common.showMessage(AccountActivity.this, "Something went wrong, please try after some time");
            }
        });
    }

    /**
     * Sends the customer and, on success, mirrors the address into the session. The view texts are
     * read again when the response arrives, not when the request was built.
     */
    void updateCustomer(Customer customer) {
        Common.showProgressDialog(this);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build();
        APIService apiService = retrofit.create(APIService.class);
        Call<LoginResponse> call = apiService.updateCustomer(customer);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                Common.closeProgressDialog();
                if (response.isSuccessful()) {
                    // Only the status string "true" counts as saved. Any other status shows the
                    // not-saved message and leaves the session unchanged.
                    if (response.body().getStatus().equals("true")) {
                        // Marks the user as signed in and as having an address, in addition to
                        // storing each address field.
                        session.addBoolean("auth", true);
                        session.addBoolean("address", true);
                        session.addString("flat", et_flat.getText().toString());
                        session.addString("pincode", et_pincode.getText().toString());
                        session.addString("society", strSocietyName);
                        session.addString("area", strAreaName);
                        session.addString("landmark", et_landmark.getText().toString());
                        session.addString("city", et_city.getText().toString());
                        session.addString("state", et_state.getText().toString());
                        session.addString("wing", et_wing.getText().toString());
                        session.addString("delivery", et_delivery.getText().toString());
                        Common.showMessage(AccountActivity.this, "Address saved successfully");
                        // Null-safe comparison, because type may be null. In every success case
                        // the screen then finishes.
                        if ("no_data".equals(type)) {
                            startActivity(new Intent(AccountActivity.this, MainActivity.class));
                        }
                        finish();
                    } else {
                        Common.showMessage(AccountActivity.this, "Address not saved, please try again");
                    }
                } else {
                    Common.showMessage(AccountActivity.this, "Something went wrong, please try after some time");
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                Common.closeProgressDialog();
                Common.sendCrashReport(AccountActivity.this, t.getMessage());
                Common.showMessage(AccountActivity.this, "Something went wrong, please try after some time");
            }
        });
    }
}
