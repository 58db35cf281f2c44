/*
 * Shows the user's subscription items on the main screen and lets them change a quantity or delete
 * an item through the server. Rows show product image, name, price, unit and a quantity formatted
 * with df. Each button opens a confirmation dialog; on Yes the quantity shown in the row is
 * changed and sent with updateSubscriptionQty, or the item is removed with deleteSubscriptionHome,
 * each call made through a newly built Retrofit client. Replies close the progress dialog, show a
 * message and may call MainActivity.updateSubscriptionData to reload, so the context must be a
 * MainActivity.
 */
package com.velvira.grocery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;
import com.velvira.grocery.activity.MainActivity;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.RegistrationResponse;
import com.velvira.grocery.model.order.OrderDetails;
import com.velvira.grocery.utils.Common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeSubscriptionListAdapter extends RecyclerView.Adapter<HomeSubscriptionListAdapter.ProductListHolder> {

    private ArrayList<OrderDetails> orderDetailsArrayList;
    private Context context;
    /**
     * Pattern ###.# keeps at most one decimal place and drops a trailing zero, and US symbols
     * force a dot as separator, so 2.0 shows as "2" and 2.5 as "2.5", and the text parses back
     * with Double.parseDouble on any device locale.
     */
    DecimalFormat df = new DecimalFormat("###.#", DecimalFormatSymbols.getInstance(Locale.US));

    public HomeSubscriptionListAdapter(ArrayList<OrderDetails> orderDetailsArrayList, Context context) {
        this.orderDetailsArrayList = orderDetailsArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public ProductListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_subscription_list, parent, false);
        return new ProductListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductListHolder holder, int position) {
        OrderDetails product = orderDetailsArrayList.get(position);
        Common.displayImageOriginal(context, holder.image, ServerConnection.getProductImageUrl() + product.getProduct_iamge());
        holder.title.setText(product.getProduct_name());
        holder.price.setText(product.getOrder_price());
        holder.unit.setText(product.getProduct_unit_name());
        // The order quantity comes as a string that must parse as a double; it is shown
        // reformatted, so "3.00" appears as "3".
        holder.tv_qty.setText("" + df.format(Double.parseDouble(product.getOrder_qty())));

        holder.ib_delete.setOnClickListener(v -> {

            alertDialogDeleteSubscription(orderDetailsArrayList.get(position).getOrder_item_id());
        });

        holder.ib_minus.setOnClickListener(v -> {
            // A quantity above 1 can be lowered; at 1 or below, minus offers to delete the
            // subscription instead of sending a lower quantity.
            if(Double.parseDouble(holder.tv_qty.getText().toString()) > 1){
                alertDialogUpdateStatus(orderDetailsArrayList.get(position).getOrder_item_id(),holder.tv_qty.getText().toString(),"decrease", holder);
            }else{
                alertDialogDeleteSubscription(orderDetailsArrayList.get(position).getOrder_item_id());
            }
        });

        holder.ib_plus.setOnClickListener(v -> {
            alertDialogUpdateStatus(orderDetailsArrayList.get(position).getOrder_item_id(),holder.tv_qty.getText().toString(),"increase", holder);
        });
    }

    @Override
    public int getItemCount() {
        return orderDetailsArrayList.size();
    }

    public class ProductListHolder extends RecyclerView.ViewHolder {
        private ImageButton ib_delete, ib_minus, ib_plus;
        private View ll_parent;
        public ImageView image;
        public TextView title, price;
        private TextView unit, tv_qty, tv_status, tv_frequency;

        public ProductListHolder(@NonNull View itemView) {
            super(itemView);
            ib_delete = itemView.findViewById(R.id.ib_delete);
            ib_minus = itemView.findViewById(R.id.ib_minus);
            ib_plus = itemView.findViewById(R.id.ib_plus);
            ll_parent = itemView.findViewById(R.id.ll_parent);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            price =  itemView.findViewById(R.id.price);
            unit = itemView.findViewById(R.id.unit);
            tv_qty = itemView.findViewById(R.id.tv_qty);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_frequency = itemView.findViewById(R.id.tv_frequency);
        }
    }

    /**
     * Sends the new quantity for one order item. Each outcome here, whether success, refusal by
     * the server, HTTP error or network failure, ends by reloading subscription data through
     * MainActivity, which resets the row from the server after the early change made in
     * alertDialogUpdateStatus.
     */
    void updateSubscription(String orderItemId, String qty) {
        Common.showProgressDialog(context);

        new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class)
                .updateSubscriptionQty(orderItemId, qty)
                .enqueue(new Callback<RegistrationResponse>() {
                    @Override
                    public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                        Common.closeProgressDialog();
                        if (response.isSuccessful()) {
                            // body() is read only after isSuccessful, and the status is compared
                            // as the string "true".
                            if (response.body().getStatus().equals("true")) {
                                Common.showMessage(context, "Subscription quantity updated successfully.");
                                ((MainActivity)context).updateSubscriptionData();
                            } else {
                                Common.showMessage(context, "Subscription quantity not updated.");
                                ((MainActivity)context).updateSubscriptionData();
                            }
                        } else {
                            Common.showMessage(context, "Something went wrong, try after some time.");
                            ((MainActivity)context).updateSubscriptionData();
                        }
                    }

                    @Override
                    public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                        Common.closeProgressDialog();
                        // The failure message goes to the crash report before the user sees a
                        // general message.
                        Common.sendCrashReport(context, t.getMessage());
                        Common.showMessage(context, "Something went wrong, please try after some time");
                        ((MainActivity)context).updateSubscriptionData();
                    }
                });
    }

    /**
     * Unlike updateSubscription, only a confirmed delete reloads the data; after a refusal or an
     * error the list stays as it was.
     */
    void deleteSubscription(String orderItemId) {
        Common.showProgressDialog(context);

        new Retrofit.Builder()
                .baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class)
                .deleteSubscriptionHome(orderItemId)
                .enqueue(new Callback<RegistrationResponse>() {
                    @Override
                    public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                        Common.closeProgressDialog();
                        if (response.isSuccessful()) {
                            if (response.body().getStatus().equals("true")) {
                                Common.showMessage(context, "Subscription deleted successfully.");
                                ((MainActivity)context).updateSubscriptionData();
                            } else {
                                Common.showMessage(context, "Subscription not deleted.");
                            }
                        } else {
                            Common.showMessage(context, "Something went wrong, try after some time.");
                        }
                    }

                    @Override
                    public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                        Common.closeProgressDialog();
                        Common.sendCrashReport(context, t.getMessage());
                        Common.showMessage(context, "Something went wrong, please try after some time");
                    }
                });
    }

    /**
     * The shown quantity is changed before the request goes out, and the new TextView text is what
     * gets sent: with qty "2", increase sends "3" and decrease sends "1". Any other action string
     * leaves the text as it is and sends it again.
     */
    private void alertDialogUpdateStatus(String orderItemId, String qty, String action, ProductListHolder holder) {
        new AlertDialog.Builder(context)
                .setMessage("Do you want to " + action + " the quantity of this product")
                .setPositiveButton("Yes", (dialog, which) -> {
                    try {
                        if (action.equals("increase")) {
                            holder.tv_qty.setText(df.format(Double.parseDouble(qty) + 1));
                        } else if(action.equals("decrease")){
                            holder.tv_qty.setText(df.format(Double.parseDouble(qty) - 1));
                        }

                        updateSubscription(orderItemId, holder.tv_qty.getText().toString());

                    } catch (Exception e) {
                        // An exception such as a parse failure is caught before updateSubscription
                        // is reached, so it is only reported and no request is sent.
                        Common.sendCrashReport(context, e.getMessage());
                       }
                })
                .setNegativeButton("No", (dialog, which) -> {
                })
                .show();
    }

    private void alertDialogDeleteSubscription(String orderItemId) {
        new AlertDialog.Builder(context)
                .setMessage("Do you want to delete subscription of this product")
                .setPositiveButton("Yes", (dialog, which) -> {
                    try {
                        deleteSubscription(orderItemId);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Common.sendCrashReport(context, e.getMessage());
                       }
                })
                .setNegativeButton("No", (dialog, which) -> {
                })
                .show();
    }

}
