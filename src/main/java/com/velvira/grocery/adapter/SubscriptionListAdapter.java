/*
 * Shows the user's product subscriptions as RecyclerView rows and lets each row be started or
 * stopped, deleted, or opened for editing. onBindViewHolder fills a row and wires three taps. The
 * status label opens a confirmation dialog that sends a copy of the item with the new status
 * through updateSubscription. The delete button confirms and then calls deleteSubscription. The
 * image sets the shared isSubscriptionUpdated flag and opens SubscriptionActivity with the item as
 * JSON. Both network calls show a progress dialog, close it on every outcome, and on success cast
 * the context to SubscriptionListActivity to refresh it, so the adapter must be built with that
 * activity.
 */
package com.velvira.grocery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.velvira.grocery.activity.SubscriptionActivity;
import com.velvira.grocery.activity.SubscriptionListActivity;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.RegistrationResponse;
import com.velvira.grocery.model.Subscription;
import com.velvira.grocery.utils.Common;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SubscriptionListAdapter extends RecyclerView.Adapter<SubscriptionListAdapter.SubscriptionListHolder> {

    /**
     * Used only to serialize the tapped subscription into the intent extra for the edit screen.
     */
    Gson gson = new Gson();
    /**
     * Static, so it is shared by every adapter instance; this class only ever sets it to true,
     * right before opening the edit screen.
     */
    public static boolean isSubscriptionUpdated;
    /**
     * Held by reference, not copied; adapter positions index straight into it, so its size and
     * order must match what the RecyclerView was last told.
     */
    private ArrayList<Subscription> subscriptionArrayList;
    /**
     * Used for dialogs, messages and starting activities, and cast to SubscriptionListActivity in
     * the network callbacks.
     */
    private Context context;

    public SubscriptionListAdapter(ArrayList<Subscription> subscriptionArrayList, Context context) {
        this.subscriptionArrayList = subscriptionArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public SubscriptionListAdapter.SubscriptionListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_subscription_list, parent, false);
        return new SubscriptionListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionListHolder holder, int i) {
        // Each row shows a product image built from the server image URL plus the item's image
        // name, and displays the name, price, unit and frequency as stored strings.
        Subscription subscription = subscriptionArrayList.get(i);

        // Any exception while binding is printed and reported instead of crashing the list. A null
        // status would make equals throw here, leaving the rest of the row unbound.
        try {
            Common.displayImageOriginal(context, holder.image, ServerConnection.getProductImageUrl() + subscription.getProduct_image());
            holder.title.setText(subscription.getProduct_name());
            holder.price.setText(subscription.getProduct_price());
            holder.unit.setText(subscription.getUnit_name());
            holder.tv_frequency.setText(subscription.getFrequencey());
            // The label shows the action a tap will take, not the current state. A "Start"
            // subscription shows a green "Stop", and a "Stop" one shows a blue "Start". Any other
            // status sets neither, so the label keeps whatever a recycled view last held.
            if (subscription.getSubscription_status().equals("Start")) {
                holder.tv_status.setText("Stop");
                holder.tv_status.setTextColor(Color.parseColor("#2E7D32"));
            } else if (subscription.getSubscription_status().equals("Stop")) {
                holder.tv_status.setText("Start");
                holder.tv_status.setTextColor(Color.parseColor("#028FD6"));
            }
            // The label's current text becomes the new status, so tapping "Stop" sends status
            // "Stop". The listeners capture position i and re-read the list when clicked, so they
            // act on whatever item is at that index then.
            holder.tv_status.setOnClickListener(view -> alertDialogUpdateStatus(subscriptionArrayList.get(i), holder.tv_status.getText().toString()));
            holder.ib_delete.setOnClickListener(view -> alertDialogDeleteSubscription(subscriptionArrayList.get(i).getSubscriptionId()));
            // The flag is set before the edit screen starts, and the whole item travels as a JSON
            // string under the key "subscription".
            holder.image.setOnClickListener(view -> {
                isSubscriptionUpdated = true;
                Intent intent = new Intent(context, SubscriptionActivity.class);
                intent.putExtra("subscription", gson.toJson(subscriptionArrayList.get(i)));
                context.startActivity(intent);
            });
        } catch (Exception e) {
            e.printStackTrace();
            Common.sendCrashReport(context, e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return subscriptionArrayList.size();
    }

    /**
     * Caches the row's views once per inflated layout so binding does not repeat findViewById.
     */
    public class SubscriptionListHolder extends RecyclerView.ViewHolder {

        private View ll_parent;
        public ImageView image;
        public TextView title, price;
        private ImageButton ib_delete, ib_minus, ib_plus;
        private TextView unit, tv_qty, tv_status, tv_frequency;

        public SubscriptionListHolder(@NonNull View itemView) {
            super(itemView);
            ib_delete = itemView.findViewById(R.id.ib_delete);
            ib_minus = itemView.findViewById(R.id.ib_minus);
            ib_plus = itemView.findViewById(R.id.ib_plus);
            ll_parent = itemView.findViewById(R.id.ll_parent);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            unit = itemView.findViewById(R.id.unit);
            tv_qty = itemView.findViewById(R.id.tv_qty);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_frequency = itemView.findViewById(R.id.tv_frequency);
        }
    }

    /**
     * Builds a new Retrofit client on every call and sends the subscription asynchronously. The
     * progress dialog stays up until one of the two callbacks closes it.
     */
    void updateSubscription(Subscription subscription) {
        Common.showProgressDialog(context);
        new Retrofit.Builder().baseUrl(ServerConnection.getBaseUrl()).addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class)
                .updateSubscription(subscription)
                .enqueue(new Callback<RegistrationResponse>() {
                    @Override
                    public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                        Common.closeProgressDialog();
                        // There are three outcomes. An HTTP success with status "true" confirms
                        // and refreshes the activity. An HTTP success with any other status
                        // reports that nothing changed. A non-success HTTP code shows a generic
                        // retry message.
                        if (response.isSuccessful()) {
                            if (response.body().getStatus().equals("true")) {
                                Common.showMessage(context, "Subscription status updated successfully.");
                                ((SubscriptionListActivity) context).updateStatus();
                            } else {
                                Common.showMessage(context, "Subscription status not updated.");
                            }
                        } else {
                            Common.showMessage(context, "Something went wrong, try after some time.");
                        }
                    }

                    @Override
                    public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                        // The dialog is closed first, so a network failure never leaves it stuck,
                        // and the error text is reported before the user sees the generic message.
                        Common.closeProgressDialog();
                        Common.sendCrashReport(context, t.getMessage());
                        Common.showMessage(context, "Something went wrong, please try after some time");
                    }
                });
    }

    /**
     * Same request flow as updateSubscription, but sends only the id and uses delete-specific
     * messages. The list refreshes only when the server answers status "true".
     */
    void deleteSubscription(String subscriptionId) {
        Common.showProgressDialog(context);
        new Retrofit.Builder().baseUrl(ServerConnection.getBaseUrl()).addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class)
                .deleteSubscription(subscriptionId)
                .enqueue(new Callback<RegistrationResponse>() {
                    @Override
                    public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                        Common.closeProgressDialog();
                        if (response.isSuccessful()) {
                            if (response.body().getStatus().equals("true")) {
                                Common.showMessage(context, "Subscription deleted successfully.");
                                ((SubscriptionListActivity) context).updateStatus();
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
     * The dialog text embeds the action word, e.g. "Do you want to Stop the subscription of this
     * product". On "Yes" the server-side fields are copied into a new Subscription with only the
     * status replaced, so the bound list item is left unchanged. Display fields such as name,
     * price and image are not copied. "No" just dismisses.
     */
    private void alertDialogUpdateStatus(Subscription subscription, String status) {
        new AlertDialog.Builder(context).setMessage("Do you want to " + status + " the subscription of this product").setPositiveButton("Yes", (dialog, i) -> {
            try {
                Subscription updatedSubscription = new Subscription();
                updatedSubscription.setSubscriptionId(subscription.getSubscriptionId());
                updatedSubscription.setReg_id(subscription.getReg_id());
                updatedSubscription.setProduct_id(subscription.getProduct_id());
                updatedSubscription.setFrequencey(subscription.getFrequencey());
                updatedSubscription.setSlot_id(subscription.getSlot_id());
                updatedSubscription.setSun_qty(subscription.getSun_qty());
                updatedSubscription.setMon_qty(subscription.getMon_qty());
                updatedSubscription.setTue_qty(subscription.getTue_qty());
                updatedSubscription.setWed_qty(subscription.getWed_qty());
                updatedSubscription.setThu_qty(subscription.getThu_qty());
                updatedSubscription.setFri_qty(subscription.getFri_qty());
                updatedSubscription.setSat_qty(subscription.getSat_qty());
                updatedSubscription.setS_start_date(subscription.getS_start_date());
                updatedSubscription.setS_end_date(subscription.getS_end_date());
                updatedSubscription.setSubscription_date(subscription.getSubscription_date());
                updatedSubscription.setSubscription_status(status);
                updatedSubscription.setProduct_unit_id(subscription.getProduct_unit_id());
                updateSubscription(updatedSubscription);
            } catch (Exception e) {
                Common.sendCrashReport(context, e.getMessage());
            }
        }).setNegativeButton("No", (dialog, i) -> {

        }).show();
    }

    /**
     * The id is fixed when the dialog is built. "Yes" hands it to deleteSubscription, and any
     * exception thrown while starting the request is reported rather than crashing.
     */
    private void alertDialogDeleteSubscription(String subscriptionId) {
        new AlertDialog.Builder(context).setMessage("Do you want to delete subscription of this product").setPositiveButton("Yes", (dialog, i) -> {
            try {
                deleteSubscription(subscriptionId);
            } catch (Exception e) {
                Common.sendCrashReport(context, e.getMessage());
            }
        }).setNegativeButton("No", (dialog, i) -> {

        }).show();
    }
}
