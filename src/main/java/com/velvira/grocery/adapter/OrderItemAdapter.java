/*
 * Shows the lines of an order in a RecyclerView: onCreateViewHolder inflates the item layout into
 * an OrderItemHolder, which looks up its three text views once, and onBindViewHolder fills them
 * from the OrderDetails at that position. Any exception while binding goes to
 * Common.sendCrashReport, so the app keeps running.
 */
package com.velvira.grocery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;
import com.velvira.grocery.model.order.OrderDetails;
import com.velvira.grocery.utils.Common;

import java.util.ArrayList;

import org.json.JSONArray;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.OrderItemHolder> {


    private ArrayList<OrderDetails> orderDetailsArrayList;
    private Context context;
    private JSONArray jsonArray;

    public OrderItemAdapter(ArrayList<OrderDetails> orderDetailsArrayList, Context context) {
        this.orderDetailsArrayList = orderDetailsArrayList;
        this.context = context;

    }

    @NonNull
    @Override
    public OrderItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_item, parent, false);
        return new OrderItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderItemHolder holder, int position) {

        OrderDetails orderDetails = orderDetailsArrayList.get(position);
        try {
            holder.tv_name.setText(orderDetails.getProduct_name());
            // The row shows the line total, not the unit price. Both strings are parsed as doubles
            // and multiplied, so a price of "40" and a quantity of "3" show "120.0", the
            // Double.toString form produced by the string concatenation.
            holder.tv_price.setText(Double.parseDouble(orderDetails.getOrder_price())* Double.parseDouble(orderDetails.getOrder_qty())+"");
            holder.tv_qty.setText(orderDetails.getOrder_qty());

        } catch (Exception e) {
            // A price or quantity that is not numeric throws NumberFormatException on the line
            // above. Fields set before the failure keep their new text, and the rest keep whatever
            // the recycled row held.
            Common.sendCrashReport(context, e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the count follows the caller's changes to it; the
        // caller still has to notify the adapter.
        return orderDetailsArrayList.size();
    }


    public class OrderItemHolder extends RecyclerView.ViewHolder {

        private TextView tv_name, tv_price,tv_qty;

        public OrderItemHolder(@NonNull View itemView) {
            super(itemView);
            tv_name =  itemView.findViewById(R.id.tv_name);
            tv_price =  itemView.findViewById(R.id.tv_price);
            tv_qty =  itemView.findViewById(R.id.tv_qty);
        }
    }
}
