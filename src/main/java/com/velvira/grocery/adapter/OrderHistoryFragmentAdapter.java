/*
 * Shows one order-history row per OrderHistory for an OrderFragment. Each row shows the order's
 * date, amount, number and status. Its button opens a ViewOrderDetailsFragment dialog with that
 * order's details and number.
 */
package com.velvira.grocery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.velvira.grocery.R;
import com.velvira.grocery.fragments.OrderFragment;
import com.velvira.grocery.fragments.ViewOrderDetailsFragment;
import com.velvira.grocery.model.order.OrderHistory;
import com.velvira.grocery.utils.Common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OrderHistoryFragmentAdapter extends RecyclerView.Adapter<OrderHistoryFragmentAdapter.OrderHistoryHolder> {

    private ArrayList<OrderHistory> orderHistoryArrayList;
    /**
     * The hosting fragment, used to get a fragment manager for the dialog and a context for crash
     * reports.
     */
    private OrderFragment context;
    private SimpleDateFormat simpleDateFormat01 = new SimpleDateFormat("dd-MM-yyyy");

    public OrderHistoryFragmentAdapter(ArrayList<OrderHistory> orderHistoryArrayList, OrderFragment context) {
        this.orderHistoryArrayList = orderHistoryArrayList;
        this.context = context;

    }

    @NonNull
    @Override
    public OrderHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_history, parent, false);
        return new OrderHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHistoryHolder holder, int position) {

        OrderHistory orderHistory = orderHistoryArrayList.get(position);


        try {

            // The listener is set again on every bind, because holders are reused for other
            // positions.
            holder.btn_view_order.setOnClickListener(v -> {

                // An order with no detail lines opens no dialog.
                if (orderHistoryArrayList.get(position).getOrderDetails().size()>0){
                    ViewOrderDetailsFragment dialogFragment = new ViewOrderDetailsFragment(orderHistoryArrayList.get(position).getOrderDetails(),orderHistoryArrayList.get(position).getOrder_number());
                    // The dialog is shown through the host fragment's fragment manager.
                    dialogFragment.show(context.getFragmentManager(), dialogFragment.getTag());
                }

            });

            // The server date passes through Common.changeDateFormat before it is shown.
            holder.tv_date.setText(Common.changeDateFormat(orderHistory.getOrder_date()));
            holder.tv_order_amt.setText(orderHistory.getOrder_amount());
            holder.tv_order_no.setText(orderHistory.getOrder_number());
            holder.tv_order_status.setText(orderHistory.getOrder_status());



        } catch (Exception e) {
            // Any exception while binding is reported through the fragment's context, and the row
            // keeps whatever was set before the error.
            Common.sendCrashReport(context.getContext(), e.getMessage());

        }
    }

    @Override
    public int getItemCount() {
        return orderHistoryArrayList.size();
    }

    public class OrderHistoryHolder extends RecyclerView.ViewHolder {

        private TextView tv_date, tv_order_no, tv_order_amt, tv_order_status;
        private AppCompatButton btn_view_order;


        public OrderHistoryHolder(@NonNull View itemView) {
            super(itemView);
            btn_view_order = itemView.findViewById(R.id.btn_view_order);
            tv_order_amt = itemView.findViewById(R.id.tv_order_amt);
            tv_order_no = itemView.findViewById(R.id.tv_order_no);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_order_status = itemView.findViewById(R.id.tv_order_status);
        }
    }
}
