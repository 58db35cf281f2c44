/*
 * Shows one product taken from the JSON string in the "json" extra and lets the user pick a unit,
 * set a quantity and add the product to the local cart. The product_Unit array fills the unit
 * spinner. Selecting a unit copies its id, name and sell price into fields that the add-to-cart
 * button later reads. Adding stores a CartProduct whose line total is quantity times price, then
 * refreshes the cart count shared with MainActivity and the badge.
 */
package com.velvira.grocery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvira.grocery.R;
import com.velvira.grocery.database.DBHelper;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.model.CartProduct;
import com.velvira.grocery.notification.NotificationCountSetClass;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends AppCompatActivity {

    private JSONObject jsonObject;
    /**
     * The product_Unit array, used both to fill the spinner and to look up the selected unit.
     */
    private JSONArray jsonArray;
    private TextView price, tv_qty;
    /**
     * These are set only by the spinner selection; strPrice stays null until a unit has been
     * matched, and the add button checks for that.
     */
    private String strUnit, strPrice, strUnitId;
    private DBHelper database;
    private DecimalFormat df;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Product Details");

        df = new DecimalFormat("#0.00");


        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.light_blue_600);

        ImageView iv_product = findViewById(R.id.iv_product);
        TextView name = findViewById(R.id.name);
        price = findViewById(R.id.price);
        TextView tv_description = findViewById(R.id.tv_description);
        tv_qty = findViewById(R.id.tv_qty);
        session = new SessionManager(this);

        ImageButton ib_minus = findViewById(R.id.ib_minus);
        ImageButton ib_plus = findViewById(R.id.ib_plus);

        Spinner spinner = findViewById(R.id.sp_unit);
        Button btn_add_cart = findViewById(R.id.btn_add_cart);

        database = new DBHelper(this);

        toolbar.setNavigationOnClickListener(v -> finish());

        Intent intent = getIntent();
        try {
            jsonObject = new JSONObject(intent.getStringExtra("json"));

            name.setText(jsonObject.getString("product_name"));
            tv_description.setText(jsonObject.getString("product_desc"));

            // The array is sized to the unit count so that spinner position i matches JSON index
            // i.
            String[] arr = new String[jsonObject.getJSONArray("product_Unit").length()];

            jsonArray = jsonObject.getJSONArray("product_Unit");

            for (int i = 0; i < jsonArray.length(); i++) {
                arr[i] = jsonArray.getJSONObject(i).getString("product_unit_name");
            }


            ArrayAdapter arrayAdapter = new ArrayAdapter(this,
                    R.layout.spinner_dropdown, R.id.tv_name, arr);
            spinner.setAdapter(arrayAdapter);


            // Shows the first unit's price before any selection callback arrives; with no units
            // the price text is left untouched.
            if (jsonArray.length() > 0)
                price.setText("" + df.format(Double.parseDouble(jsonArray.getJSONObject(0).getString("product_sell_price"))));

            // The image URL is the product-image base URL followed by product_main_image.
            Common.displayImageOriginal(this, iv_product,
                    ServerConnection.getProductImageUrl() +
                            jsonObject.getString("product_main_image"));

        } catch (JSONException e) {
            e.printStackTrace();
            Common.sendCrashReport(this, e.getMessage());
        }

        // Increments the quantity parsed from the text, with no upper limit.
        ib_plus.setOnClickListener(v -> tv_qty.setText((Integer.parseInt(tv_qty.getText().toString()) + 1) + ""));

        ib_minus.setOnClickListener(v -> {
            // Decrements only above 0, so these buttons never take the quantity below 0.
            if (Integer.parseInt(tv_qty.getText().toString()) > 0) {
                tv_qty.setText((Integer.parseInt(tv_qty.getText().toString()) - 1) + "");
            } else {
                Common.showMessage(this, "Invalid value");
            }
        });

        findViewById(R.id.btn_recurring).setOnClickListener(v -> {
            Intent intent1 = new Intent(this, SubscriptionActivity.class);
            // Forwards the original JSON string unchanged to the subscription screen.
            intent1.putExtra("json", intent.getStringExtra("json"));
            startActivity(intent1);
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int spinnerPosition, long id) {
                Spinner spinner = ((Spinner) parent);
                if (spinner.getId() == R.id.sp_unit) {
                    String item = String.valueOf(spinner.getAdapter().getItem(spinnerPosition));

                    // Matches the unit by name. The loop does not stop at the first match, so with
                    // duplicate names the last matching unit wins.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            if (item.equals(jsonArray.getJSONObject(i).getString("product_unit_name"))) {
                                price.setText("" + df.format(Double.parseDouble(jsonArray.getJSONObject(i).getString("product_sell_price"))));
                                strUnitId = jsonArray.getJSONObject(i).getString("product_unit_id");
                                strUnit = jsonArray.getJSONObject(i).getString("product_unit_name");
                                strPrice = jsonArray.getJSONObject(i).getString("product_sell_price");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Common.sendCrashReport(ProductDetailsActivity.this, e.getMessage());
                        }
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_add_cart.setOnClickListener(v -> {
            if (strPrice == null) {
                Common.showMessage(this, "Please select valid unit.");
            } else if (Integer.parseInt(tv_qty.getText().toString()) > 0) {
                try {
                    CartProduct cartProduct = new CartProduct(jsonObject.getString("product_main_image"),
                            jsonObject.getString("product_id"), strUnitId, strPrice,
                            jsonObject.getString("product_desc"),
                            jsonObject.getString("product_name"),
                            strUnit, tv_qty.getText().toString(),
                            ((Integer.parseInt(tv_qty.getText().toString()) * Double.parseDouble(strPrice)) + ""));

                    // Success feedback and the count refresh run only when addToCart returns a
                    // positive value; otherwise nothing is shown.
                    if (database.addToCart(cartProduct) > 0) {
                        Common.showMessage(this, "Product added to cart");
                        // The shared static count is reloaded from the database, pushed to the
                        // badge, and the options menu is rebuilt to show it.
                        MainActivity.notificationCountCart = database.getProductCount();
                        NotificationCountSetClass.setNotifyCount(MainActivity.notificationCountCart);
                        invalidateOptionsMenu();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Common.sendCrashReport(this, e.getMessage());
                }
            } else {
                Common.showMessage(this, "Please select valid qty of product");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding the menu on every resume keeps it current after returning from another
        // screen.
        invalidateOptionsMenu();
    }
}
