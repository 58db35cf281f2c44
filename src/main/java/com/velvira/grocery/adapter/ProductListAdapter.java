/*
 * Shows products in RecyclerView rows, each with a name, an image, a unit spinner and a price, and
 * sends taps to other screens. onBindViewHolder fills the row, loads the spinner with the names of
 * the product's units and shows the first unit's sell price, then attaches listeners. Tapping the
 * row or the subscribe button opens SubscriptionActivity or AddOrderActivity depending on the
 * product's subscription flag. The add-to-cart button opens ProductDetailsActivity. Each screen
 * gets the product as Gson JSON under the "json" extra. Choosing a unit updates the shown price
 * and records that unit in shared fields. updateList replaces the backing list and redraws every
 * row.
 */
package com.velvira.grocery.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;
import com.velvira.grocery.activity.AddOrderActivity;
import com.velvira.grocery.activity.ProductDetailsActivity;
import com.velvira.grocery.activity.ProductListActivity;
import com.velvira.grocery.activity.SubscriptionActivity;
import com.velvira.grocery.database.DBHelper;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.model.homepage.Product;
import com.velvira.grocery.session.SessionManager;
import com.velvira.grocery.utils.Common;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductListHolder> {
    private ArrayList<Product> productArrayList;
    private SessionManager session;
    private Context context;
    private DBHelper database;
    private DecimalFormat df;
    /**
     * strPrice, strUnit and strUnitId are written by the spinner listener of whichever row last
     * had a selection, so they hold one unit for the whole adapter, not one per row.
     */
    private String strPrice, strUnit, strUnitId, type, activity;
    /**
     * Index of the last matched unit within that product's unit list, also written by the spinner
     * listener.
     */
    private int loopCount = 0;
    /**
     * One Gson instance serialises every product that is put into an Intent.
     */
    Gson gson = new Gson();

    /**
     * The context must be an Activity for the non-subscription path, because the click listeners
     * cast it to Activity to finish it after opening AddOrderActivity.
     */
    public ProductListAdapter(Context context, ArrayList<Product> productArrayList, DBHelper database, String activity) {
        this.context = context;
        this.productArrayList = productArrayList;
        this.database = database;
        this.activity = activity;
        session = new SessionManager(context);
        this.type = type;
    }

    /**
     * Does the same setup for a ProductListActivity, which is also a Context; both constructors
     * create a SessionManager from the context.
     */
    public ProductListAdapter(ProductListActivity context, ArrayList<Product> productArrayList, DBHelper database, String activity) {
        this.context = context;
        this.productArrayList = productArrayList;
        this.database = database;
        this.activity = activity;
        session = new SessionManager(context);
        this.type = type;

    }

    @NonNull
    @Override
    public ProductListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_product, parent, false);
        return new ProductListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductListHolder holder, int position) {

        // "#0.00" gives exactly two decimals, so a sell price of "42" shows as "42.00".
        df = new DecimalFormat("#0.00");

        Product product = productArrayList.get(position);

        try {
            holder.title.setText(product.getProduct_name());
            Common.displayImageOriginal(context, holder.image, ServerConnection.getProductImageUrl() + product.getProduct_main_image());

            // A product with units gets one spinner entry per unit name, in list order, plus the
            // price of the first unit, which is the entry the spinner starts on. For example,
            // units "500 g" at "42" and "1 kg" at "80" show "42.00" until the second unit is
            // chosen.
            if (productArrayList.get(position).getProduct_Unit().size() > 0) {
                String[] variants = new String[productArrayList.get(position).getProduct_Unit().size()];
                for (int k = 0; k < productArrayList.get(position).getProduct_Unit().size(); k++) {
                    variants[k] = productArrayList.get(position).getProduct_Unit().get(k).getProduct_unit_name();
                }

                // Entries use the spinner_dropdown layout, with the name drawn in its tv_name
                // view.
                ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_dropdown, R.id.tv_name, variants);
                holder.sp_unit.setAdapter(adapter);
                holder.price.setText(df.format(Double.parseDouble(product.getProduct_Unit().get(0).getProduct_sell_price())) + "");

            } else {
                // A recycled row must not keep the units and price of the product it showed before
                holder.sp_unit.setAdapter(null);
                holder.price.setText("");
            }

            // The subscribe button and the whole row share one rule. Subscription products open
            // SubscriptionActivity and leave this screen in place. Other products open
            // AddOrderActivity and finish the current activity.
            holder.tv_subscribe.setOnClickListener(v -> {
                if (productArrayList.get(position).getSubscription()) {
                    context.startActivity(new Intent(context, SubscriptionActivity.class)
                            .putExtra("json", gson.toJson(product)));
                } else {
                    context.startActivity(new Intent(context, AddOrderActivity.class)
                            .putExtra("json", gson.toJson(product)));
                    ((Activity) context).finish();
                }
            });

            // Routes the same way as the subscribe button, so a tap anywhere on the row behaves
            // the same.
            holder.itemView.setOnClickListener(v -> {
                if (productArrayList.get(position).getSubscription()) {
                    context.startActivity(new Intent(context, SubscriptionActivity.class)
                            .putExtra("json", gson.toJson(product)));
                } else {
                    context.startActivity(new Intent(context, AddOrderActivity.class)
                            .putExtra("json", gson.toJson(product)));
                    ((Activity) context).finish();
                }
            });

            // The add-to-cart button always goes to ProductDetailsActivity, with no subscription
            // check and without finishing this screen.
            holder.btn_add_cart.setOnClickListener(v -> context.startActivity(new Intent(context, ProductDetailsActivity.class)
                    .putExtra("json", gson.toJson(product))));

            // A new listener replaces the previous one on each bind, so a recycled spinner reports
            // to the product the row now shows.
            holder.sp_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    Spinner spinner = (Spinner) parent;
                    // Checks the id so the listener only acts for the spinner inflated as sp_unit.
                    if (spinner.getId() == R.id.sp_unit) {
                        String item = String.valueOf(spinner.getAdapter().getItem(pos));
                        // Matches by unit name rather than by pos. The loop does not stop at the
                        // first match, so with duplicate names the last one wins.
                        for (int i = 0; i < product.getProduct_Unit().size(); i++) {
                            if (item.equals(product.getProduct_Unit().get(i).getProduct_unit_name())) {
                                holder.price.setText(df.format(Double.parseDouble(product.getProduct_Unit().get(i).getProduct_sell_price())) + "");
                                strUnitId = product.getProduct_Unit().get(i).getProduct_unit_id();
                                strUnit = product.getProduct_Unit().get(i).getProduct_unit_name();
                                strPrice = product.getProduct_Unit().get(i).getProduct_sell_price();
                                loopCount = i;
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while binding, such as a non-numeric sell price, is printed and
            // reported, and the row keeps whatever was set before it.
            Common.sendCrashReport(context, e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return productArrayList.size();
    }

    /**
     * Copies the given items into a new list, so later changes to the caller's list do not reach
     * the adapter. It then redraws every row, since no per-item change is reported.
     */
    public void updateList(List<Product> productArrayList) {
        this.productArrayList = new ArrayList<>();
        this.productArrayList.addAll(productArrayList);
        notifyDataSetChanged();
    }

    public class ProductListHolder extends RecyclerView.ViewHolder {
        private Button tv_subscribe, btn_add_cart;
        public ImageView image;
        public TextView title, price;
        private Spinner sp_unit;

        /**
         * Views are looked up once per holder and reused each time the row is rebound.
         */
        public ProductListHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            sp_unit = itemView.findViewById(R.id.sp_unit);
            tv_subscribe = itemView.findViewById(R.id.tv_subscribe);
            btn_add_cart = itemView.findViewById(R.id.btn_add_cart);
        }
    }
}
